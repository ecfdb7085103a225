/*
 * Client-side binder proxy. It writes a Bundle into a request parcel, sends it as transaction code
 * 1, and reads a Bundle back from the reply. The descriptor string goes to the base class.
 */
package unnamed;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;

public final class InstallReferrerServiceProxy extends RemoteProxy implements GetInstallReferrerService {
    InstallReferrerServiceProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.finsky.externalreferrer.IGetInstallReferrerService");
    }

    @Override
    public final Bundle getInstallReferrer(Bundle bundle) {
        Parcel request = obtainRequestParcel();
        ParcelHelper.writeTypedObject(request, bundle);
        Parcel reply = transactAndRead(1, request);
        Bundle result = ParcelHelper.readTypedObject(reply, Bundle.CREATOR);
        // The result is read before the reply parcel is recycled, because a recycled parcel can no
        // longer be read.
        reply.recycle();
        return result;
    }
}
