/*
 * STAND-IN for Google Play services (sign-in and the Drive Android API), which are not served.
 * Only the members the app calls; Drive files are read from a local folder (see
 * com.google.android.gms.drive.Drive for the settings).
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;

/** Starts the sign-in screen and reads its answer. */
public interface GoogleSignInApi {

    /** The intent for startActivityForResult that opens the (stand-in) sign-in screen. */
    Intent getSignInIntent(GoogleApiClient client);

    /** The sign-in screen's answer (its result intent), or null for a null intent. */
    GoogleSignInResult getSignInResultFromIntent(Intent data);

    final class Impl implements GoogleSignInApi {
        @Override
        public Intent getSignInIntent(GoogleApiClient client) {
            return new Intent(client.getContext(), SignInHubActivity.class);
        }

        @Override
        public GoogleSignInResult getSignInResultFromIntent(Intent data) {
            if (data == null) {
                return null;
            }
            GoogleSignInAccount account = GoogleSignInAccount.fromIntent(data);
            if (account == null) {
                return new GoogleSignInResult(null, new Status(Status.CANCELED, data.getStringExtra(SignInHubActivity.EXTRA_ERROR)));
            }
            return new GoogleSignInResult(account, new Status(Status.SUCCESS_CODE, null));
        }
    }
}
