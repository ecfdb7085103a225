/*
 * STAND-IN for the OneDrive SDK and Microsoft account sign-in, which are not served. Only the
 * members the app calls; the "OneDrive" is the local folder set by SessionProvider.FOLDER_SETTING.
 */
package unnamed;

/** The kind of account a session belongs to. */
public enum AccountType {
    MicrosoftAccount
}
