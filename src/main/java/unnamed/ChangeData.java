package unnamed;

/**
 * What changed at a position (see ChangeListener.onChange).
 */
public interface ChangeData {
}
