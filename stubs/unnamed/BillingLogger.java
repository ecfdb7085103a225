/* STAND-IN for a Play Billing internal (not served): only the members unnamed.CancelTimeoutTask calls. */
package unnamed;

import android.util.Log;

public final class BillingLogger {

    private BillingLogger() {
    }

    /** Writes a warning to android.util.Log. */
    public static void log(String tag, String message) {
        Log.w(tag, message);
    }
}
