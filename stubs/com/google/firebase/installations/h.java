/* STAND-IN for a Firebase Installations internal (not served): only the members unnamed.RetryPolicy calls. */
package com.google.firebase.installations;

import java.util.Random;

/** Clock and random jitter for retry back-off (one shared instance). */
public final class h {
    private static final long MAX_JITTER_MILLIS = 1000L;
    private static h instance;

    private final Random random = new Random();

    private h() {
    }

    public static synchronized h c() {
        if (instance == null) {
            instance = new h();
        }
        return instance;
    }

    /** The current time in milliseconds. */
    public long a() {
        return System.currentTimeMillis();
    }

    /** A random delay of 0 to 999 ms, so clients do not retry at the same moment. */
    public long e() {
        return (long) (random.nextDouble() * MAX_JITTER_MILLIS);
    }
}
