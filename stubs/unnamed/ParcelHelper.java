/* STAND-IN for an Install Referrer library internal (not served): only the members unnamed.InstallReferrerServiceProxy calls. */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/** Writes and reads a nullable Parcelable as a presence flag (1 or 0) followed by its fields. */
public final class ParcelHelper {

    private ParcelHelper() {
    }

    public static void writeTypedObject(Parcel parcel, Parcelable value) {
        if (value == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            value.writeToParcel(parcel, 0);
        }
    }

    public static <T extends Parcelable> T readTypedObject(Parcel parcel, Parcelable.Creator<T> creator) {
        if (parcel.readInt() == 0) {
            return null;
        }
        return creator.createFromParcel(parcel);
    }
}
