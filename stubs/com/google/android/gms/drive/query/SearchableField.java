/*
 * STAND-IN for Google Play services (sign-in and the Drive Android API), which are not served.
 * Only the members the app calls; Drive files are read from a local folder (see
 * com.google.android.gms.drive.Drive for the settings).
 */
package com.google.android.gms.drive.query;

import com.google.android.gms.drive.Metadata;
import com.google.android.gms.drive.metadata.SearchableMetadataField;

/** The fields a query can filter on. */
public final class SearchableField {
    public static final SearchableMetadataField<String> TITLE = new SearchableMetadataField<String>("title") {
        @Override
        public String getValue(Metadata metadata) {
            return metadata.getTitle();
        }
    };

    private SearchableField() {
    }
}
