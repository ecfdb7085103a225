/*
 * STAND-IN for Google Play services (sign-in and the Drive Android API), which are not served.
 * Only the members the app calls; Drive files are read from a local folder (see
 * com.google.android.gms.drive.Drive for the settings).
 */
package com.google.android.gms.auth.api;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;

/** Entry point of the sign-in API. */
public final class Auth {
    public static final GoogleSignInApi GoogleSignInApi = new GoogleSignInApi.Impl();

    private Auth() {
    }
}
