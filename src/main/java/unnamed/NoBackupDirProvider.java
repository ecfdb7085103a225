/*
 * Singleton that returns the app's no-backup files directory from the given Context; Android
 * leaves this directory out of automatic backups.
 */
package unnamed;

import android.content.Context;

import java.io.File;

public final class NoBackupDirProvider {
    public static final NoBackupDirProvider INSTANCE = new NoBackupDirProvider();

    private NoBackupDirProvider() {
    }

    public final File getNoBackupDir(Context context) {
        File noBackupFilesDir = context.getNoBackupFilesDir();
        return noBackupFilesDir;
    }
}
