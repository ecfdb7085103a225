/* STAND-IN for a Play services Drive internal (not served): only the members unnamed.ThumbnailMetadataField uses. */
package com.google.android.gms.drive.metadata.internal;

import com.google.android.gms.common.data.DataHolder;

import java.util.Collection;
import java.util.Collections;

/** A metadata field: keeps its name, the columns it reads and writes, and the service version it needs. */
public abstract class zzm {
    private final String name;
    private final Collection readColumns;
    private final Collection writeColumns;
    private final int minVersion;

    protected zzm(String name, Collection readColumns, Collection writeColumns, int minVersion) {
        this.name = name;
        this.readColumns = Collections.unmodifiableCollection(readColumns);
        this.writeColumns = Collections.unmodifiableCollection(writeColumns);
        this.minVersion = minVersion;
    }

    public final String getName() {
        return name;
    }

    public final int getMinVersion() {
        return minVersion;
    }

    /** Reads the field's value from a row of the data holder. */
    protected abstract Object zzc(DataHolder dataHolder, int row, int window);
}
