/*
 * STAND-IN for Google Play services (sign-in and the Drive Android API), which are not served.
 * Only the members the app calls; Drive files are read from a local folder (see
 * com.google.android.gms.drive.Drive for the settings).
 */
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

public final class GoogleSignInResult implements Result {
    private final GoogleSignInAccount account;
    private final Status status;

    public GoogleSignInResult(GoogleSignInAccount account, Status status) {
        this.account = account;
        this.status = status;
    }

    /** The signed-in account, or null when sign-in failed. */
    public GoogleSignInAccount getSignInAccount() {
        return account;
    }

    public boolean isSuccess() {
        return status.isSuccess();
    }

    @Override
    public Status getStatus() {
        return status;
    }
}
