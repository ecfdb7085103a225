/* STAND-IN for Play services Drive (not served): only what unnamed.DateMetadataField uses. */
package com.google.android.gms.drive.metadata;

/** A metadata field query results can be sorted by. */
public interface SortableMetadataField<T> {
}
