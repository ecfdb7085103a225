/*
 * Creates the app's three typefaces from font assets on first request and caches them in static
 * fields. Each getter returns the same Typeface object on every later call. The getters are
 * synchronized on the class, so two threads asking at the same moment still create only one
 * instance.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The app's typefaces, loaded once from assets/fonts.
 */
public final class Fonts {

    static final String REGULAR = "fonts/DejaVuSans.ttf";
    static final String SEMI_BOLD = "fonts/DejaVuSansCondensed-Bold.ttf";
    static final String BOLD = "fonts/DejaVuSans-Bold.ttf";

    /**
     * Null until the matching getter first runs; after that it is kept for as long as the class
     * stays loaded.
     */
    private static Typeface regular;
    private static Typeface semiBold;
    private static Typeface bold;

    private Fonts() {
    }

    public static synchronized Typeface getRegular(Context context) {
        if (regular == null) {
            regular = Typeface.createFromAsset(context.getAssets(), REGULAR);
        }
        return regular;
    }

    public static synchronized Typeface getSemiBold(Context context) {
        if (semiBold == null) {
            semiBold = Typeface.createFromAsset(context.getAssets(), SEMI_BOLD);
        }
        return semiBold;
    }

    public static synchronized Typeface getBold(Context context) {
        if (bold == null) {
            bold = Typeface.createFromAsset(context.getAssets(), BOLD);
        }
        return bold;
    }
}
