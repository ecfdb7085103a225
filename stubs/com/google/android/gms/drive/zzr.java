/* STAND-IN for a Play services Drive internal (not served): only the members unnamed.RecordCreator and unnamed.DriveContentsCreator use. */
package com.google.android.gms.drive;

import android.os.Parcel;
import android.os.Parcelable;

/** A Parcelable record of six values. */
public final class zzr implements Parcelable {
    public final String mimeType;
    public final int capabilities;
    public final String label;
    public final String name;
    public final int flags;
    public final boolean enabled;

    public zzr(String mimeType, int capabilities, String label, String name, int flags, boolean enabled) {
        this.mimeType = mimeType;
        this.capabilities = capabilities;
        this.label = label;
        this.name = name;
        this.flags = flags;
        this.enabled = enabled;
    }

    public static final Creator<zzr> CREATOR = new Creator<zzr>() {
        @Override
        public zzr createFromParcel(Parcel source) {
            return new zzr(source.readString(), source.readInt(), source.readString(), source.readString(),
                    source.readInt(), source.readInt() != 0);
        }

        @Override
        public zzr[] newArray(int size) {
            return new zzr[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mimeType);
        dest.writeInt(capabilities);
        dest.writeString(label);
        dest.writeString(name);
        dest.writeInt(this.flags);
        dest.writeInt(enabled ? 1 : 0);
    }
}
