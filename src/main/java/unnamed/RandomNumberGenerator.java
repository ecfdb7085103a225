/*
 * Adapts a subclass-supplied java.util.Random to RandomBase; nextBits passes one nextInt() and
 * bitCount to RandomUtils.takeUpperBits.
 */
package unnamed;

import java.util.Random;

public abstract class RandomNumberGenerator extends RandomBase {

    public abstract Random getRandom();

    @Override
    public int nextBits(int bitCount) {
        return RandomUtils.takeUpperBits(getRandom().nextInt(), bitCount);
    }

    @Override
    public int nextInt() {
        return getRandom().nextInt();
    }

    @Override
    public int nextBounded(int bound) {
        return getRandom().nextInt(bound);
    }
}
