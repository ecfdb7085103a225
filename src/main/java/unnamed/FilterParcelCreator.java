/*
 * Recreates a zzt from a parcel. Every field in the safe-parcel block is skipped, because zzt is
 * constructed without data. The class also creates zzt arrays.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.drive.query.internal.zzt;

public final class FilterParcelCreator implements Parcelable.Creator {

  public Object createFromParcel(Parcel parcel) {
    int end = SafeParcelReader.M(parcel);

    // Reads each field header and skips its body, so the parcel position moves past the whole
    // block.
    while (parcel.dataPosition() < end) {
      int header = SafeParcelReader.D(parcel);
      SafeParcelReader.w(header);
      SafeParcelReader.L(parcel, header);
    }

    // Called with the block's end once the skipping loop has finished.
    SafeParcelReader.v(parcel, end);
    return new zzt();
  }

  public Object[] newArray(int size) {
    return new zzt[size];
  }

}
