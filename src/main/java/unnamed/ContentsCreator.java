/*
 * Reads a zzfj back from a SafeParcel-encoded Parcel by scanning field headers up to the object's
 * end. Only field 2 is kept, decoded as a zzei, and the result wraps it.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.internal.drive.zzei;
import com.google.android.gms.internal.drive.zzfj;

public final class ContentsCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        zzei contents = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            // Every other field id is skipped, so extra fields are tolerated; if field 2 never
            // appears, contents stays null and zzfj gets null.
            if (SafeParcelReader.getFieldId(header) != 2) {
                SafeParcelReader.skipUnknownField(parcel, header);
            } else {
                contents = SafeParcelReader.createParcelable(parcel, header, zzei.CREATOR);
            }
        }
        // Throws if reading ran past the object's end.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new zzfj(contents);
    }

    @Override
    public final Object[] newArray(int i) {
        return new zzfj[i];
    }
}
