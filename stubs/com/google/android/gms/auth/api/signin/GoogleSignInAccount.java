/*
 * STAND-IN for Google Play services (sign-in and the Drive Android API), which are not served.
 * Only the members the app calls; Drive files are read from a local folder (see
 * com.google.android.gms.drive.Drive for the settings).
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

/** A signed-in Google account. The last one signed in is kept for GoogleApiClient.connect(). */
public final class GoogleSignInAccount implements Parcelable {
    static final String EXTRA_ID = "standin.googleSignIn.id";
    static final String EXTRA_EMAIL = "standin.googleSignIn.email";
    static final String EXTRA_DISPLAY_NAME = "standin.googleSignIn.displayName";

    private static volatile GoogleSignInAccount lastSignedIn;

    private final String id;
    private final String email;
    private final String displayName;

    public GoogleSignInAccount(String id, String email, String displayName) {
        this.id = id;
        this.email = email;
        this.displayName = displayName;
    }

    public String getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }

    /** Records this account as signed in and puts it into a sign-in result intent. */
    public Intent signIn(Intent result) {
        lastSignedIn = this;
        return result.putExtra(EXTRA_ID, id).putExtra(EXTRA_EMAIL, email).putExtra(EXTRA_DISPLAY_NAME, displayName);
    }

    static GoogleSignInAccount fromIntent(Intent data) {
        String email = data.getStringExtra(EXTRA_EMAIL);
        if (email == null) {
            return null;
        }
        return new GoogleSignInAccount(data.getStringExtra(EXTRA_ID), email, data.getStringExtra(EXTRA_DISPLAY_NAME));
    }

    /** The account that signed in last through the stand-in sign-in screen, or null. */
    public static GoogleSignInAccount getLastSignedIn() {
        return lastSignedIn;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(email);
        dest.writeString(displayName);
    }

    public static final Creator<GoogleSignInAccount> CREATOR = new Creator<GoogleSignInAccount>() {
        @Override
        public GoogleSignInAccount createFromParcel(Parcel source) {
            return new GoogleSignInAccount(source.readString(), source.readString(), source.readString());
        }

        @Override
        public GoogleSignInAccount[] newArray(int size) {
            return new GoogleSignInAccount[size];
        }
    };
}
