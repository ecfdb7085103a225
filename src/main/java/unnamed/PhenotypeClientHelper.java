/*
 * Decides whether the phenotype content provider may be used. It answers only for the
 * com.google.android.gms.phenotype authority, and for any other authority it logs an error and
 * returns false. The answer is computed once per process under a lock with a double check, then
 * kept in a volatile Optional, so later calls skip the package manager. For a true answer, the
 * caller must be com.google.android.gms or the provider must belong to that package, and that
 * package must also be installed with a system flag set.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.google.common.base.Optional;

public final class PhenotypeClientHelper {

    /**
     * Absent until the first supported lookup finishes. It is volatile so that the unlocked read
     * in hasPhenotypeProvider sees the value written inside the lock.
     */
    private static volatile Optional<Boolean> cachedResult;
    private static final Object lock;

    /**
     * Returns false when com.google.android.gms is not installed, and otherwise reports whether
     * either system flag is set.
     */
    private static final boolean isSystemGmsPackage(Context context) {
        ApplicationInfo info;
        PackageManager pm = context.getPackageManager();
        try {
            info = pm.getApplicationInfo("com.google.android.gms", 0);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        // FLAG_SYSTEM | FLAG_UPDATED_SYSTEM_APP
        if ((info.flags & 129) != 0) {
            return true;
        }
        return false;
    }

    public static boolean hasPhenotypeProvider(Context context, Uri uri) {
        String authority = uri.getAuthority();
        if ("com.google.android.gms.phenotype".equals(authority)) {
            // Fast path with no locking once the result is cached.
            if (cachedResult.isPresent()) {
                return cachedResult.get().booleanValue();
            }
            synchronized (lock) {
                // Checked again under the lock, because another thread may have filled the cache
                // while this one waited.
                if (cachedResult.isPresent()) {
                    return cachedResult.get().booleanValue();
                }
                boolean z;
                if ("com.google.android.gms".equals(context.getPackageName())) {
                    z = true;
                } else {
                    int flags;
                    PackageManager pm = context.getPackageManager();
                    if (Build.VERSION.SDK_INT < 29) {
                        flags = 0;
                    } else {
                        flags = 268435456;
                    }
                    ProviderInfo providerInfo = pm.resolveContentProvider("com.google.android.gms.phenotype", flags);
                    // The provider must resolve and must belong to com.google.android.gms; a
                    // missing provider or any other owner counts as unavailable.
                    if (providerInfo == null || !"com.google.android.gms".equals(providerInfo.packageName)) {
                        z = false;
                    } else {
                        z = true;
                    }
                }
                if (z) {
                    z = isSystemGmsPackage(context);
                } else {
                    z = false;
                }
                // The result is kept for the whole process, whatever Context later callers pass.
                cachedResult = Optional.of(Boolean.valueOf(z));
                return cachedResult.get().booleanValue();
            }
        }
        // Unsupported authorities are never cached, so every such call logs again.
        Log.e("PhenotypeClientHelper", authority + " is an unsupported authority. Only " + "com.google.android.gms.phenotype" + " authority is supported.");
        return false;
    }

    static {
        cachedResult = Optional.absent();
        lock = new Object();
    }
}
