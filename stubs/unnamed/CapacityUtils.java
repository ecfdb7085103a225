/* STAND-IN for RxJava 1's Pow2 helper (not served under this name): the one member unnamed.GrowableSpscQueue calls. */
package unnamed;

public final class CapacityUtils {

    private CapacityUtils() {
    }

    /** The smallest power of two that is at least value (value must be positive). */
    public static int roundToPowerOfTwo(int value) {
        return value <= 1 ? 1 : Integer.highestOneBit(value - 1) << 1;
    }
}
