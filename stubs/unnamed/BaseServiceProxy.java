/* STAND-IN for a Play services binder base class (not served): only the members unnamed.SignInServiceProxy calls; the app's RemoteProxy does the work. */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;

/** A proxy that calls a remote service through its binder under an interface descriptor. */
public class BaseServiceProxy extends RemoteProxy {

    protected BaseServiceProxy(IBinder remote, String descriptor) {
        super(remote, descriptor);
    }

    /** A request parcel that starts with the interface descriptor. */
    protected final Parcel obtainParcel() {
        return obtainRequestParcel();
    }

    /** Sends the request and waits for the call to finish; both parcels are recycled. */
    protected final void transact(int code, Parcel request) {
        transactAndRecycle(code, request);
    }
}
