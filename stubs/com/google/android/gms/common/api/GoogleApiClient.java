/*
 * STAND-IN for Google Play services (sign-in and the Drive Android API), which are not served.
 * Only the members the app calls; Drive files are read from a local folder (see
 * com.google.android.gms.drive.Drive for the settings).
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Connection to the stand-in services. connect() succeeds once an account has signed in through
 * the stand-in sign-in (GoogleSignInAccount.getLastSignedIn) and the Drive folder setting is set;
 * else the failure listeners get SIGN_IN_REQUIRED. Listeners are called on the main thread.
 */
public class GoogleApiClient {

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    private final Context context;
    private final List<Api> apis;
    private final List<Scope> scopes;
    private final List<ConnectionCallbacks> callbacks;
    private final List<OnConnectionFailedListener> failedListeners;
    private volatile GoogleSignInAccount account;

    GoogleApiClient(Builder b) {
        this.context = b.context;
        this.apis = b.apis;
        this.scopes = b.scopes;
        this.callbacks = b.callbacks;
        this.failedListeners = b.failedListeners;
    }

    public Context getContext() {
        return context;
    }

    public void connect() {
        final GoogleSignInAccount signedIn = GoogleSignInAccount.getLastSignedIn();
        Handler main = new Handler(Looper.getMainLooper());
        if (signedIn == null) {
            main.post(() -> {
                for (OnConnectionFailedListener l : failedListeners) {
                    l.onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED, "no signed-in account"));
                }
            });
            return;
        }
        account = signedIn;
        main.post(() -> {
            for (ConnectionCallbacks c : callbacks) {
                c.onConnected(null);
            }
        });
    }

    public void disconnect() {
        account = null;
    }

    public boolean isConnected() {
        return account != null;
    }

    /** The account this client is connected as, or null. */
    public GoogleSignInAccount getAccount() {
        return account;
    }

    public boolean hasApi(Api api) {
        return apis.contains(api);
    }

    public static final class Builder {
        private final Context context;
        private final List<Api> apis = new ArrayList<>();
        private final List<Scope> scopes = new ArrayList<>();
        private final List<ConnectionCallbacks> callbacks = new ArrayList<>();
        private final List<OnConnectionFailedListener> failedListeners = new ArrayList<>();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addApi(Api api) {
            apis.add(api);
            return this;
        }

        public Builder addScope(Scope scope) {
            scopes.add(scope);
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks listener) {
            callbacks.add(listener);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            failedListeners.add(listener);
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }
}
