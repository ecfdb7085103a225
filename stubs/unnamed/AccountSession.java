/*
 * STAND-IN for the OneDrive SDK and Microsoft account sign-in, which are not served. Only the
 * members the app calls; the "OneDrive" is the local folder set by SessionProvider.FOLDER_SETTING.
 */
package unnamed;

/** The signed-in account's session (implemented by MicrosoftAccountSession). */
public interface AccountSession {
    void refresh();

    String getAccessToken();

    AccountType getAccountType();

    boolean isExpired();

    String getApiBaseUrl();
}
