/* STAND-IN for a Play services Drive internal (not served): only the members unnamed.DriveContentsCreator uses. */
package com.google.android.gms.internal.drive;

import java.util.List;

/** Holds a list read from a parcel and a file descriptor index. */
public final class zzem {
    public final List list;
    public final int fileDescriptorIndex;

    public zzem(List list, int fileDescriptorIndex) {
        this.list = list;
        this.fileDescriptorIndex = fileDescriptorIndex;
    }
}
