/*
 * Builds zzdz objects from a Parcel written in SafeParcel format. It loops while the parcel's data
 * position is before end, reads a header for each field, and switches on the field id taken from
 * it. Ids 1 to 8 fill two longs, a boolean, four strings and a Bundle. Other ids take the default
 * branch and are not stored.
 */
package unnamed;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.internal.measurement.zzdz;

public final class MeasurementEventCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.M(parcel);
        long j = 0;
        long j2 = 0;
        boolean bool = false;
        String str = null;
        String str2 = null;
        String str3 = null;
        Bundle bundle = null;
        String str4 = null;
        // A field missing from the parcel keeps its starting value here: 0 for the longs, false
        // for the boolean, null for the strings and the Bundle.
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.D(parcel);
            switch (SafeParcelReader.w(header)) {
                case 1:
                    j = SafeParcelReader.H(parcel, header);
                    continue;
                case 2:
                    j2 = SafeParcelReader.H(parcel, header);
                    continue;
                case 3:
                    bool = SafeParcelReader.x(parcel, header);
                    continue;
                case 4:
                    str = SafeParcelReader.q(parcel, header);
                    continue;
                case 5:
                    str2 = SafeParcelReader.q(parcel, header);
                    continue;
                case 6:
                    str3 = SafeParcelReader.q(parcel, header);
                    continue;
                case 7:
                    bundle = SafeParcelReader.f(parcel, header);
                    continue;
                case 8:
                    str4 = SafeParcelReader.q(parcel, header);
                    continue;
                default:
                    SafeParcelReader.L(parcel, header);
                    continue;
            }
        }
        SafeParcelReader.v(parcel, end);
        // The constructor arguments follow field ids 1 to 8 in order, so ids and arguments must
        // stay aligned if either changes.
        return new zzdz(j, j2, bool, str, str2, str3, bundle, str4);
    }

    @Override
    public final Object[] newArray(int i) {
        // Returns a zzdz-typed array so that arrays of this Parcelable have the right element
        // type.
        return new zzdz[i];
    }
}
