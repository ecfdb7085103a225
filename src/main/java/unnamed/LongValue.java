package unnamed;

/**
 * LongValue interface - used to get long value
 */
public interface LongValue {
    /**
     * Returns a primitive long, so a call needs no boxing.
     */
    long getAsLong();
}
