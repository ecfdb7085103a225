/* STAND-IN for a Play services Drive internal (not served): only the members unnamed.DateMetadataField uses. */
package com.google.android.gms.drive.metadata.internal;

/** A date metadata field: keeps its name and the service version it needs. */
public class zze {
    private final String name;
    private final int minVersion;

    public zze(String name, int minVersion) {
        this.name = name;
        this.minVersion = minVersion;
    }

    public final String getName() {
        return name;
    }

    public final int getMinVersion() {
        return minVersion;
    }
}
