/* STAND-IN for Kotlin's collection helpers (not served under this name): only the member unnamed.InMemoryWorkStore calls. */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class CollectionHelpers {

    private CollectionHelpers() {
    }

    /** A new list holding the elements in iteration order. */
    public static <T> List<T> toList(Collection<? extends T> elements) {
        return new ArrayList<T>(elements);
    }
}
