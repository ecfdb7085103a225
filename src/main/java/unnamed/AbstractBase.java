package unnamed;

/**
 * Base class that DefaultBase makes concrete.
 */
public abstract class AbstractBase {
}
