package unnamed;

/**
 * The logging implementation Platform holds.
 */
public interface Logger {
}
