/* STAND-IN for a Play services measurement internal (not served): only the members unnamed.ActivityDestroyedCallback, unnamed.ActivityResumedTask, unnamed.ListenerRegistration and unnamed.FrontendThreadFactory use. */
package unnamed;

import com.google.android.gms.internal.measurement.zzeb;

/** Holds the measurement service its tasks report to. */
public class ThreadConfig {

    /** The measurement service the tasks call. */
    public interface Service {
        void onActivityDestroyedByScionActivityInfo(zzeb activity, long timestamp);

        void onActivityResumedByScionActivityInfo(zzeb activity, long timestamp);

        void registerOnMeasurementEventListener(EventListener listener);
    }

    /** A listener handed to the service. */
    public interface EventListener {
    }

    /** Activity lifecycle callbacks bound to one ThreadConfig. */
    public static class ActivityCallbacks {
        final ThreadConfig this$0;

        public ActivityCallbacks(ThreadConfig config) {
            this.this$0 = config;
        }
    }

    /** Holds one ThreadConfig. */
    public static class Holder {
        final ThreadConfig config;

        public Holder(ThreadConfig config) {
            this.config = config;
        }
    }

    /** A unit of work bound to this ThreadConfig; keeps the time it was made. */
    abstract class Task {
        final long timestamp = System.currentTimeMillis();

        void execute() {
        }

        void onActivityResumed() {
        }

        void unregister() {
        }
    }

    private final Service service;

    public ThreadConfig(Service service) {
        this.service = service;
    }

    /** The service of the given config, or null when it has none. */
    static Service getService(ThreadConfig config) {
        return config.service;
    }

    /** The service of the given config, or null when it has none. */
    static Service getConfig(ThreadConfig config) {
        return config.service;
    }
}
