/* STAND-IN for a Play services Drive internal (not served): only the members unnamed.DriveMetadataCreator uses. */
package com.google.android.gms.drive;

import android.os.Parcel;
import android.os.Parcelable;

/** A Parcelable with no fields of its own. */
public final class zza implements Parcelable {

    public static final Creator<zza> CREATOR = new Creator<zza>() {
        @Override
        public zza createFromParcel(Parcel source) {
            return new zza();
        }

        @Override
        public zza[] newArray(int size) {
            return new zza[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
