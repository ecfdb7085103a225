/* STAND-IN for Kotlin's list helpers (not served under this name): only the members unnamed.FlatteningIterator calls. */
package unnamed;

import java.util.List;
import java.util.NoSuchElementException;

public final class ListUtils {

    private ListUtils() {
    }

    /** The last element; NoSuchElementException when the list is empty. */
    public static <T> T last(List<T> list) {
        if (list.isEmpty()) {
            throw new NoSuchElementException("the list is empty");
        }
        return list.get(list.size() - 1);
    }

    /** Removes and returns the last element; NoSuchElementException when the list is empty. */
    public static <T> T removeLast(List<T> list) {
        if (list.isEmpty()) {
            throw new NoSuchElementException("the list is empty");
        }
        return list.remove(list.size() - 1);
    }
}
