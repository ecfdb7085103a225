/*
 * STAND-IN for Google Play services (sign-in and the Drive Android API), which are not served.
 * Only the members the app calls; Drive files are read from a local folder (see
 * com.google.android.gms.drive.Drive for the settings).
 */
package com.google.android.gms.drive;

import java.io.File;

/** One Drive file (here: one file under the Drive folder). */
public final class Metadata {
    private final File file;
    private final DriveId driveId;

    Metadata(File root, File file) {
        this.file = file;
        String rel = root.toURI().relativize(file.toURI()).getPath();
        this.driveId = new DriveId(rel);
    }

    public String getTitle() {
        return file.getName();
    }

    /** The part of the title after its last dot, or null when it has none. */
    public String getFileExtension() {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 || file.isDirectory() ? null : name.substring(dot + 1);
    }

    public long getFileSize() {
        return file.isDirectory() ? 0 : file.length();
    }

    public boolean isFolder() {
        return file.isDirectory();
    }

    public DriveId getDriveId() {
        return driveId;
    }

    /** A link the file's bytes can be read from with URL.openStream() (a file: URL here). */
    public String getWebContentLink() {
        return file.isDirectory() ? null : file.toURI().toString();
    }
}
