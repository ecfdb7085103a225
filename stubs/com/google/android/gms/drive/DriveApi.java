/*
 * STAND-IN for Google Play services (sign-in and the Drive Android API), which are not served.
 * Only the members the app calls; Drive files are read from a local folder (see
 * com.google.android.gms.drive.Drive for the settings).
 */
package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.drive.query.Query;

public interface DriveApi {

    /** All files of the Drive that the query's filters accept. */
    PendingResult<MetadataBufferResult> query(GoogleApiClient client, Query query);

    interface MetadataBufferResult extends Result {
        MetadataBuffer getMetadataBuffer();
    }
}
