/* STAND-IN for a Firebase components internal (not served): only the members unnamed.LibraryVersions uses. */
package unnamed;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/** Holds the library versions registered at run time (one shared instance). */
public final class ExtraInfoSource {
    private static final ExtraInfoSource INSTANCE = new ExtraInfoSource();

    private final Set<LibraryId> registered = new HashSet<>();

    private ExtraInfoSource() {
    }

    public static ExtraInfoSource getInstance() {
        return INSTANCE;
    }

    /** A copy of the versions registered so far. */
    public Set<LibraryId> getRegisteredVersions() {
        synchronized (registered) {
            return Collections.unmodifiableSet(new HashSet<>(registered));
        }
    }
}
