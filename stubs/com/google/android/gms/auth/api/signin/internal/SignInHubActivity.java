/*
 * STAND-IN for Google Play services (sign-in and the Drive Android API), which are not served.
 * Only the members the app calls; Drive files are read from a local folder (see
 * com.google.android.gms.drive.Drive for the settings).
 */
package com.google.android.gms.auth.api.signin.internal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.drive.Drive;

/**
 * The sign-in screen (needs a manifest entry). The stand-in has no account chooser: it signs in
 * the account named by the setting Drive.ACCOUNT_SETTING, when the Drive folder setting
 * Drive.FOLDER_SETTING names a folder, and answers RESULT_OK with it; else RESULT_CANCELED with an
 * error text.
 */
public class SignInHubActivity extends Activity {
    public static final String EXTRA_ERROR = "standin.googleSignIn.error";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String email = System.getProperty(Drive.ACCOUNT_SETTING);
        String error = null;
        if (email == null || email.isEmpty()) {
            error = "no account set (" + Drive.ACCOUNT_SETTING + ")";
        } else if (Drive.getFolder() == null) {
            error = "no Drive folder set (" + Drive.FOLDER_SETTING + ")";
        }
        if (error != null) {
            setResult(RESULT_CANCELED, new Intent().putExtra(EXTRA_ERROR, error));
        } else {
            String name = email.contains("@") ? email.substring(0, email.indexOf('@')) : email;
            GoogleSignInAccount account = new GoogleSignInAccount(Integer.toHexString(email.hashCode()), email, name);
            setResult(RESULT_OK, account.signIn(new Intent()));
        }
        finish();
    }
}
