/* STAND-IN for Play services' platform version checks (not served): only the members unnamed.StrictModeHelper2 calls. */
package unnamed;

import android.os.Build;

public final class VersionChecker {

    private VersionChecker() {
    }

    /** True from Android 12 (API 31) on, where VmPolicy.Builder.permitUnsafeIntentLaunch() exists. */
    public static boolean isApiLevelSufficient() {
        return Build.VERSION.SDK_INT >= 31;
    }
}
