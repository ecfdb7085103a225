/*
 * Binder proxy for the location listener descriptor. It declares no calls of its own and only
 * passes the binder and descriptor to its base class.
 */
package unnamed;

import android.os.IBinder;

public final class LocationListenerProxy extends BinderProxyBase implements RemoteLocationListener {
    LocationListenerProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.location.ILocationListener");
    }

}
