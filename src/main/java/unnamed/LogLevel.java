/*
 * Two log levels, Error and Debug, as plain enum constants.
 */
package unnamed;

public enum LogLevel {
    Error,
    Debug
}
