package unnamed;

/**
 * Base class of StaticHelpers.
 */
public abstract class HelperBase {
}
