/* STAND-IN for a Play services internal (not served): only the members unnamed.StatusPendingResult uses. */
package com.google.android.gms.common.api.internal;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

/** A pending result of a call on a client; a failure is turned into a result by the subclass. */
public abstract class BasePendingResult<R extends Result> {
    private final GoogleApiClient client;

    protected BasePendingResult(GoogleApiClient client) {
        this.client = client;
    }

    protected abstract R createFailedResult(Status status);
}
