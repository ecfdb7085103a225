/* STAND-IN for a FastDoubleParser helper (package-private there, not served): only the members unnamed.BigDecimalParser calls. */
package unnamed;

import java.math.BigInteger;
import java.util.NavigableMap;

public final class BigIntegerParser {

    private BigIntegerParser() {
    }

    /**
     * The decimal digits s[from, to) as a BigInteger; an empty range is zero. With a powers-of-ten
     * map (filled by Pow5Tables.fillPow5Table for the same range), runs longer than 18 digits are
     * split where Pow5Tables.splitPoint splits them and joined as high * 10^(to - mid) + low.
     */
    public static BigInteger parse(CharSequence s, int from, int to,
            NavigableMap<Integer, BigInteger> powersOfTen) {
        if (from >= to) {
            return BigInteger.ZERO;
        }
        if (powersOfTen == null) {
            return new BigInteger(s.subSequence(from, to).toString());
        }
        if (to - from <= 18) {
            return BigInteger.valueOf(Long.parseLong(s.subSequence(from, to).toString()));
        }
        int mid = Pow5Tables.splitPoint(from, to);
        BigInteger high = parse(s, from, mid, powersOfTen);
        BigInteger low = parse(s, mid, to, powersOfTen);
        return BigIntegerMath.multiply(high, Pow5Tables.computePow10(powersOfTen, to - mid)).add(low);
    }
}
