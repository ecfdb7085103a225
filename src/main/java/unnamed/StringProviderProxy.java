/*
 * Binder proxy for StringProvider that gives RemoteProxy the remote binder and its interface
 * descriptor.
 */
package unnamed;

import android.os.IBinder;

public final class StringProviderProxy extends RemoteProxy implements StringProvider {
    StringProviderProxy(IBinder delegate) {
        super(delegate, "com.google.android.gms.measurement.api.internal.IStringProvider");
    }
}
