/*
 * STAND-IN for Google Play services (sign-in and the Drive Android API), which are not served.
 * Only the members the app calls; Drive files are read from a local folder (see
 * com.google.android.gms.drive.Drive for the settings).
 */
package com.google.android.gms.drive;

import android.os.Parcel;
import android.os.Parcelable;

/** Identifies a Drive file (here: by its path under the Drive folder). */
public final class DriveId implements Parcelable {
    private static final String PREFIX = "DriveId:";
    private final String resourceId;

    public DriveId(String resourceId) {
        this.resourceId = resourceId;
    }

    public String getResourceId() {
        return resourceId;
    }

    public String encodeToString() {
        return PREFIX + resourceId;
    }

    public static DriveId decodeFromString(String s) {
        if (s == null || !s.startsWith(PREFIX)) {
            throw new IllegalArgumentException("Invalid DriveId: " + s);
        }
        return new DriveId(s.substring(PREFIX.length()));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DriveId && ((DriveId) o).resourceId.equals(resourceId);
    }

    @Override
    public int hashCode() {
        return resourceId.hashCode();
    }

    @Override
    public String toString() {
        return encodeToString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(resourceId);
    }

    public static final Creator<DriveId> CREATOR = new Creator<DriveId>() {
        @Override
        public DriveId createFromParcel(Parcel source) {
            return new DriveId(source.readString());
        }

        @Override
        public DriveId[] newArray(int size) {
            return new DriveId[size];
        }
    };
}
