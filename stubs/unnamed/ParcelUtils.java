/* STAND-IN for a Play services binder helper (not served): only the members unnamed.SignInServiceProxy and unnamed.UploadBatchesCallbackProxy call. */
package unnamed;

import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelUtils {

    private ParcelUtils() {
    }

    /** Writes the interface's binder, or null. */
    public static void writeInterface(Parcel parcel, IInterface value) {
        parcel.writeStrongBinder(value == null ? null : value.asBinder());
    }

    /** Writes a presence flag (1 or 0) and then the Parcelable's fields. */
    public static void writeParcelable(Parcel parcel, Parcelable value) {
        ParcelHelper.writeTypedObject(parcel, value);
    }
}
