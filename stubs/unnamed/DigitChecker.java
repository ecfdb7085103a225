/* STAND-IN for a FastDoubleParser helper (package-private there, not served): only the members unnamed.BigDecimalParser calls. */
package unnamed;

public final class DigitChecker {

    private DigitChecker() {
    }

    public static boolean isDigit(char c) {
        return c >= '0' && c <= '9';
    }

    /**
     * The value of the four decimal digits at off, or -1 when any of them is not a digit.
     */
    public static int parseFourDigits(CharSequence s, int off) {
        int value = 0;
        for (int i = off; i < off + 4; i++) {
            char c = s.charAt(i);
            if (!isDigit(c)) {
                return -1;
            }
            value = value * 10 + (c - '0');
        }
        return value;
    }

    /**
     * Whether the eight characters at off are all '0'. BigDecimalParser calls this only to step
     * over leading zeros eight at a time, so a block of other digits must not be skipped.
     */
    public static boolean isEightZeros(CharSequence s, int off) {
        for (int i = off; i < off + 8; i++) {
            if (s.charAt(i) != '0') {
                return false;
            }
        }
        return true;
    }

    /**
     * Whether the eight characters at off are all decimal digits.
     */
    public static boolean isEightDigits(CharSequence s, int off) {
        for (int i = off; i < off + 8; i++) {
            if (!isDigit(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
