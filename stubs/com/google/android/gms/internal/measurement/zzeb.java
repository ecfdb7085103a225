/* STAND-IN for a Play services measurement internal (not served): only the members unnamed.ActivityDestroyedCallback, unnamed.ActivityResumedTask and unnamed.MeasurementCallbacks use. */
package com.google.android.gms.internal.measurement;

import android.app.Activity;

/** Describes one activity to the measurement service: its identity and class name. */
public final class zzeb {
    public final int id;
    public final String className;

    public zzeb(int id, String className) {
        this.id = id;
        this.className = className;
    }

    /** Describes the given activity. */
    public static zzeb x(Activity activity) {
        return new zzeb(System.identityHashCode(activity), activity.getClass().getCanonicalName());
    }
}
