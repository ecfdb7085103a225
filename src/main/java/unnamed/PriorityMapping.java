/*
 * Converts both ways between Priority values and ints. A HashMap maps each Priority to its int,
 * and a SparseArray built from that map handles the reverse lookup.
 */
package unnamed;

import android.util.SparseArray;

import com.google.android.datatransport.Priority;

import java.util.HashMap;

public final class PriorityMapping {
    private static SparseArray<Priority> priorityByValue = new SparseArray<>();
    private static HashMap<Priority, Integer> valueByPriority = new HashMap<>();

    static {
        valueByPriority.put(Priority.DEFAULT, 0);
        valueByPriority.put(Priority.VERY_LOW, 1);
        valueByPriority.put(Priority.HIGHEST, 2);
        // Fills the reverse table from the forward map so the two always agree. SparseArray.append
        // falls back to put when keys arrive out of order, so the HashMap's iteration order does
        // not matter.
        for (Priority key : valueByPriority.keySet()) {
            priorityByValue.append(valueByPriority.get(key), key);
        }
    }

    public static int toValue(Priority priority) {
        Integer retVal = valueByPriority.get(priority);
        if (retVal == null) {
            // Only the three mapped priorities convert; any other value, or null, throws here.
            throw new IllegalStateException("PriorityMapping is missing known Priority value " + priority);
        }
        return retVal;
    }

    public static Priority toPriority(int value) {
        Priority retVal = priorityByValue.get(value);
        if (retVal == null) {
            // Any int other than 0, 1 or 2 throws.
            throw new IllegalArgumentException("Unknown Priority for value " + value);
        }
        return retVal;
    }
}
