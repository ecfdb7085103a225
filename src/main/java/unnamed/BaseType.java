package unnamed;

/**
 * Base class of DefaultSubclass.
 */
public class BaseType {
}
