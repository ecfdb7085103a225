/*
 * Rebuilds a zzem from a safe-parcel by reading field headers until the object's end position. It
 * takes a typed zzr list from field 2 and an int from field 3 and skips any other field, then
 * checks that reading stopped exactly at the end.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.drive.zzr;
import com.google.android.gms.internal.drive.zzem;

import java.util.ArrayList;

public final class DriveContentsCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        // The returned value is the position where this object's data ends, so the loop stops
        // there. Fields that are absent keep their defaults of null and 0.
        int beginOfFile = SafeParcelReader.validateObjectHeader(parcel);
        int fileDescriptorIndex = 0;
        ArrayList invalidReferences = null;

        while(parcel.dataPosition() < beginOfFile) {

            int firstPackedField = SafeParcelReader.readHeader(parcel);
            int fieldIndex = SafeParcelReader.getFieldId(firstPackedField);
            switch (fieldIndex) {
                case 2 :
                    invalidReferences = SafeParcelReader.createTypedList(parcel, firstPackedField, zzr.CREATOR);
                    break;
                case 3 :
                    fileDescriptorIndex = SafeParcelReader.readInt(parcel, firstPackedField);
                    break;
                default : SafeParcelReader.skipUnknownField(parcel, firstPackedField);
            }

        }
        SafeParcelReader.ensureAtEnd(parcel, beginOfFile);
        return new zzem(invalidReferences, fileDescriptorIndex);
    }

    @Override
    public final Object[] newArray(int size) {
        return new zzem[size];
    }
}
