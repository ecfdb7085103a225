/*
 * Rebuilds a zzff object from a Parcel written in the SafeParcel layout. The loop reads tagged
 * fields up to the header's end offset and keeps the ones it knows, then passes them to the zzff
 * constructor. Fields may arrive in any order, and a field that is absent keeps its default of
 * null or false.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.zza;
import com.google.android.gms.internal.drive.zzff;

import java.util.ArrayList;

public final class DriveMetadataCreator implements Parcelable.Creator {
    public final Object createFromParcel(Parcel parcel) {
        // The value returned is the absolute parcel position where this object's fields stop, not
        // a length.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        DataHolder dataHolder = null;
        zza extra = null;
        ArrayList arrayList = null;
        boolean flag = false;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(header);
            if (fieldId != 2) {
                if (fieldId != 3) {
                    if (fieldId != 4) {
                        if (fieldId != 5) {
                            // Ids other than 2 to 5 are skipped by their encoded size, so a parcel
                            // carrying extra fields still parses.
                            SafeParcelReader.skipUnknownField(parcel, header);
                        } else {
                            flag = SafeParcelReader.readBoolean(parcel, header);
                        }
                    } else {
                        extra = (zza) SafeParcelReader.createParcelable(parcel, header, zza.CREATOR);
                    }
                } else {
                    arrayList = SafeParcelReader.createTypedList(parcel, header, DriveId.CREATOR);
                }
            } else {
                dataHolder = (DataHolder) SafeParcelReader.createParcelable(parcel, header, DataHolder.CREATOR);
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new zzff(dataHolder, arrayList, extra, flag);
    }

    public final Object[] newArray(int size) {
        return new zzff[size];
    }
}
