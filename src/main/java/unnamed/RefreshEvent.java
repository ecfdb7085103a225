package unnamed;

/**
 * Asks screens to reload what depends on the subscription state or the exam list.
 */
public class RefreshEvent {
}
