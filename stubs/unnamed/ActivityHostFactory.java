/* STAND-IN for a Play services base internal (not served): only the members unnamed.ActivityDelegate calls. */
package unnamed;

import android.app.Activity;

/** Makes the lifecycle host of a plain activity. */
public final class ActivityHostFactory {

    private ActivityHostFactory() {
    }

    public static LifecycleHost create(final Activity activity) {
        return () -> activity;
    }
}
