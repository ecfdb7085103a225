/* STAND-IN for Play services' platform version checks (not served): only the members unnamed.InstantAppDetector calls. */
package unnamed;

import android.os.Build;

public final class yG {

    private yG() {
    }

    /** True from Android 8.0 (API 26) on, where PackageManager.isInstantApp() exists. */
    public static boolean d() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }
}
