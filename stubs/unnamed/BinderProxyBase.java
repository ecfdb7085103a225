/* STAND-IN for a Play services binder base class (not served): only the members unnamed.LocationListenerProxy calls; the app's RemoteProxy does the work. */
package unnamed;

import android.os.IBinder;

/** A proxy that calls a remote service through its binder under an interface descriptor. */
public class BinderProxyBase extends RemoteProxy {

    protected BinderProxyBase(IBinder remote, String descriptor) {
        super(remote, descriptor);
    }
}
