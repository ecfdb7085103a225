/*
 * Single instance giving shared access to one static WeakHashMap from wake locks to tag strings;
 * an entry disappears once its wake lock is no longer strongly reachable.
 */
package unnamed;

import android.os.PowerManager;

import java.util.WeakHashMap;

final class WakeLockTags {

    public static final WakeLockTags INSTANCE = new WakeLockTags();

    private static final WeakHashMap<PowerManager.WakeLock, String> wakeLockTags = new WeakHashMap<>();

    private WakeLockTags() {
    }

    public final WeakHashMap<PowerManager.WakeLock, String> getWakeLockTags() {
        return wakeLockTags;
    }

}
