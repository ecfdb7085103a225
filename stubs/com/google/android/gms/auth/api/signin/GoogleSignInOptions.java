/*
 * STAND-IN for Google Play services (sign-in), which is not served. Only what unnamed.SignInServiceProxy
 * uses: the options are written to a parcel.
 */
package com.google.android.gms.auth.api.signin;

import android.os.Parcel;
import android.os.Parcelable;

/** Sign-in options; this stand-in carries none. */
public final class GoogleSignInOptions implements Parcelable {

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
