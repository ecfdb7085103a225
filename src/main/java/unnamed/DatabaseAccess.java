/*
 * Opens the app's ORMLite database helper with a password derived from the app's own signing
 * certificate, and releases it after use. runWithDatabase gets the helper, runs the task and
 * releases in a finally block, so each helper obtained there is released even when the task
 * throws. The key is computed once: the first signature's certificate public key is hashed with
 * MD5, hex-encoded and lowercased. It is then cached in a volatile static shared by all callers.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.bradebex.vcesimulator.database.DatabaseHelper;
import com.google.common.hash.HashCode;
import com.google.common.hash.Hashing;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.io.ByteArrayInputStream;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.Locale;

public final class DatabaseAccess {

    /**
     * Cached once per process; volatile so the unlocked first read in getDatabaseKey sees a fully
     * written value.
     */
    private volatile static String databaseKey;


    private DatabaseAccess() {


    }

    public interface DatabaseTask<T> {
        DatabaseResult<T> call(DatabaseHelper databaseHelper);
    }

    public static <T> DatabaseResult<T> runWithDatabase(final Context context, final DatabaseTask<T> task) {
        final DatabaseHelper helper = getHelper(context);
        try {
            return task.call(helper);
        } finally {
            releaseDatabase();
        }
    }

    private static String getDatabaseKey(final Context context) {
        if (databaseKey == null) {
            // The second null check under the lock keeps two threads that both saw null from each
            // computing the key.
            synchronized (DatabaseAccess.class) {
                if (databaseKey == null) {
                    computeDatabaseKey(context);
                }
            }
        }
        return databaseKey;
    }

    private static void computeDatabaseKey(final Context context) {
        try {
            final PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            // Only the first signature is used, so the key follows that certificate alone.
            final Signature signature = packageInfo.signatures[0];

            final ByteArrayInputStream inputStream = new ByteArrayInputStream(signature.toByteArray());
            final CertificateFactory certFactory = CertificateFactory.getInstance("X509");

            final Certificate cert = certFactory.generateCertificate(inputStream);
            final byte[] encoded = cert.getPublicKey().getEncoded();

            final HashCode md5 = Hashing.md5().hashBytes(encoded);
            byte[] digest = md5.asBytes();

            final char[] hexDigest = HexEncoder.encodeHex(digest);
            databaseKey = new String(hexDigest).toLowerCase(Locale.getDefault());
        } catch (PackageManager.NameNotFoundException | CertificateException e) {
            // A missing package or an unreadable certificate aborts with an unchecked exception
            // and leaves databaseKey null, so a later call computes it again.
            throw new RuntimeException(e);
        }
    }

    public static DatabaseHelper getHelper(Context context) {
        try {
            return OpenHelperManager.getHelper(context, getDatabaseKey(context), DatabaseHelper.class);
        } catch (Exception e) {
            // 打开失败时记下数据库已迁移的标记，然后重试
            AnswerColorResolver.putBoolean(context, PreferenceKeys.DATABASE_MOVED_1_2, true);
            // The retry has no catch, so a second failure propagates to the caller.
            return OpenHelperManager.getHelper(context, getDatabaseKey(context), DatabaseHelper.class);
        }
    }

    public static void releaseDatabase() {
        OpenHelperManager.releaseHelper();
    }

}
