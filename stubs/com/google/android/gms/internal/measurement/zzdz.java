/* STAND-IN for a Play services measurement internal (not served): only the members unnamed.MeasurementEventCreator uses. */
package com.google.android.gms.internal.measurement;

import android.os.Bundle;

/** Holds the eight values read from a parcel, in field-id order. */
public final class zzdz {
    public final long first;
    public final long second;
    public final boolean flag;
    public final String text1;
    public final String text2;
    public final String text3;
    public final Bundle extras;
    public final String text4;

    public zzdz(long first, long second, boolean flag, String text1, String text2, String text3, Bundle extras, String text4) {
        this.first = first;
        this.second = second;
        this.flag = flag;
        this.text1 = text1;
        this.text2 = text2;
        this.text3 = text3;
        this.extras = extras;
        this.text4 = text4;
    }
}
