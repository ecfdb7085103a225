/*
 * Runs the cloud-account settings screen: Dropbox and OneDrive rows whose title, summary and icon
 * show whether each account is signed in, plus Google Drive login state that lives only in shared
 * preferences. Tapping a row either starts sign-in or asks for logout confirmation through
 * ConfirmationDialog. The answer comes back over EventBus to CustomEventReceiver, keyed by request
 * codes 9 for Dropbox, 10 for Google Drive and 15 for OneDrive. Dropbox sign-in leaves the app for
 * OAuth and is finished in onResume, which stores the token in the private "dropbox-sample" file.
 * Receivers are registered in onResume and unregistered in onPause.
 */
package com.bradebex.vcesimulator.fragment.preference;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;

import androidx.core.content.res.ResourcesCompat;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

import com.bradebex.vcesimulator.R;
import com.bradebex.vcesimulator.app.VceSimulatorApplication;
import com.dropbox.core.DbxRequestConfig;
import com.dropbox.core.android.Auth;
import com.dropbox.core.android.AuthActivity;
import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.users.FullAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.Collection;
import java.util.Collections;

import rx.Observable;

import standin.dropbox.DropboxStandInServer;
import standin.dropbox.PlainHttpRequestor;

import unnamed.AccountInfoTask;
import unnamed.ConfirmationDialog;
import unnamed.ConfirmationResult;
import unnamed.EventBus;
import unnamed.ResultCallback2;
import unnamed.Subscribe;

public class BaseCloudFragment extends PreferenceFragmentCompat {

    /**
     * Looked up in onCreate by the login keys; every set*On/Off method for these services writes
     * to them, so those methods must not run before onCreate has found the rows.
     */
    private Preference buttonDropbox;
    private Preference buttonOneDrive;
    /**
     * Set when a tap starts Dropbox OAuth; onResume clears it and collects the returned token.
     */
    private boolean mNeedTokenDropbox;
    /**
     * In-memory login state; the delayed refresh in setDropboxOn checks it, so a logout in the
     * meantime ends the retry loop.
     */
    private boolean mLoggedDropbox = false;
    private boolean mLoggedOneDrive = false;
    private boolean mLoggedGoogleDrive = false;
    private boolean mNeedTokenGoogleDrive;
    /**
     * Uses the looper of the thread that creates the fragment, so posted refreshes run there;
     * onPause drops every pending one.
     */
    private final Handler handler = new Handler();
    /**
     * Kept from onResume so that onPause unregisters the same instances it registered.
     */
    private Collection<EventBus.EventSubscriber> customEventReceivers;
    private GoogleApiClient mGoogleApiClient;
    /**
     * Static, so the client and the Google account outlive and are shared by every instance of
     * this fragment. This class only creates dropboxClient when it is null and sets it back to
     * null when the token is removed.
     */
    private static DbxClientV2 dropboxClient = null;
    /**
     * Set from a successful sign-in result in onActivityResult and cleared on Google Drive logout;
     * setGoogleDriveOn reads it.
     */
    private static GoogleSignInAccount googleSignInAccount = null;

    public static BaseCloudFragment build() {
        return new BaseCloudFragment();
    }

    // ------------------------------------------------------------------------------------
    // Getters & Setters
    // ------------------------------------------------------------------------------------
    static GoogleApiClient getGoogleApiClient(BaseCloudFragment fragment) {
        return fragment.mGoogleApiClient;
    }

    static boolean isLoggedDropbox(BaseCloudFragment fragment) {
        return fragment.mLoggedDropbox;
    }

    static boolean isLoggedOneDrive(BaseCloudFragment fragment) {
        return fragment.mLoggedOneDrive;
    }

    static void setLoggedOneDrive(BaseCloudFragment fragment, boolean loggedOneDrive) {
        fragment.mLoggedOneDrive = loggedOneDrive;
    }

    public static String getDropboxToken(Context context) {
        String token = null;

        // The "dropbox-sample" file holds only "access-token" and "user-id"; login flags and
        // e-mails are kept in the default preferences instead. A null result means no token has
        // been saved or it was removed.
        SharedPreferences prefs = context.getSharedPreferences("dropbox-sample", Context.MODE_PRIVATE);
        token = prefs.getString("access-token", null);

        return token;
    }

