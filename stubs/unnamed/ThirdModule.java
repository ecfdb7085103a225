/*
 * STAND-IN for the OneDrive SDK and Microsoft account sign-in, which are not served. Only the
 * members the app calls; the "OneDrive" is the local folder set by SessionProvider.FOLDER_SETTING.
 */
package unnamed;

import com.onedrive.sdk.core.ClientException;

/** The SDK's executors: calls run in the background, callbacks on the main thread. */
public interface ThirdModule {
    void performOnBackground(Runnable runnable);

    <T> void performOnForeground(T result, ResultCallback<T> callback);

    <T> void performOnForeground(ClientException ex, ResultCallback<T> callback);
}
