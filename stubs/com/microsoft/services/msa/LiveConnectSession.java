/*
 * STAND-IN for the OneDrive SDK and Microsoft account sign-in, which are not served. Only the
 * members the app calls; the "OneDrive" is the local folder set by SessionProvider.FOLDER_SETTING.
 */
package com.microsoft.services.msa;

/** A signed-in Microsoft account session: its access token and when it expires. */
public class LiveConnectSession {
    private final String accessToken;
    private final long expiresAtMillis;

    public LiveConnectSession(String accessToken, long expiresAtMillis) {
        this.accessToken = accessToken;
        this.expiresAtMillis = expiresAtMillis;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public boolean isExpired() {
        return System.currentTimeMillis() >= expiresAtMillis;
    }
}
