/* STAND-IN for a Play services Drive internal (not served): only the members unnamed.DriveRequestHandler uses. */
package com.google.android.gms.internal.drive;

/** A response of the Drive service. */
public class s {
}
