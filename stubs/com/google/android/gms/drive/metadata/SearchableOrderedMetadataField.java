/* STAND-IN for Play services Drive (not served): only what unnamed.DateMetadataField uses. */
package com.google.android.gms.drive.metadata;

/** A metadata field queries can compare by order. */
public interface SearchableOrderedMetadataField<T> {
}
