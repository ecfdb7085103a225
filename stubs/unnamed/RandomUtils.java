/* STAND-IN for Kotlin's random helpers (internal there): the one member unnamed.RandomNumberGenerator calls. */
package unnamed;

public final class RandomUtils {

    private RandomUtils() {
    }

    /** The top bitCount bits of value, moved down to the lowest bits (bitCount 0 to 32). */
    public static int takeUpperBits(int value, int bitCount) {
        return bitCount == 0 ? 0 : value >>> (32 - bitCount);
    }
}
