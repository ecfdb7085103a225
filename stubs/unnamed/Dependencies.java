/* STAND-IN for a Firebase components internal (not served): only the members unnamed.LibraryVersions uses. */
package unnamed;

/** A dependency of a component: all registered instances of a type, as a set. */
public final class Dependencies {
    private final Class<?> type;

    private Dependencies(Class<?> type) {
        this.type = type;
    }

    public static Dependencies setOf(Class<?> type) {
        return new Dependencies(type);
    }
}
