/*
 * Reports whether the app is running as an instant app. The answer is cached together with the
 * application context it was computed for.
 */
package unnamed;

import android.content.Context;

public class InstantAppDetector {

    private static Context appContext;
    private static Boolean cachedIsInstantApp;

    /**
     * Synchronized so that the two static cache fields are always read and written together.
     */
    public static synchronized boolean isInstantApp2(Context context) {
        Context applicationContext = context.getApplicationContext();
        // Reuses the cached answer only for the very same application context object; any other
        // context triggers detection again.
        if (appContext != null && cachedIsInstantApp != null && appContext == applicationContext) {
            return cachedIsInstantApp.booleanValue();
        }
        // Cleared first, so that an exception thrown during detection leaves no answer cached for
        // the old context.
        cachedIsInstantApp = null;
        // If yG.d() is true, the package manager is asked directly. Otherwise the answer is
        // whether the instant-apps runtime class can be loaded.
        if (yG.d()) {
            cachedIsInstantApp = Boolean.valueOf(applicationContext.getPackageManager().isInstantApp());
        } else {
            try {
                context.getClassLoader().loadClass("com.google.android.instantapps.supervisor.InstantAppsRuntime");
                cachedIsInstantApp = Boolean.TRUE;
            } catch (ClassNotFoundException exception) {
                cachedIsInstantApp = Boolean.FALSE;
            }
        }
        appContext = applicationContext;
        return cachedIsInstantApp.booleanValue();
    }
}
