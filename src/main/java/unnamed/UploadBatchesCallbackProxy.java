/*
 * A binder proxy for the IUploadBatchesCallback descriptor. sendUploadBatch writes the zzpd batch
 * into a request parcel and sends it through transactOneWay with transaction code 2.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;

import com.google.android.gms.measurement.internal.zzpd;

public final class UploadBatchesCallbackProxy extends RemoteProxy implements UploadBatchesCallback {
    UploadBatchesCallbackProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.measurement.internal.IUploadBatchesCallback");
    }

    @Override
    public final void sendUploadBatch(zzpd zzpd) {
        Parcel parcel = obtainRequestParcel();
        ParcelUtils.writeParcelable(parcel, zzpd);
        transactOneWay(2, parcel);
    }
}
