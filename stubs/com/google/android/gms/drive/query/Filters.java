/*
 * STAND-IN for Google Play services (sign-in and the Drive Android API), which are not served.
 * Only the members the app calls; Drive files are read from a local folder (see
 * com.google.android.gms.drive.Drive for the settings).
 */
package com.google.android.gms.drive.query;

import com.google.android.gms.drive.metadata.SearchableMetadataField;

public final class Filters {
    private Filters() {
    }

    /** Files whose field equals value. */
    public static <T> Filter eq(final SearchableMetadataField<T> field, final T value) {
        return m -> value.equals(field.getValue(m));
    }

    /** Files whose (string) field contains value. */
    public static Filter contains(final SearchableMetadataField<String> field, final String value) {
        return m -> {
            String v = field.getValue(m);
            return v != null && v.contains(value);
        };
    }
}
