package unnamed;

import android.os.StrictMode;

/**
 * Wraps {@link StrictMode} builder calls that are only available on newer platform versions.
 */
final class StrictModeHelper {
    /**
     * Callers must check the API level first; older platforms lack permitUnsafeIntentLaunch.
     */
    static StrictMode.VmPolicy.Builder allowUnsafeIntentLaunch(StrictMode.VmPolicy.Builder builder) {
        return builder.permitUnsafeIntentLaunch();
    }
}
