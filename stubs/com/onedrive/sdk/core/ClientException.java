/*
 * STAND-IN for the OneDrive SDK and Microsoft account sign-in, which are not served. Only the
 * members the app calls; the "OneDrive" is the local folder set by SessionProvider.FOLDER_SETTING.
 */
package com.onedrive.sdk.core;

/** A failed OneDrive call or sign-in. */
public class ClientException extends RuntimeException {
    public ClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
