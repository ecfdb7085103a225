/* STAND-IN for a Firebase components internal (not served): only the members unnamed.LibraryVersions uses. */
package unnamed;

import java.util.Set;

/** Gives a component the instances it depends on. */
public interface ComponentContainer {
    <T> Set<T> setOf(Class<T> type);
}
