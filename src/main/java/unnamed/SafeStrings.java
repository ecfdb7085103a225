package unnamed;

public final class SafeStrings {
    private SafeStrings() {}

    /**
     * Returns the string form of {@link ProcessInfo#CURRENT}, or {@code null} if the
     * {@link ProcessInfo} class is unavailable.
     */
    public static String toStringSafely() {
        // Only NoClassDefFoundError is turned into null; anything else thrown by toString still
        // propagates.
        try {
            return ProcessInfo.CURRENT.toString();
        }
        catch (NoClassDefFoundError error) {
            return null;
        }
    }
}
