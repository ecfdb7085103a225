package unnamed;

import java.util.concurrent.atomic.AtomicReferenceArray;

import kotlin.ranges.RangesKt;

public final class GrowableArray<T> {
    private volatile AtomicReferenceArray array;

    public GrowableArray(int initSize) { array = new AtomicReferenceArray(initSize); }

    public final int size() { return array.length(); }

    /*
     * Get with bounds checks for increasing arrays
     */
    public final T get(int i) {
        AtomicReferenceArray array = this.array; // volatile read
        // An index past the current end reads as null instead of throwing, because the array only
        // ever grows.
        return (i < array.length()) ? (T) array.get(i) : null;
    }

    /*
     * Put with bounds check, growing the array when the index is past its end
     */
    public final void set(int i, T value) {
        AtomicReferenceArray array = this.array; // volatile read
        int len = array.length();
        if (i < len) {
            array.set(i, value);
            return;
        }
        // New length is the larger of i + 1 and double the old length; e.g. length 4 and index 5
        // gives 8, while index 10 gives 11.
        AtomicReferenceArray copy = new AtomicReferenceArray(RangesKt.coerceAtLeast(i + 1, len * 2));
        for (int j = 0; j < len; j++) {
            copy.set(j, array.get(j));
        }
        copy.set(i, value);
        // The copy is filled before this volatile write, so a reader sees either the old array or
        // the complete new one.
        this.array = copy; /* volatile write */
    }
}
