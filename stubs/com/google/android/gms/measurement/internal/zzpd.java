/* STAND-IN for a Firebase measurement internal (not served): only what unnamed.UploadBatchesCallbackProxy uses. */
package com.google.android.gms.measurement.internal;

import android.os.Parcel;
import android.os.Parcelable;

/** An upload batch sent across a binder; this stand-in carries no fields. */
public final class zzpd implements Parcelable {

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
