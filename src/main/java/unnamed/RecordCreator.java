/*
 * Rebuilds a zzr object from a SafeParcel Parcel for the Parcelable machinery. createFromParcel
 * loops while the parcel position is below the end value from SafeParcelReader.M. It switches on
 * the field id from each header: ids 2, 4 and 5 fill the three strings, ids 3 and 6 the two ints,
 * id 7 the boolean, and any other id goes to SafeParcelReader.L. A field the parcel lacks keeps
 * its default of null, 0 or false.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.drive.zzr;

public final class RecordCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.M(parcel);
        String label = null;
        String name = null;
        String mimeType = null;
        int flags = 0;
        boolean enabled = false;
        int capabilities = 0;
        // Fields may arrive in any order, and a repeated id overwrites the earlier value.
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.D(parcel);
            switch (SafeParcelReader.w(header)) {
                case 2:
                    mimeType = SafeParcelReader.q(parcel, header);
                    break;
                case 3:
                    capabilities = SafeParcelReader.F(parcel, header);
                    break;
                case 4:
                    label = SafeParcelReader.q(parcel, header);
                    break;
                case 5:
                    name = SafeParcelReader.q(parcel, header);
                    break;
                case 6:
                    flags = SafeParcelReader.F(parcel, header);
                    break;
                case 7:
                    enabled = SafeParcelReader.x(parcel, header);
                    break;
                default:
                    SafeParcelReader.L(parcel, header);
                    break;
            }
        }
        SafeParcelReader.v(parcel, end);
        // The constructor receives the values in field-id order, from 2 up to 7.
        return new zzr(mimeType, capabilities, label, name, flags, enabled);
    }

    @Override
    public final Object[] newArray(int size) {
        // Returns a zzr array so that arrays match the type createFromParcel builds.
        return new zzr[size];
    }
}
