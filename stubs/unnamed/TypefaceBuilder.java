/* STAND-IN for AndroidX core's TypefaceCompat (the served TypefaceCompat.createFromFontInfo does the work): the one member unnamed.TypefaceLoader calls. */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.os.CancellationSignal;

import androidx.core.graphics.TypefaceCompat;
import androidx.core.provider.FontsContractCompat;

public final class TypefaceBuilder {

    private TypefaceBuilder() {
    }

    /** A typeface made from the font files, in the given style; null when that fails. */
    public static Typeface createFromFonts(Context context, CancellationSignal cancellationSignal,
                                           FontLookup.FontEntry[] fonts, int style) {
        FontsContractCompat.FontInfo[] infos = new FontsContractCompat.FontInfo[fonts.length];
        for (int i = 0; i < fonts.length; i++) {
            infos[i] = fonts[i].getInfo();
        }
        return TypefaceCompat.createFromFontInfo(context, cancellationSignal, infos, style);
    }
}
