/* STAND-IN for a Play services Drive internal (not served): only the members unnamed.DriveMetadataCreator uses. */
package com.google.android.gms.internal.drive;

import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.drive.zza;

import java.util.List;

/** Holds the values read from a parcel. */
public final class zzff {
    public final DataHolder dataHolder;
    public final List driveIds;
    public final zza extra;
    public final boolean flag;

    public zzff(DataHolder dataHolder, List driveIds, zza extra, boolean flag) {
        this.dataHolder = dataHolder;
        this.driveIds = driveIds;
        this.extra = extra;
        this.flag = flag;
    }
}
