/*
 * STAND-IN for the OneDrive SDK and Microsoft account sign-in, which are not served. Only the
 * members the app calls; the "OneDrive" is the local folder set by SessionProvider.FOLDER_SETTING.
 */
package unnamed;

import android.app.Activity;

import com.microsoft.services.msa.LiveConnectSession;
import com.onedrive.sdk.core.ClientException;

import java.io.File;
import java.security.SecureRandom;

/**
 * The Microsoft account authenticator: the app subclasses it with its client id and scopes.
 * The stand-in has no sign-in page: login signs in the account named by ACCOUNT_SETTING when
 * FOLDER_SETTING names a folder (both system properties), with a fresh one-hour token.
 */
public abstract class SessionProvider {
    /** System property: the folder whose files (recursively) are the signed-in user's OneDrive. */
    public static final String FOLDER_SETTING = "standin.onedrive.dir";
    /** System property: the e-mail of the account that signs in. */
    public static final String ACCOUNT_SETTING = "standin.onedrive.account";

    private static final long SESSION_MILLIS = 60 * 60 * 1000L;
    private static final SecureRandom RANDOM = new SecureRandom();

    private Logger2 logger;
    private MicrosoftAccountSession session;
    private String email;

    public abstract String getClientId();

    public abstract String[] getScopes();

    void init(Logger2 logger) {
        this.logger = logger;
    }

    /** Signs in (called off the main thread); throws ClientException when it can't. */
    synchronized AccountSession login(Activity activity) {
        String account = System.getProperty(ACCOUNT_SETTING);
        if (account == null || account.isEmpty()) {
            throw new ClientException("Sign-in failed: no account set (" + ACCOUNT_SETTING + ")", null);
        }
        if (getFolder() == null) {
            throw new ClientException("Sign-in failed: no OneDrive folder set (" + FOLDER_SETTING + ")", null);
        }
        email = account;
        session = newSession();
        logger.log("Signed in " + account + " for client " + getClientId());
        return session;
    }

    /** Signs out; the session ends. */
    synchronized void logout() {
        session = null;
        email = null;
        logger.log("Signed out");
    }

    /**
     * The current session, renewed when it has expired while the account is still signed in;
     * null when signed out.
     */
    public synchronized AccountSession getAccountInfo() {
        if (session != null && session.isExpired() && email != null && email.equals(System.getProperty(ACCOUNT_SETTING))) {
            session = newSession();
        }
        return session;
    }

    /** The e-mail of the signed-in account, or null. */
    public synchronized String getEmail() {
        return session == null ? null : email;
    }

    /** Signs out (like the SDK's logout), then calls back on the main thread. */
    public void logout(final ResultCallback<Void> callback) {
        final ThirdModule executors = ClientConfigFactory.EXECUTORS;
        executors.performOnBackground(() -> {
            logout();
            executors.performOnForeground((Void) null, callback);
        });
    }

    static File getFolder() {
        String dir = System.getProperty(FOLDER_SETTING);
        if (dir == null || dir.isEmpty()) {
            return null;
        }
        File f = new File(dir);
        return f.isDirectory() ? f : null;
    }

    private MicrosoftAccountSession newSession() {
        byte[] b = new byte[24];
        RANDOM.nextBytes(b);
        StringBuilder token = new StringBuilder();
        for (byte x : b) {
            token.append(String.format("%02x", x));
        }
        return new MicrosoftAccountSession(this,
                new LiveConnectSession(token.toString(), System.currentTimeMillis() + SESSION_MILLIS), logger);
    }
}
