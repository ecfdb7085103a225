/* STAND-IN for a Play services Drive internal (not served): only the members unnamed.FilterParcelCreator uses. */
package com.google.android.gms.drive.query.internal;

/** A value that carries no data. */
public final class zzt {
}
