/*
 * Implements AccountSession on top of a LiveConnect session for Microsoft accounts: the access
 * token and expiry come from the session currently held, while the account type and API base
 * address are fixed. refresh replaces the held session with the one inside a fresh account object
 * from the SessionProvider, so later getAccessToken and isExpired calls use the new session.
 */
package unnamed;

import com.microsoft.services.msa.LiveConnectSession;

/**
 * Implementation for Microsoft Accounts
 */
public class MicrosoftAccountSession implements AccountSession {
    /**
     * Not final because refresh swaps it.
     */
    private LiveConnectSession session;
    private final SessionProvider sessionProvider;
    private final Logger2 logger;

    public MicrosoftAccountSession(
            SessionProvider sessionProvider,
            LiveConnectSession session,
            Logger2 logger
    )
    {
        this.sessionProvider = sessionProvider;
        this.session = session;
        this.logger = logger;
    }

    @Override
    public void refresh()
    {
        this.logger.log("Refreshing access token...");

        // Take over the LiveConnect session of a freshly obtained session instance.
        MicrosoftAccountSession session = (MicrosoftAccountSession)this.sessionProvider.getAccountInfo();
        // The provider must return a MicrosoftAccountSession or the cast throws
        // ClassCastException; only its LiveConnect session is kept, and this object stays the one
        // callers hold.
        this.session = session.session;
    }

    @Override
    public String getAccessToken()
    {
        return this.session.getAccessToken();
    }

    @Override
    public AccountType getAccountType()
    {
        return AccountType.MicrosoftAccount;
    }

    @Override
    public boolean isExpired()
    {
        return this.session.isExpired();
    }

    @Override
    public String getApiBaseUrl()
    {
        // Constant address that doesn't depend on the session.
        return "https://api.onedrive.com/v1.0";
    }
}
