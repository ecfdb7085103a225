/* STAND-IN for AndroidX core's FontsContractCompat result types (the served ones hold the data): only the members unnamed.TypefaceLoader calls. */
package unnamed;

import androidx.core.provider.FontsContractCompat;

public final class FontLookup {

    private FontLookup() {
    }

    /** The fonts a provider found for a query, with the provider's status (0 is success). */
    public static final class FamilyResult {
        private final FontsContractCompat.FontFamilyResult result;

        public FamilyResult(FontsContractCompat.FontFamilyResult result) {
            this.result = result;
        }

        public int getStatus() {
            return result.getStatusCode();
        }

        public FontEntry[] getFonts() {
            FontsContractCompat.FontInfo[] fonts = result.getFonts();
            if (fonts == null) {
                return null;
            }
            FontEntry[] entries = new FontEntry[fonts.length];
            for (int i = 0; i < fonts.length; i++) {
                entries[i] = new FontEntry(fonts[i]);
            }
            return entries;
        }
    }

    /** One font file of a result, with its own status (0 is success). */
    public static final class FontEntry {
        private final FontsContractCompat.FontInfo info;

        public FontEntry(FontsContractCompat.FontInfo info) {
            this.info = info;
        }

        public FontsContractCompat.FontInfo getInfo() {
            return info;
        }

        public int getResultCode() {
            return info.getResultCode();
        }
    }
}
