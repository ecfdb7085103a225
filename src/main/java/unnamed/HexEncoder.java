package unnamed;

/**
 * Hexadecimal text of bytes, two characters per byte, high nibble first.
 */
public final class HexEncoder {

    private static final char[] DIGITS = "0123456789ABCDEF".toCharArray();

    private HexEncoder() {
    }

    public static char[] encodeHex(byte[] data) {
        final char[] out = new char[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            out[2 * i] = DIGITS[(data[i] >> 4) & 0x0F];
            out[2 * i + 1] = DIGITS[data[i] & 0x0F];
        }
        return out;
    }
}
