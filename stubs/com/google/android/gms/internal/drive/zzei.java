/* STAND-IN for a Play services Drive internal (not served): only the members unnamed.ContentsCreator uses. */
package com.google.android.gms.internal.drive;

import android.os.Parcel;
import android.os.Parcelable;

/** A Parcelable with no fields of its own. */
public final class zzei implements Parcelable {

    public static final Creator<zzei> CREATOR = new Creator<zzei>() {
        @Override
        public zzei createFromParcel(Parcel source) {
            return new zzei();
        }

        @Override
        public zzei[] newArray(int size) {
            return new zzei[size];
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
