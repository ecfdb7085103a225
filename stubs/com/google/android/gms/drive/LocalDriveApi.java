/*
 * STAND-IN for Google Play services (sign-in and the Drive Android API), which are not served.
 * Only the members the app calls; Drive files are read from a local folder (see
 * com.google.android.gms.drive.Drive for the settings).
 */
package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.drive.query.Query;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** DriveApi over the local folder Drive.getFolder(): walks it and keeps what the query accepts. */
final class LocalDriveApi implements DriveApi {

    @Override
    public PendingResult<MetadataBufferResult> query(final GoogleApiClient client, final Query query) {
        return new PendingResult<>(() -> {
            if (!client.isConnected()) {
                return result(null, new Status(Status.SIGN_IN_REQUIRED, "client not connected"));
            }
            File root = Drive.getFolder();
            if (root == null) {
                return result(null, new Status(Status.INTERNAL_ERROR, "no Drive folder set (" + Drive.FOLDER_SETTING + ")"));
            }
            List<Metadata> found = new ArrayList<>();
            collect(root, root, query, found);
            return result(new MetadataBuffer(found), new Status(Status.SUCCESS_CODE, null));
        }, status -> result(null, status));
    }

    private static void collect(File root, File dir, Query query, List<Metadata> out) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            Metadata m = new Metadata(root, f);
            if (query.accepts(m)) {
                out.add(m);
            }
            if (f.isDirectory()) {
                collect(root, f, query, out);
            }
        }
    }

    private static MetadataBufferResult result(final MetadataBuffer buffer, final Status status) {
        return new MetadataBufferResult() {
            @Override
            public MetadataBuffer getMetadataBuffer() {
                return buffer;
            }

            @Override
            public Status getStatus() {
                return status;
            }
        };
    }
}