    /**
     * Reads the same file and key as getDropboxToken, so both return the same value.
     */
    public static String getDropboxToken4h(Context context) {
        String token = null;

        SharedPreferences prefs = context.getSharedPreferences("dropbox-sample", Context.MODE_PRIVATE);
        token = prefs.getString("access-token", null);

        return token;
    }

    /**
     * The Dropbox client for a token. With the setting standin.dropbox.host set, it talks to the
     * Dropbox stand-in at that host over plain HTTP instead of Dropbox's servers.
     */
    public static DbxClientV2 newDropboxClient(String clientId, String token) {
        // Read from JVM system properties, so the default Dropbox client is built unless something
        // in the process sets this property.
        String standIn = System.getProperty(DropboxStandInServer.HOST_SETTING);
        DbxRequestConfig.Builder builder = DbxRequestConfig.newBuilder(clientId);
        if (standIn == null) {
            return new DbxClientV2(builder.build(), token);
        }
        PlainHttpRequestor requestor = new PlainHttpRequestor(standIn);
        return new DbxClientV2(builder.withHttpRequestor(requestor).build(), token, requestor.getHost());
    }

    static void turnDropboxOff(BaseCloudFragment fragment) {
        fragment.setDropboxOff();
    }

    static void turnDropboxOn(BaseCloudFragment fragment) {
        fragment.setDropboxOn();
    }

    static void turnGoogleDriveOff(BaseCloudFragment fragment) {
        fragment.setGoogleDriveOff();
    }

    static void turnOneDriveOff(BaseCloudFragment fragment) {
        fragment.setOneDriveOff();
    }

    static void turnOneDriveOn(BaseCloudFragment fragment) {
        fragment.setOneDriveOn();
    }

    static void updateTextDropbox(BaseCloudFragment fragment, boolean isNeedToken) {
        fragment.setTextDropbox(isNeedToken);
    }

    static void updateTextOneDrive(BaseCloudFragment fragment, boolean isNeedToken) {
        fragment.setTextOneDrive(isNeedToken);
    }

    /**
     * Stores the account read by setGoogleDriveOn; passing null clears it.
     */
    static void setGoogleSignInAccount(GoogleSignInAccount account) {
        googleSignInAccount = account;
    }

    public static void removeToken(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("dropbox-sample", Context.MODE_PRIVATE);
        // Putting null removes the key, so getDropboxToken returns null afterwards; commit writes
        // before returning.
        prefs.edit().putString("access-token", null).commit();
        // Clearing the cached client makes the next sign-in build a new one with the new token.
        dropboxClient = null;
    }

