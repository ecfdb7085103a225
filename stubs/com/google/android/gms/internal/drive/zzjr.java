/* STAND-IN for a Play services Drive internal (not served): only the members unnamed.DriveRequestHandler uses. */
package com.google.android.gms.internal.drive;

/** A request to the Drive service. */
public class zzjr {

    /** Thrown when a request is rejected. */
    public static class zzb extends Exception {
        public zzb(String message) {
            super(message);
        }
    }
}
