/* STAND-IN for a Firebase measurement internal (not served): only the members unnamed.EventForwarder uses. */
package unnamed;

import android.os.Bundle;

import java.util.Set;

/** Keeps the event names to pass on and the listener they go to. */
public class EventTracker {

    /** Receives the messages about tracked events. */
    public interface Listener {
        void onMessage(int code, Bundle data);
    }

    final Set<String> eventNames;
    private final Listener listener;

    public EventTracker(Set<String> eventNames, Listener listener) {
        this.eventNames = eventNames;
        this.listener = listener;
    }

    static Listener getListener(EventTracker tracker) {
        return tracker.listener;
    }
}