    /**
     * Called from onResume after OAuth. It moves a newly issued token into storage, starts an
     * account lookup for the e-mail and sets the login flag; when a token is already stored, only
     * the uid check below runs.
     */
    public static void requestDropboxToken(final Context context) {

        SharedPreferences prefs = context.getSharedPreferences("dropbox-sample", Context.MODE_PRIVATE);
        String accessToken = prefs.getString("access-token", null);
        // Only with no stored token is the token taken from the result the Dropbox SDK holds after
        // authentication; it can be null if authentication did not finish.
        if (accessToken == null) {
            accessToken = Auth.getOAuth2Token();
            try {
                // A client is built only when none is cached; removeToken clears the cache on
                // logout.
                if (dropboxClient == null) {
                    dropboxClient = newDropboxClient("VCESimulator/2.6.5", accessToken);
                    dropboxClient.auth();
                }

                if (dropboxClient != null) {

                    // Fetches the account in the background and saves its e-mail, when present, to
                    // the default preferences; setDropboxOn polls for that value to fill the row's
                    // summary.
                    new AccountInfoTask(dropboxClient, new AccountInfoTask.AccountInfoListener() {
                        @Override
                        public void onComplete(FullAccount accountInfo) {
                            if (accountInfo != null) {
                                if (accountInfo.getEmail() != null) {
                                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
                                    SharedPreferences.Editor editor = prefs.edit();
                                    editor.putString(context.getString(R.string.preferenceKey_Cloud_dropboxLogin_email), accountInfo.getEmail());
                                    editor.commit();
                                }
                            }
                        }

                        @Override
                        public void onError(Exception error) {
                        }
                    }).execute();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Saves the token and marks Dropbox logged in; with a null token neither is written.
            if (accessToken != null) {
                prefs.edit().putString("access-token", accessToken).commit();
                SharedPreferences prefsLogin = PreferenceManager.getDefaultSharedPreferences(context);
                SharedPreferences.Editor editorLogin = prefsLogin.edit();
                editorLogin.putBoolean(context.getString(R.string.preferenceKey_Cloud_dropboxLogin), true);
                editorLogin.commit();
            }
        }

        // The uid is saved only when it is non-null and differs from the stored one, e.g. stored
        // "a" and new "b" writes "b", while new null changes nothing.
        String uid = Auth.getUid();
        String storedUid = prefs.getString("user-id", null);
        if (uid != null && !uid.equals(storedUid)) {
            prefs.edit().putString("user-id", uid).commit();
        }

        // A new uid also sets the login flag, even when a token was already stored and the block
        // above was skipped.
        if (uid != null && !uid.equals(storedUid)) {
            SharedPreferences prefsLogin = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editorLogin = prefsLogin.edit();
            editorLogin.putBoolean(context.getString(R.string.preferenceKey_Cloud_dropboxLogin), true);
            editorLogin.commit();
        }

    }

    // ***********************************************************************************
    // LOG-OUT TASK DROPBOX
    // ***********************************************************************************
    class LogoutDropboxTask extends AsyncTask<String, Void, Boolean> {

        private Exception exception;

        /**
         * Clears the SDK's held authentication result, then removes the stored token; failures
         * inside the inner try are printed and still return true.
         */
        protected Boolean doInBackground(String... params) {
            try {
                try {
                    //Drop box
                    AuthActivity.result = null;//Clear Authentication result

                    removeToken(getActivity());

                } catch (Exception e) {
                    e.printStackTrace();
                }

                return true;
            } catch (Exception e) {
                exception = e;
                return false;
            }
        }

        /**
         * Runs on the main thread after the background work, whatever the result, and resets the
         * Dropbox row and its stored login state.
         */
        protected void onPostExecute(Boolean result) {
            turnDropboxOff(BaseCloudFragment.this);
        }
    }

    // ------------------------------------------------------------------------------------
    // Core Methods
    // ------------------------------------------------------------------------------------


    private void setDropboxOff() {
        // The flag is cleared first, so a pending delayed refresh from setDropboxOn stops. The row
        // and the stored state are then reset to logged out with an empty e-mail.
        mLoggedDropbox = false;
        buttonDropbox.setTitle(this.getString(R.string.preferenceTitle_cloud_dropbox_Off));
        buttonDropbox.setSummary("");
        buttonDropbox.setIcon(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_file_menu_dropbox, null));
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.getActivity());
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(this.getString(R.string.preferenceKey_Cloud_dropboxLogin), false);
        editor.putString(this.getString(R.string.preferenceKey_Cloud_dropboxLogin_email), "");
        editor.commit();
    }

    /**
     * Marks Dropbox logged in and shows the green row, with the stored e-mail as summary once
     * AccountInfoTask has saved it.
     */
    private void setDropboxOn() {
        mLoggedDropbox = true;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.getActivity());
        buttonDropbox.setTitle(this.getString(R.string.preferenceTitle_cloud_dropbox_On));

