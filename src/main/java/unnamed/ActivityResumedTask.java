/*
 * Task that reports an activity resume to the service taken from the holder's config, passing the
 * converted activity and the task's timestamp.
 */
package unnamed;

import android.app.Activity;

import com.google.android.gms.internal.measurement.zzeb;

final class ActivityResumedTask extends ThreadConfig.Task {
    private final Activity activity;
    private final ThreadConfig.Holder outer;

    ActivityResumedTask(ThreadConfig.Holder holder, Activity activity) {
        // Qualified super call makes holder.config the enclosing instance of the inner Task
        // superclass.
        holder.config.super();
        this.activity = activity;
        this.outer = holder;
    }

    @Override
    final void onActivityResumed() {
        Checks.getService(ThreadConfig.getConfig(this.outer.config)).onActivityResumedByScionActivityInfo(zzeb.x(this.activity), this.timestamp);
    }
}
