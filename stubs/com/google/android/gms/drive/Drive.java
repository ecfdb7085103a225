/*
 * STAND-IN for Google Play services (sign-in and the Drive Android API), which are not served.
 * Only the members the app calls; Drive files are read from a local folder (see
 * com.google.android.gms.drive.Drive for the settings).
 */
package com.google.android.gms.drive;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Scope;

import java.io.File;

/**
 * Entry point of the Drive API. The stand-in's "Drive" is the local folder named by the setting
 * FOLDER_SETTING (a system property); the account that may sign in is ACCOUNT_SETTING.
 */
public final class Drive {
    /** System property: the folder whose files (recursively) are this Drive's files. */
    public static final String FOLDER_SETTING = "standin.gdrive.dir";
    /** System property: the e-mail of the account the stand-in sign-in signs in. */
    public static final String ACCOUNT_SETTING = "standin.gdrive.account";

    public static final Api API = new Api("Drive.API");
    public static final Scope SCOPE_FILE = new Scope("https://www.googleapis.com/auth/drive.file");
    public static final DriveApi DriveApi = new LocalDriveApi();

    private Drive() {
    }

    /** The folder set by FOLDER_SETTING, or null when unset or not a folder. */
    public static File getFolder() {
        String dir = System.getProperty(FOLDER_SETTING);
        if (dir == null || dir.isEmpty()) {
            return null;
        }
        File f = new File(dir);
        return f.isDirectory() ? f : null;
    }
}
