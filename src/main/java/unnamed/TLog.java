package unnamed;

import android.util.Log;

/**
 * Logging helpers that prefix every tag with "TRuntime.".
 */
public final class TLog {
    private TLog() {}

    /**
     * The prefix uses 9 characters. Log.isLoggable rejects tags longer than 23 characters on older
     * platform versions, so tag should stay within 14.
     */
    private static String tagFor(final String tag) {
        return "TRuntime." + tag;
    }

    /** Writes a debug message to the log (if enabled). */
    public static void debug(final String tag, final String format, final Object arg1) {
        String computedTag = tagFor(tag);
        // Checking isLoggable first means String.format only runs when the level is enabled. DEBUG
        // is below the default INFO level.
        if (Log.isLoggable(computedTag, Log.DEBUG)) {
            Log.d(computedTag, String.format(format, arg1));
        }
    }

    /** Writes an info message to the log (if enabled). */
    public static void info(final String tag, final String format, final Object arg1) {
        String computedTag = tagFor(tag);
        if (Log.isLoggable(computedTag, Log.INFO)) {
            Log.i(computedTag, String.format(format, arg1));
        }
    }

    /** Writes a warning message to the log (if enabled). */
    public static void warn(final String tag, final String format, final Object arg1) {
        String computedTag = tagFor(tag);
        if (Log.isLoggable(computedTag, Log.WARN)) {
            Log.w(computedTag, String.format(format, arg1));
        }
    }

    /** Like {@link #debug(String, String, Object)} but with varargs. */
    public static void debugVarargs(final String tag, final String format, final Object... args) {
        String computedTag = tagFor(tag);
        if (Log.isLoggable(computedTag, Log.DEBUG)) {
            // args is passed on as the varargs array, so each element fills its own format
            // specifier.
            Log.d(computedTag, String.format(format, args));
        }
    }

    /** Writes an error message to the log (if enabled). */
    public static void error(final String tag, final String message, final Throwable throwable) {
        String computedTag = tagFor(tag);
        if (Log.isLoggable(computedTag, Log.ERROR)) {
            // The message is logged as given, without formatting; the throwable's stack trace is
            // appended.
            Log.e(computedTag, message, throwable);
        }
    }
}
