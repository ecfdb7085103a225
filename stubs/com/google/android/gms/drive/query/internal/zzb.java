/* STAND-IN for a Play services Drive internal (not served): only the members unnamed.FilterFactory uses. */
package com.google.android.gms.drive.query.internal;

import com.google.android.gms.drive.Metadata;
import com.google.android.gms.drive.metadata.SearchableMetadataField;
import com.google.android.gms.drive.query.Filter;

/** Compares one field of a file's metadata with a value; the one operator there is, zzx.x, is equality. */
public final class zzb<T> implements Filter {
    private final zzx operator;
    private final SearchableMetadataField<T> field;
    private final T value;

    public zzb(zzx operator, SearchableMetadataField<T> field, T value) {
        this.operator = operator;
        this.field = field;
        this.value = value;
    }

    @Override
    public boolean accepts(Metadata metadata) {
        if (operator != zzx.x) {
            throw new UnsupportedOperationException("Unsupported operator " + operator.getTag());
        }
        return value.equals(field.getValue(metadata));
    }
}
