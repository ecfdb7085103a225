/*
 * STAND-IN for Google Play services (sign-in and the Drive Android API), which are not served.
 * Only the members the app calls; Drive files are read from a local folder (see
 * com.google.android.gms.drive.Drive for the settings).
 */
package com.google.android.gms.common.api;

/** Splits a result by its status: onSuccess for a successful one, onFailure with the status else. */
public abstract class ResultCallbacks<R extends Result> implements ResultCallback<R> {

    public abstract void onSuccess(R result);

    public abstract void onFailure(Status status);

    @Override
    public final void onResult(R result) {
        Status status = result.getStatus();
        if (status.isSuccess()) {
            onSuccess(result);
        } else {
            onFailure(status);
        }
    }
}
