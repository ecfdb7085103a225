/* STAND-IN for a Play services Drive internal (not served): only the members unnamed.FilterFactory uses. */
package com.google.android.gms.drive.query.internal;

/** A comparison operator of a query filter. */
public final class zzx {
    /** Equality. */
    public static final zzx x = new zzx("=");

    private final String tag;

    private zzx(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }
}
