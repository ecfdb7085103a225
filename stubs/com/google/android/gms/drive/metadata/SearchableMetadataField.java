/*
 * STAND-IN for Google Play services (sign-in and the Drive Android API), which are not served.
 * Only the members the app calls; Drive files are read from a local folder (see
 * com.google.android.gms.drive.Drive for the settings).
 */
package com.google.android.gms.drive.metadata;

import com.google.android.gms.drive.Metadata;

/** A metadata field queries can filter on; reads its value from a file's Metadata. */
public abstract class SearchableMetadataField<T> {
    private final String name;

    protected SearchableMetadataField(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public abstract T getValue(Metadata metadata);
}
