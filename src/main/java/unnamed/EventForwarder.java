/*
 * Passes measurement events on only when their name is in the tracker's eventNames set. Each
 * passing event is sent to the tracker's listener as message code 2, with the name from
 * EventNameMapper placed under the "events" key.
 */
package unnamed;

import android.os.Bundle;

final class EventForwarder implements MeasurementSdk.OnEventListener {
    private final EventTracker tracker;

    public EventForwarder(EventTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public final void onEvent(String origin, String name, Bundle params, long timestamp) {
        if (!tracker.eventNames.contains(name)) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("events", EventNameMapper.map(name));
        EventTracker.getListener(tracker).onMessage(2, bundle);
    }
}
