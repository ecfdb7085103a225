/* STAND-IN for a Firebase measurement internal (not served): only the members unnamed.UploadBatchesCallbackProxy uses. */
package unnamed;

import android.os.IInterface;

import com.google.android.gms.measurement.internal.zzpd;

/** Receives upload batches. */
public interface UploadBatchesCallback extends IInterface {
    void sendUploadBatch(zzpd batch);
}
