package unnamed;

/**
 * The class whose frame CallerLocator looks up on the current stack.
 */
public class CallerClass {
}