        if ((prefs.getString(this.getString(R.string.preferenceKey_Cloud_dropboxLogin_email), "")).equals("")) {
            // The account e-mail may not be stored yet; refresh again shortly.
            Runnable runnable = new Runnable() {
                public void run() {
                    if (isLoggedDropbox(BaseCloudFragment.this)) {
                        turnDropboxOn(BaseCloudFragment.this);
                    }
                }
            };
            // Each retry calls this method again, so the row is refreshed every second until the
            // e-mail appears, the logged-in flag is cleared, or onPause removes the callbacks.
            handler.postDelayed(runnable, 1000);
        } else {
            buttonDropbox.setSummary(prefs.getString(this.getString(R.string.preferenceKey_Cloud_dropboxLogin_email), ""));
        }
        buttonDropbox.setIcon(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_file_menu_dropbox_green, null));
        SharedPreferences prefsLogin = PreferenceManager.getDefaultSharedPreferences(this.getActivity());
        SharedPreferences.Editor editorLogin = prefsLogin.edit();
        // The login flag is written again on every call, retries included.
        editorLogin.putBoolean(this.getString(R.string.preferenceKey_Cloud_dropboxLogin), true);
        editorLogin.commit();
    }

    private void setGoogleDriveOff() {
        // Only the flag and stored state change; there is no Google Drive row to update.
        mLoggedGoogleDrive = false;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.getActivity());
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(this.getString(R.string.preferenceKey_Cloud_googledriveLogin), false);
        editor.putString(this.getString(R.string.preferenceKey_Cloud_googledriveLogin_email), "");
        editor.commit();
    }

    /**
     * Stores the account's e-mail as the Google Drive e-mail when it is non-null, otherwise its
     * display name. With no account, only the login flag is set to true.
     */
    private void setGoogleDriveOn() {
        mLoggedGoogleDrive = true;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.getActivity());
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(this.getString(R.string.preferenceKey_Cloud_googledriveLogin), true);
        if (googleSignInAccount != null) {
            if (googleSignInAccount.getEmail() != null) {
                if (googleSignInAccount != null) {
                    editor.putString(this.getString(R.string.preferenceKey_Cloud_googledriveLogin_email), googleSignInAccount.getEmail());
                }
            } else {
                if (googleSignInAccount != null) {
                    editor.putString(this.getString(R.string.preferenceKey_Cloud_googledriveLogin_email), googleSignInAccount.getDisplayName());
                }
            }
        }
        editor.commit();

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this.getActivity());
    }

    private void setOneDriveOff() {
        // Same steps as setDropboxOff, applied to the OneDrive row and its preference keys.
        mLoggedOneDrive = false;
        buttonOneDrive.setTitle(this.getString(R.string.preferenceTitle_cloud_oneDrive_Off));
        buttonOneDrive.setSummary("");
        buttonOneDrive.setIcon(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_microsoft, null));
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.getActivity());
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(this.getString(R.string.preferenceKey_Cloud_oneDriveLogin), false);
        editor.putString(this.getString(R.string.preferenceKey_Cloud_oneDriveLogin_email), "");
        editor.commit();
    }

    private void setOneDriveOn() {
        // Same pattern as setDropboxOn: a stored OneDrive e-mail becomes the summary; otherwise
        // the method runs again every second while mLoggedOneDrive stays true.
        mLoggedOneDrive = true;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.getActivity());
        buttonOneDrive.setTitle(this.getString(R.string.preferenceTitle_cloud_oneDrive_On));

        if ((prefs.getString(this.getString(R.string.preferenceKey_Cloud_oneDriveLogin_email), "")).equals("")) {
            // The account e-mail may not be stored yet; refresh again shortly.
            Runnable runnable = new Runnable() {
                public void run() {
                    if (isLoggedOneDrive(BaseCloudFragment.this)) {
                        turnOneDriveOn(BaseCloudFragment.this);
                    }
                }
            };
            handler.postDelayed(runnable, 1000);
        } else {
            buttonOneDrive.setSummary(prefs.getString(this.getString(R.string.preferenceKey_Cloud_oneDriveLogin_email), ""));
        }
        buttonOneDrive.setIcon(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_microsoft_green, null));
        SharedPreferences prefsLogin = PreferenceManager.getDefaultSharedPreferences(this.getActivity());
        SharedPreferences.Editor editorLogin = prefsLogin.edit();
        editorLogin.putBoolean(this.getString(R.string.preferenceKey_Cloud_oneDriveLogin), true);
        editorLogin.commit();
    }

    /**
     * Receives ConfirmationDialog answers from EventBus while the fragment is resumed. Only YES
     * answers with code 10, 15 or 9 do anything; every other code or answer is ignored.
     */
    private class CustomEventReceiver implements EventBus.EventSubscriber {
        @Subscribe
        public void onConfirmationDialogResultReceived(ConfirmationResult result) {

            // Code 10, Google Drive logout: disconnects the API client if present, clears the
            // stored login and e-mail, forgets the account and resets the in-memory state.
            if (result.getRequestCode() == 10 && result.getResult() == ConfirmationDialog.DialogResult.YES) {
                if (getGoogleApiClient(BaseCloudFragment.this) != null) {
                    getGoogleApiClient(BaseCloudFragment.this).disconnect();
                }

                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean(getString(R.string.preferenceKey_Cloud_googledriveLogin), false);
                editor.putString(getString(R.string.preferenceKey_Cloud_googledriveLogin_email), "");
                editor.commit();

                BaseCloudFragment.setGoogleSignInAccount(null);

                turnGoogleDriveOff(BaseCloudFragment.this);
            }

            // Code 15, shown by setTextOneDrive: signs out through the application object, then
            // resets the stored OneDrive state and the row.
            if (result.getRequestCode() == 15 && result.getResult() == ConfirmationDialog.DialogResult.YES) {

                VceSimulatorApplication app = (VceSimulatorApplication) getActivity().getApplication();
                app.logOut();

                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean(getString(R.string.preferenceKey_Cloud_oneDriveLogin), false);
                editor.putString(getString(R.string.preferenceKey_Cloud_oneDriveLogin_email), "");
                editor.commit();

                turnOneDriveOff(BaseCloudFragment.this);
            }

            // Code 9, shown by setTextDropbox: the token is removed in a background task, which
            // resets the row when it is done.
            if (result.getRequestCode() == 9 && result.getResult() == ConfirmationDialog.DialogResult.YES) {
                new LogoutDropboxTask().execute();
            }
        }
    }

    /**
     * Called with false on create to match the row to the stored login flag, and with true on a
     * tap to act on it: start OAuth when logged out, or ask to confirm logout when logged in.
     */
    private void setTextDropbox(boolean isNeedToken) {
        if (buttonDropbox.getSharedPreferences().getBoolean(this.getString(R.string.preferenceKey_Cloud_dropboxLogin), false) == false) {
            if (isNeedToken) {
                // Leaves the app for Dropbox sign-in; the flag set next tells onResume to collect
                // the token on return.
                Auth.startOAuth2Authentication(getActivity(), this.getString(R.string.dropbox_app_key));
                mNeedTokenDropbox = true;
            } else {
                setDropboxOff();
            }

        } else {
            if (isNeedToken) {
                // Request code 9 sends the answer to the Dropbox branch of CustomEventReceiver.
                ConfirmationDialog.newInstance(9, ConfirmationDialog.ButtonSet.YES_CANCEL, R.string.dialog_logout_title,
                        R.string.dialog_logout_dropbox_text).show(getFragmentManager(), null);
            } else {
                setDropboxOn();
            }
        }
    }

    private void setTextGoogleDrive(boolean isNeedToken) {
    }

    /**
     * Same sync-or-act decision as setTextDropbox, for OneDrive; sign-in goes through the
     * application object and reports back through the callback.
     */
    private void setTextOneDrive(boolean isNeedToken) {
        ResultCallback2 callback = new ResultCallback2<Void>(getActivity()) {
            @Override
            public void success(final Void result) {
                // The flag is set before turnOneDriveOn, so the polling in setOneDriveOn keeps
                // running until the e-mail is stored.
                setLoggedOneDrive(BaseCloudFragment.this, true);
                turnOneDriveOn(BaseCloudFragment.this);
            }
        };

        VceSimulatorApplication app = (VceSimulatorApplication) getActivity().getApplication();

        if (buttonDropbox.getSharedPreferences().getBoolean(this.getString(R.string.preferenceKey_Cloud_oneDriveLogin), false) == false) {
            if (isNeedToken) {
                // Sign-in only starts when the application holds no OneDrive client; otherwise a
                // tap while logged out does nothing.
                if (app.getOneDriveClient() == null) {
                    app.signIn(getActivity(), callback);
                }

            } else {
                setOneDriveOff();
            }
        } else {
            if (isNeedToken) {
                ConfirmationDialog.newInstance(15, ConfirmationDialog.ButtonSet.YES_CANCEL, R.string.dialog_logout_title,
                        R.string.dialog_logout_one_drive_text).show(getFragmentManager(), null);
            } else {
                setOneDriveOn();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 1 reads the Google sign-in account from the result intent before storing the
        // logged-in state, code 4 stores that state with whatever account is already held, and
        // codes 2 and others change nothing; a result other than OK changes nothing either.
        switch (requestCode) {
            case 1: {
                Activity activity = getActivity();
                if (resultCode == Activity.RESULT_OK) {
                    googleSignInAccount = com.google.android.gms.auth.api.Auth.GoogleSignInApi.getSignInResultFromIntent(data).getSignInAccount();
                    setGoogleDriveOn();
                } else {
                    getActivity();
                }
                break;
            }
            case 2: {
                Activity activity = getActivity();
                break;
            }
            case 4: {
                Activity activity = getActivity();
                if (resultCode == Activity.RESULT_OK) {
                    setGoogleDriveOn();
                } else {
                    getActivity();
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceStateActivity) {
        super.onCreate(savedInstanceStateActivity);

        // The screen is loaded here and onCreatePreferences stays empty; the rows must exist
        // before the lookups and state methods below.
        addPreferencesFromResource(R.xml.cloud_preferences);

        buttonDropbox = this.findPreference(this.getString(R.string.preferenceKey_Cloud_dropboxLogin));

        buttonOneDrive = this.findPreference(this.getString(R.string.preferenceKey_Cloud_oneDriveLogin));

        // Initial Dropbox state comes from whether a token is stored; OneDrive state below comes
        // from whether the application holds a client.
        if (getDropboxToken(getActivity()) == null) {
            mLoggedDropbox = false;
            setDropboxOff();
        } else {
            mLoggedDropbox = true;
            setDropboxOn();
        }

        VceSimulatorApplication app = (VceSimulatorApplication) getActivity().getApplication();
        if (app.getOneDriveClient() == null) {
            mLoggedOneDrive = false;
            setOneDriveOff();
        } else {
            mLoggedOneDrive = true;
            setOneDriveOn();
        }

        buttonDropbox.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference arg0) {
                updateTextDropbox(BaseCloudFragment.this, true);
                return true;
            }
        });

        // With false, this matches the row to the stored login flag, so that flag decides the
        // final state over the token-based one set above.
        setTextDropbox(false);

        buttonOneDrive.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference arg0) {
                updateTextOneDrive(BaseCloudFragment.this, true);
                return true;
            }
        });

        // Same re-sync for OneDrive, driven by its stored login flag.
        setTextOneDrive(false);

        setTextGoogleDrive(false);
    }

    @Override
    public void onCreatePreferences(Bundle bundle, String s) {

    }

    @Override
    public void onPause() {
        // Unregisters this fragment and the receivers saved in onResume, then drops pending
        // delayed refreshes, so no callback touches the rows while paused.
        EventBus.unregister(this);

        Observable.from(customEventReceivers)
                .forEach(EventBus::unregister);

        handler.removeCallbacksAndMessages(null);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.register(this);

        // A new receiver set is created on each resume and kept for the matching onPause.
        customEventReceivers = getCustomEventReceivers();

        Observable.from(customEventReceivers)
                .forEach(EventBus::register);

        // After returning from an OAuth flow started by a tap, the flag is cleared first so the
        // token is collected once; the row then follows whether a token got stored.
        if (mNeedTokenDropbox == true) {
            mNeedTokenDropbox = false;
            requestDropboxToken(getActivity());
            if (getDropboxToken(getActivity()) == null) {
                setDropboxOff();
            } else {
                setDropboxOn();
            }
        }
    }

    /**
     * Being protected, subclasses can override this to supply other receivers; the default is one
     * CustomEventReceiver.
     */
    protected Collection<EventBus.EventSubscriber> getCustomEventReceivers() {
        return Collections.singleton(new CustomEventReceiver());
    }
}
