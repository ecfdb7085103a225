/* STAND-IN for a Play services internal (not served): only the members unnamed.DriveMetadataCreator and unnamed.ThumbnailMetadataField use. */
package com.google.android.gms.common.data;

import android.os.Parcel;
import android.os.Parcelable;

/** A Parcelable table of data; this stand-in carries no rows. */
public final class DataHolder implements Parcelable {

    public static final Creator<DataHolder> CREATOR = new Creator<DataHolder>() {
        @Override
        public DataHolder createFromParcel(Parcel source) {
            return new DataHolder();
        }

        @Override
        public DataHolder[] newArray(int size) {
            return new DataHolder[size];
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
