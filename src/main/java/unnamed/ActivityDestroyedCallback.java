/*
 * Forwards an activity-destroyed event to the service returned by ThreadConfig.getService. It
 * passes the activity wrapped by zzeb.x together with the timestamp the task inherits.
 */
package unnamed;

import android.app.Activity;

import com.google.android.gms.internal.measurement.zzeb;

/**
 * Task that reports a destroyed activity to the measurement service.
 */
final class ActivityDestroyedCallback extends ThreadConfig.Task {
    private final Activity activity;
    private final ThreadConfig.ActivityCallbacks parent;

    ActivityDestroyedCallback(final ThreadConfig.ActivityCallbacks parent, final Activity activity) {
        parent.this$0.super();
        this.activity = activity;
        this.parent = parent;
    }

    @Override
    final void execute() {
        // The service is looked up through the parent's outer ThreadConfig when the task runs, not
        // when it is constructed.
        NullChecks.checkNotNull(ThreadConfig.getService(parent.this$0)).onActivityDestroyedByScionActivityInfo(zzeb.x(activity), this.timestamp);
    }
}
