/* STAND-IN for Jackson FastDoubleParser's big-integer multiplier (package-private there): only the member unnamed.Pow5Tables calls. */
package unnamed;

import java.math.BigInteger;

public final class BigIntegerMath {

    private BigIntegerMath() {
    }

    public static BigInteger multiply(BigInteger a, BigInteger b) {
        return a.multiply(b);
    }
}
