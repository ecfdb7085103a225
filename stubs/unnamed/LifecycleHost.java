/* STAND-IN for a Play services base internal (not served): only the members unnamed.ActivityDelegate calls. */
package unnamed;

import android.app.Activity;

/** Hosts lifecycle callbacks for one activity. */
public interface LifecycleHost {
    Activity getHostActivity();
}
