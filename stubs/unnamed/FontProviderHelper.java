/* STAND-IN for AndroidX core's FontProvider (the served FontsContractCompat.fetchFonts does the work): the one member unnamed.TypefaceLoader calls. */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.CancellationSignal;

import androidx.core.provider.FontsContractCompat;

public final class FontProviderHelper {

    private FontProviderHelper() {
    }

    /** Asks the query's font provider for the fonts of the query. */
    public static FontLookup.FamilyResult getFontFamilyResult(Context context, FontQuery query,
                                                              CancellationSignal cancellationSignal)
            throws PackageManager.NameNotFoundException {
        return new FontLookup.FamilyResult(
                FontsContractCompat.fetchFonts(context, cancellationSignal, query.getRequest()));
    }
}
