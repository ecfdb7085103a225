/*
 * STAND-IN for the OneDrive SDK and Microsoft account sign-in, which are not served. Only the
 * members the app calls; the "OneDrive" is the local folder set by SessionProvider.FOLDER_SETTING.
 */
package unnamed;

import com.onedrive.sdk.core.ClientException;

/** Receives the result of an asynchronous OneDrive call, on the main thread. */
public interface ResultCallback<T> {
    void success(T result);

    void failure(ClientException ex);
}
