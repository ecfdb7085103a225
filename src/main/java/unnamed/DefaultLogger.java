package unnamed;

/**
 * The Logger Platform starts with.
 */
public class DefaultLogger implements Logger {
}
