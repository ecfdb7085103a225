/* STAND-IN for Kotlin's Random base class (its members are named otherwise in kotlin.random.Random): the members unnamed.RandomNumberGenerator overrides. */
package unnamed;

/**
 * A source of random numbers.
 */
public abstract class RandomBase {
    /** An int whose lowest bitCount bits are random and the others 0 (bitCount 0 to 32). */
    public abstract int nextBits(int bitCount);

    /** A random int. */
    public abstract int nextInt();

    /** A random int from 0 (inclusive) to bound (exclusive). */
    public abstract int nextBounded(int bound);
}
