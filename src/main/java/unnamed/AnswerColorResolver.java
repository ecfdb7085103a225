/*
 * Wraps the app's default SharedPreferences with typed getters and setters keyed by PreferenceKeys
 * entries; each getter passes the key's own default, so one place decides what an unset setting
 * reads as.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

/**
 * Reads and writes the user settings named by {@link PreferenceKeys} in the default
 * SharedPreferences; an unset setting reads as its key's default.
 */
public final class AnswerColorResolver {

    private AnswerColorResolver() {
    }

    private static SharedPreferences preferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static int getInt(Context context, PreferenceKeys key) {
        // The key's default is cast to Integer and unboxed, so for an int key it must be a
        // non-null Integer.
        return preferences(context).getInt(key.getKey(), (Integer) key.getDefaultValue(context));
    }

    public static void putInt(Context context, PreferenceKeys key, int value) {
        // apply updates the in-memory values at once and writes to disk in the background.
        preferences(context).edit().putInt(key.getKey(), value).apply();
    }

    public static boolean getBoolean(Context context, PreferenceKeys key) {
        return preferences(context).getBoolean(key.getKey(), (Boolean) key.getDefaultValue(context));
    }

    public static void putBoolean(Context context, PreferenceKeys key, boolean value) {
        preferences(context).edit().putBoolean(key.getKey(), value).apply();
    }

    public static String getString(Context context, PreferenceKeys key) {
        return preferences(context).getString(key.getKey(), (String) key.getDefaultValue(context));
    }
}
