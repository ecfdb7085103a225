package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The app's version as the package manager knows it (the manifest's versionName).
 */
public final class AppVersionHelper {

    private AppVersionHelper() {
    }

    /**
     * The installed package's version name, or an empty string when the package manager has none.
     */
    public static String getVersionName(Context context) {
        try {
            String versionName = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
            return versionName == null ? "" : versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
