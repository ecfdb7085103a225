/*
 * STAND-IN for the OneDrive SDK and Microsoft account sign-in, which are not served. Only the
 * members the app calls; the "OneDrive" is the local folder set by SessionProvider.FOLDER_SETTING.
 */
package unnamed;

/** The SDK's logger: writes to the Android log; Debug lines only at LogLevel.Debug. */
public interface Logger2 {
    void setLevel(LogLevel level);

    void log(String message);
}
