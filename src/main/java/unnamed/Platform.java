package unnamed;

import android.annotation.TargetApi;

/**
 * Holds the platform implementation; the version hooks do nothing.
 */
public final class Platform {

    /**
     * Volatile, so any write to it is seen by all threads.
     */
    private static volatile Logger implementation = new DefaultLogger();

    public static void configure(int version) {
    }

    @TargetApi(28)
    public static void enableApi28Features() {
    }
}
