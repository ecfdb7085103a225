/* STAND-IN for WorkManager's Logger (not served in this form): only the members unnamed.StopWorkRunnable calls. */
package unnamed;

import android.util.Log;

/**
 * Writes to android.util.Log.
 */
public final class WorkLogger {
    private static final int MAX_TAG_LENGTH = 23;
    private static final WorkLogger INSTANCE = new WorkLogger();

    private WorkLogger() {
    }

    public static WorkLogger get() {
        return INSTANCE;
    }

    /** The name as a log tag, cut to the 23 characters a tag may have. */
    public static String tag(String name) {
        return name.length() <= MAX_TAG_LENGTH ? name : name.substring(0, MAX_TAG_LENGTH);
    }

    public void log(String tag, String message) {
        Log.d(tag, message);
    }
}
