/* STAND-IN for a Play services base internal (not served): only the members unnamed.ActivityDelegate calls. */
package unnamed;

import androidx.fragment.app.FragmentActivity;

/** Makes the lifecycle host of a support activity. */
public final class FragmentHostFactory {

    private FragmentHostFactory() {
    }

    public static LifecycleHost create(final FragmentActivity activity) {
        return () -> activity;
    }
}
