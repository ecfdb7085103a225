/* STAND-IN for a Play services base internal (not served): only the members unnamed.ActivityDelegate calls. */
package unnamed;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

/** Holds an activity and tells whether it is a support (androidx) activity. */
public class ActivityHolder {
    private final Object activity;

    public ActivityHolder(Activity activity) {
        this.activity = NullChecks.checkNotNullWithMessage(activity, "Activity must not be null");
    }

    public boolean isSupportActivity() {
        return activity instanceof FragmentActivity;
    }

    public boolean isActivity() {
        return activity instanceof Activity;
    }

    public FragmentActivity getSupportActivity() {
        return (FragmentActivity) activity;
    }

    public Activity getActivity() {
        return (Activity) activity;
    }
}
