/*
 * Implements the seven activity lifecycle callbacks shown, and each one only hands its Activity to
 * Ou.e along with the parameter name as a string; onActivitySaveInstanceState also passes its
 * outState bundle. No state is kept, so a subclass can override just the callbacks it needs.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class ActivityLifecycleAdapter implements Application.ActivityLifecycleCallbacks {
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // savedInstanceState is not passed on, because Android gives null here for an activity
        // that starts fresh.
        Ou.e(activity, "activity");
    }

    @Override
    public void onActivityStarted(Activity activity) {
        Ou.e(activity, "activity");
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Ou.e(activity, "activity");
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Ou.e(activity, "activity");
    }

    @Override
    public void onActivityStopped(Activity activity) {
        Ou.e(activity, "activity");
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        Ou.e(activity, "activity");
        Ou.e(outState, "outState");
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Ou.e(activity, "activity");
    }
}
