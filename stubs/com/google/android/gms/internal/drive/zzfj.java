/* STAND-IN for a Play services Drive internal (not served): only the members unnamed.ContentsCreator uses. */
package com.google.android.gms.internal.drive;

/** Holds the contents read from a parcel. */
public final class zzfj {
    public final zzei contents;

    public zzfj(zzei contents) {
        this.contents = contents;
    }
}
