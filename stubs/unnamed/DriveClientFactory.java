/*
 * STAND-IN for the OneDrive SDK and Microsoft account sign-in, which are not served. Only the
 * members the app calls; the "OneDrive" is the local folder set by SessionProvider.FOLDER_SETTING.
 */
package unnamed;

import android.app.Activity;

import com.onedrive.sdk.core.ClientException;

/** Signs in through the configuration's authenticator and then builds the OneDriveClient. */
public final class DriveClientFactory {
    private DriveClientFactory() {
    }

    public static final class Builder {
        private ComponentProvider config;

        public Builder setConfig(ComponentProvider config) {
            this.config = config;
            return this;
        }

        /** Calls back on the main thread with the signed-in client, or with why sign-in failed. */
        public void loginAndBuild(final Activity activity, final ResultCallback<OneDriveClient> callback) {
            final ComponentProvider config = this.config;
            final ThirdModule executors = config.getThirdModule();
            executors.performOnBackground(() -> {
                try {
                    config.getFirstModule().login(activity);
                } catch (ClientException ex) {
                    executors.performOnForeground(ex, callback);
                    return;
                }
                executors.performOnForeground(new OneDriveClient(config), callback);
            });
        }
    }
}
