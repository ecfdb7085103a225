/*
 * Callback interface with five methods that each receive a zzeb; the dispatched and logged event
 * callbacks also get a Bundle.
 */
package unnamed;

import android.os.Bundle;

import com.google.android.gms.internal.measurement.zzeb;

public interface MeasurementCallbacks {

    void onServiceConnected(zzeb service); void onServiceDisconnected(zzeb service);

    void onEventRecorded(zzeb event);

    void onEventDispatched(zzeb event, Bundle data);

    void onEventLogged(zzeb event, Bundle data);
}
