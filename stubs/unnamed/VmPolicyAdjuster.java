/* STAND-IN for a Play services internal (not served): only the members unnamed.StrictModeHelper2 calls; the app's StrictModeHelper does the work. */
package unnamed;

import android.os.StrictMode;

public final class VmPolicyAdjuster {

    private VmPolicyAdjuster() {
    }

    /** Lets the policy allow unsafe intent launches (API 31+). */
    public static StrictMode.VmPolicy.Builder adjust(StrictMode.VmPolicy.Builder builder) {
        return StrictModeHelper.allowUnsafeIntentLaunch(builder);
    }
}
