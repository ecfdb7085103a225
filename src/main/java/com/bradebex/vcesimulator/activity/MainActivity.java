/*
 * Runs the main screen: a drawer menu plus a tabbed pager backed by ExamPagerAdapter. It also
 * drives subscription purchase offers, cloud-account sign-in, import of local .vce files and
 * re-import of exams through a background ImportWorker. Lifecycle flags link these steps: onPause
 * records whether the pause came from one of this class's own launches (mPauseItself), and
 * onResume replays deferred work such as a pending local import launch, progress-dialog dismissal,
 * a settings prompt or a purchase offer. Activity results and confirmation-dialog answers are
 * dispatched by request code to shared helpers. Most of them end in refreshTabs or
 * invalidateSideNavigationMenu, which redraw the pager and the drawer. Import progress and outcome
 * reach the UI through ImportExamFilesTaskCallbacks, which shows and hides a single progress
 * dialog.
 */
package com.bradebex.vcesimulator.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.preference.PreferenceManager;
import android.provider.OpenableColumns;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ActionMode;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.bradebex.vcesimulator.R;
import com.bradebex.vcesimulator.activity.account.LoginActivity;
import com.bradebex.vcesimulator.activity.account.RegisterActivity;
import com.bradebex.vcesimulator.app.VceSimulatorApplication;
import com.bradebex.vcesimulator.fragment.ObservableHolderFragment;
import com.bradebex.vcesimulator.fragment.preference.BaseCloudFragment;
import com.bradebex.vcesimulator.task.ImportExamTask;
import com.bradebex.vcesimulator.task.ImportWorker;
import com.bradebex.vcesimulator.view.ViewPagerEx;
import com.dropbox.core.android.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveId;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.valrivio.util.viewinjector.InjectView;
import com.valrivio.util.workarounds.Workarounds;
import com.valrivio.view.ViewPagerTabs;
import com.welritix.utilsdk.account.AccountCredentialsHolder;
import com.welritix.utilsdk.database.model.CategoryEntity;
import com.welritix.utilsdk.database.model.ExamLibraryEntity;
import com.welritix.utilsdk.util.parcelable.FileCollectionParcelable;
import com.welritix.utilsdk.util.parcelable.LongCollectionParcelable;
import com.welritix.utilsdk.util.parcelable.ParcelableLongCollection;
import com.welritix.utilsdk.util.parcelable.StringCollectionParcelable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.ActionModeCallbackWrapper;
import unnamed.AnswerColorResolver;
import unnamed.ApiProvider;
import unnamed.ConfirmationDialog;
import unnamed.ConfirmationResult;
import unnamed.CredentialsProvider;
import org.joda.time.base.AbstractInstant;
import org.joda.time.DateTimeZone;
import org.joda.time.DateTime;
import unnamed.ErrorDialogs;
import unnamed.Exam;
import unnamed.ExamPagerAdapter;
import unnamed.FeedbackDialogFragment;
import unnamed.FileTypeAdapter;
import unnamed.ImportFinishedEvent;
import unnamed.ImportProgressDialog;
import unnamed.LogoutEvent;
import unnamed.NetworkUtils;
import unnamed.PreferenceKeys;
import unnamed.RefreshEvent;
import unnamed.RequestSigner;
import unnamed.ResultCallback;
import unnamed.ResultCallback2;
import unnamed.Subscribe;
import unnamed.SubscriptionApi;
import unnamed.SubscriptionsResponse;
import unnamed.ToastUtils;
import rx.Observable;
import rx.Observer;

public class MainActivity extends SubscriptionBillingActivity implements ViewPager.OnPageChangeListener {

    public static long DELAY_BEFORE_CHECK_FOR_CANCELLED = 10000;
    /**
     * Minimum gap in milliseconds between purchase rechecks in onSubscriptionStatusChanged,
     * measured from the time stored under LAST_CHECK_TIME.
     */
    public static long DELAY_BEFORE_CHECK_SUBSCRIPTION_CHANGED = 3000;

    /**
     * Key in the default shared preferences holding the epoch-millisecond time of the last
     * purchase check; onSubscriptionStatusChanged compares it with System.currentTimeMillis.
     */
    public static final String LAST_CHECK_TIME = "last_check_purchase_time";
    /**
     * Also used by onRequestPermissionsResult as the request code of the storage permission
     * request.
     */
    public static final int REQUEST_CODE_SIGN_IN = 1;
    public static final int REQUEST_OPEN_FILES = 2;
    public static final int REQUEST_WRITE_PERMISSION = 3;
    /**
     * A successful result for this code stores the account and opens the Drive screen at once,
     * whereas plain REQUEST_CODE_SIGN_IN only stores the login flag.
     */
    public static final int REQUEST_CODE_SIGN_IN_AND_OPEN_DRIVE = 4;
    /**
     * Fixed tag under which the subscription-check holder fragment is looked up again.
     */
    private static final String REQUEST_HOLDER_FRAGMENT_TAG = "main_check_available_subscriptions_request_holder_fragment_tag";
    private static final String ACTIVITY_NAME = "Select file";
    /**
     * Request code for the ACTION_OPEN_DOCUMENT picker started by startNewFiles.
     */
    private static final int FILE_NEW_ACTION = 1002;
    /**
     * Callback to run when the purchase screen returns under request code 18 without any of the
     * four plan buttons; it is set to null after it runs, so it fires at most once.
     */
    private Callbacks mCallbackToMenu;
    /**
     * Set by startSupportActionMode and set back to null by the wrapper callback when the mode
     * ends, so onPageSelected only finishes a mode that is still open.
     */
    public ActionMode currentActionMode;
    /**
     * Category used as the target of local-file imports and of LocalFilesActivity; set through
     * setLastCategory.
     */
    private CategoryEntity mLastCategory;
    /**
     * Chooses what a granted storage permission opens: true opens LocalFilesActivity, false opens
     * the document picker.
     */
    public boolean mLastLocal = false;
    /**
     * Category id kept across the Google sign-in round trip, so the Drive screens open for the
     * same category; null when no category was given.
     */
    private Long mGoogleCategory = null;
    private int mLastCode;
    /**
     * Static, so the Google account, Drive file id and API client are shared by every instance of
     * this activity within the process and outlive activity recreation.
     */
    private static GoogleSignInAccount googleSignInAccount;
    private static AccountCredentialsHolder accountCredentialsHolder;
    private static DriveId mFileId;
    private static GoogleApiClient mGoogleApiClient;
    /**
     * Set when Dropbox OAuth starts from the drawer; onResume then asks BaseCloudFragment for the
     * token and clears the flag.
     */
    private boolean mNeedToken;
    /**
     * Drawer debounce flag, true for 500 ms after an accepted item tap.
     */
    private boolean mClicked;
    /**
     * Authentication state captured in onPause; the request code 11 result compares it with the
     * state after the returned screen.
     */
    private boolean isAuthenticatedBefore = true;
    /**
     * True only when onCreate ran without saved state; onResume uses it to make the first-resume
     * purchase offer once.
     */
    private boolean fromCreate;
    /**
     * True while an import progress dialog has been created; hide resets it so the next import
     * builds a new one.
     */
    private boolean mWasBuild;
    /**
     * Starts true, so import results that arrive before the first onResume are deferred; onPause
     * and onResume keep it current afterwards.
     */
    private boolean mPaused = true;
    /**
     * Starts true, so the first onResume runs hide once, which also builds the tabs through
     * refreshTabs.
     */
    private boolean mNeedHide = true;

    /**
     * Both flags gate checkForReimportAll: needCheckReimport stays set once a subscription is
     * confirmed, while needCheckReimport2, set by a plan pick under request code 18, is cleared by
     * the first check that sees it.
     */
    private boolean needCheckReimport = false;
    private boolean needCheckReimport2 = false;
    /**
     * Holds the subscription-check request; onPause unsubscribes it and
     * checkSubscriptionsToShowIfNeeded sets it up again on resume.
     */
    private ObservableHolderFragment<SubscriptionsResponse> requestHolderFragment;

    /**
     * Holds the views of activity_main: each annotated field names the view id it binds to, and
     * getViewHolder returns this holder to the base class. The static accessors take the holder as
     * a parameter. drawerToggle is not a layout view; setupSideNavigationMenu fills it in, and
     * setupListeners and onPostCreate read it afterwards.
     */
    private static final class ViewHolder {

        @InjectView(R.id.drawerLayout)
        private DrawerLayout drawerLayout;
        @InjectView(R.id.shadow)
        private ImageView shadow;
        @InjectView(R.id.pagerTabs)
        private ViewPagerTabs pagerTabs;
        @InjectView(R.id.pager)
        private ViewPagerEx pager;
        @InjectView(R.id.userEmail)
        private TextView userEmail;
        @InjectView(R.id.navigation)
        private NavigationView navigation;
        private ActionBarDrawerToggle drawerToggle;

        static DrawerLayout getDrawerLayout(ViewHolder holder) {
            return holder.drawerLayout;
        }

        static ActionBarDrawerToggle getDrawerToggle(ViewHolder holder) {
            return holder.drawerToggle;
        }

        static NavigationView getNavigation(ViewHolder holder) {
            return holder.navigation;
        }

        static ViewPagerEx getPager(ViewHolder holder) {
            return holder.pager;
        }

        static ViewPagerTabs getPagerTabs(ViewHolder holder) {
            return holder.pagerTabs;
        }

        static ImageView getShadow(ViewHolder holder) {
            return holder.shadow;
        }

        static void setDrawerToggle(ViewHolder holder, ActionBarDrawerToggle drawerToggle) {
            holder.drawerToggle = drawerToggle;
        }
    }

    /**
     * One holder per activity instance; final, so getViewHolder returns the same object every
     * time.
     */
    private final ViewHolder viewHolder = new ViewHolder();
    /**
     * Created by setupContentViews on first use and refreshed rather than replaced afterwards;
     * reset when request code 12 comes back cancelled for a logged-in user.
     */
    private ExamPagerAdapter mAdapter;
    /**
     * Guards checkForReimportAll so the reimport dialog is offered at most once between two
     * onResume calls.
     */
    private boolean mCalledReimport;
    /**
     * Set when a copied local file becomes ready while the activity is paused; onResume then
     * launches DownloadExamFileActivity with infoArray.
     */
    private boolean mNeedLaunchLocal;
    /**
     * Single-element list holding the copied local file, passed to
     * DownloadExamFileActivity.launchLocal.
     */
    private ArrayList<File> infoArray;
    /**
     * Set when the storage permission is denied; onResume shows the settings dialog with code 14
     * and clears it.
     */
    private boolean mNeedShowSettingsDialog;
    /**
     * Dialog shown while a picked file is copied: non-cancelable at first, made cancelable after
     * 10 s, and dismissed when the copy ends.
     */
    private AlertDialog dialogNewLocal;

    /**
     * Offers the purchase flow only when neither a subscription nor a Google Play purchase is
     * recorded, after refreshing the stored status first. When a purchase exists, the callback
     * runs at once. Otherwise the callback is kept in mCallbackToMenu so a request code 18 result
     * can run it later. mPauseItself is cleared so the coming pause does not set mNeedPurchase,
     * and mNeedPurchase is cleared because this offer already covers it.
     */
    public void toPurchases(Callbacks callbacks) {
        mCallbackToMenu = callbacks;
        restoreSubscriptionStatus();
        if (!isSubscriptionPurchased() && !VceSimulatorApplication.isPurchasedOnGooglePlay()) {
            mPauseItself = false;
            // With a callback, the callback overload of the launch is used; without one,
            // launchSubscriptionPurchaseFlowPrepare runs first, as in the other plain launches in
            // this class.
            if (callbacks != null) {
                launchSubscriptionPurchaseFlow(0, callbacks);
            } else {
                launchSubscriptionPurchaseFlowPrepare();
                launchSubscriptionPurchaseFlow(0);
            }
            mNeedPurchase = false;
        } else {
            // Already purchased: the guarded action, such as opening preferences from the drawer,
            // goes ahead directly.
            if (callbacks != null) {
                callbacks.onPressed();
            }
        }
    }

    /**
     * Variant without a callback: it sets mCallbackToMenu to null so a later request code 18
     * result runs no stale callback. It neither calls the prepare step nor clears mNeedPurchase;
     * onResume clears that flag itself after calling this.
     */
    public void toPurchases() {
        restoreSubscriptionStatus();
        if (!isSubscriptionPurchased() && !VceSimulatorApplication.isPurchasedOnGooglePlay()) {
            mCallbackToMenu = null;
            mPauseItself = false;
            launchSubscriptionPurchaseFlow(0);
        }
    }

    /**
     * Refreshes the server-side subscription info when the stored update time is more than a
     * second in the future or older than two days. PERIOD is 1000*60*60*24*2 = 172,800,000 ms.
     * Example: a time stored 50 hours ago passes the second test and a request starts; one stored
     * 10 hours ago passes neither test, so no request is made. The answer is handled by
     * RequestObserver.
     */
    private void checkSubscriptionsToShowIfNeeded() {

        // The static holder is set before the observable is built, because
        // createCheckSubscriptionObservable reads the user id and key from it.
        accountCredentialsHolder = CredentialsProvider.get(this);
        long subscriptionOurSettingsUpdateTime = accountCredentialsHolder.getSubscriptionOurSettingsUpdateTime();
        long PERIOD_FOR_UPDATE_SUBSCRIPTION_INFO = 1000 * 60 * 60 * 24 * 2;
        // The future-time test also covers a device clock set back since the last update, which
        // would otherwise block the refresh until the clock catches up.
        if (subscriptionOurSettingsUpdateTime > System.currentTimeMillis() + 1000
                || (subscriptionOurSettingsUpdateTime + PERIOD_FOR_UPDATE_SUBSCRIPTION_INFO < System.currentTimeMillis())) {
            // The holder fragment is found by its tag or created, then given the new observable;
            // the subscription happens only if the fragment reports that it holds one.
            requestHolderFragment = ObservableHolderFragment.restoreOrCreate(this, REQUEST_HOLDER_FRAGMENT_TAG);
            Observable<SubscriptionsResponse> checkDeviceAddObservable = createCheckSubscriptionObservable(getApplicationContext());
            requestHolderFragment.setObservable(checkDeviceAddObservable, true);
            if (requestHolderFragment.hasObservable()) {
                requestHolderFragment.subscribe(this, new MainActivity.RequestObserver());
            }
        }
    }

    /**
     * Builds the signed subscription-check request: RequestSigner signs the user id, key and
     * device id together, and the same three values are sent with the signature. It reads the
     * static accountCredentialsHolder, so checkSubscriptionsToShowIfNeeded must assign that field
     * before calling this.
     */
    private static Observable<SubscriptionsResponse> createCheckSubscriptionObservable(final Context context) {
        SubscriptionApi api = ApiProvider.getApi();
        String uniqueDeviceId = RequestSigner.getDeviceId(context);
        int userId = accountCredentialsHolder.getUserId();
        String userKey = accountCredentialsHolder.getUserKey();
        String requestSignature = RequestSigner.sign(userId, userKey, uniqueDeviceId);
        return api.checkSubscriptions(userId, userKey, uniqueDeviceId, requestSignature);
    }

    /**
     * Receives the subscription-check answer; onNext and onError both call complete first, so the
     * holder fragment never keeps a finished observable.
     */
    private class RequestObserver implements Observer<SubscriptionsResponse> {

        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable t) {
            complete();
        }

        /**
         * Maps the string form of the period list to four flags. Example: periods printing as "[1,
         * 3, 12]" give list1 true through "[1,", list2 true, list3 false and list4 true. The
         * update time is stamped only if this mapping succeeds, so a failed mapping or an onError
         * call leaves the old time and the check runs again on the next resume.
         */
        @Override
        public void onNext(SubscriptionsResponse result) {
            complete();
            if (result != null) {
                try {
                    accountCredentialsHolder.setSubscriptionsList1(result.getSubscriptionPeriods().toString().contains("[1,") || result.getSubscriptionPeriods().toString().contains("[1]"));
                    accountCredentialsHolder.setSubscriptionsList2(result.getSubscriptionPeriods().toString().contains("3"));
                    accountCredentialsHolder.setSubscriptionsList3(result.getSubscriptionPeriods().toString().contains("6"));
                    accountCredentialsHolder.setSubscriptionsList4(result.getSubscriptionPeriods().toString().contains("12"));
                    accountCredentialsHolder.setSubscriptionOurSettingsUpdateTime(System.currentTimeMillis());

                    // With an active subscription, the server dates are stored and the stored end
                    // date is read back in UTC; the purchased state changes only if that end lies
                    // after now. An inactive answer changes neither the dates nor the stored
                    // active flag.
                    boolean isSubscriptionActive = result.isSubscriptionActive();

                    if (isSubscriptionActive) {
                        accountCredentialsHolder.setSubscriptionEndDateTime(result.getEndDateTime());
                        accountCredentialsHolder.setSubscriptionStartDateTime(result.getStartDateTime());

                        AbstractInstant subEndDate = new DateTime(accountCredentialsHolder.getSubscriptionEndDateTime(), DateTimeZone.UTC);
                        accountCredentialsHolder.setSubscriptionActive(isSubscriptionActive);
                        if (accountCredentialsHolder.isSubscriptionActive() && subEndDate.isAfterNow()) {
                            updateSubscriptionPurchasedState(true);
                        }
                    }

                } catch (Exception e) {
                    // Any failure while mapping is printed and dropped; flags already stored
                    // before the failure keep their new values.
                    System.out.println("!!! result 93 Error " + e.getMessage());
                }
            }
        }

        /**
         * Unsubscribes and drops the observable, so the next checkSubscriptionsToShowIfNeeded can
         * start a fresh request.
         */
        private void complete() {
            requestHolderFragment.unsubscribeAndResetObservable();
        }
    }

    /**
     * Copies the picked document into the app's files directory and returns the new file, or null
     * if the document can't be opened or copied. It runs on the executor thread of the
     * FILE_NEW_ACTION branch. nameNew must end in a four-character extension such as .vce, because
     * the extension is cut off by length when a free name is picked.
     */
    private File downloadLocal(final Intent resultData, final String nameNew) {
        // Picks a free file name in the app's files directory
        Context context = getBaseContext();
        File filesDir = context.getFilesDir();
        // getName strips any directory part, so the fallback name "/exam.vce" becomes "exam.vce".
        String name = new File(nameNew).getName();
        File file = new File(filesDir, name);
        int index = 1;
        // Example: if exam.vce exists, index becomes 2 and exam(2).vce is tried next, then
        // exam(3).vce; the suffix (1) is never produced because index is incremented before use.
        while (file.exists()) {
            file = new File(filesDir, name.substring(0, name.length() - 4) + "(" + (++index) + ")" + ".vce");
        }
        ParcelFileDescriptor pfd = null;
        try {
            // Read-only descriptor from the content resolver; if the document can't be found, pfd
            // stays null and the method returns null before creating any stream.
            pfd = getContentResolver().openFileDescriptor(resultData.getData(), "r");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        if (pfd == null) {
            return null;
        }
        InputStream inputStream = new FileInputStream(pfd.getFileDescriptor());
        // try-with-resources closes the output stream. The input stream and the descriptor are
        // closed in finally, each in its own try, so a failure closing one doesn't skip the other.
        try (OutputStream outputStream = new FileOutputStream(file)) {
            int read;
            byte[] bytes = new byte[4096];
            while ((read = inputStream.read(bytes)) != -1) {
                outputStream.write(bytes, 0, read);
            }
            outputStream.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                pfd.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Reached only after the whole document has been copied and flushed.
        return file;
    }

    /**
     * Returns the account stored after Google sign-in; null until a sign-in succeeds and again
     * after clickOut.
     */
    public static GoogleSignInAccount getGoogleSignInAccount() {
        return googleSignInAccount;
    }

    /**
     * Returns the static Drive file id that the REQUEST_OPEN_FILES result passes to
     * DownloadExamFileActivity.
     */
    public static DriveId getmFileId() {
        return mFileId;
    }

    /**
     * The library's Google Drive entry. While no Google account is held, it signs in first: the
     * result of request code 4 then opens the Drive screen for the category.
     */
    public void openGoogleDrive(CategoryEntity category) {
        // Cleared before either launch, so the pause that follows does not queue a purchase offer.
        mPauseItself = false;
        mGoogleCategory = category != null ? category.getId() : null;
        if (googleSignInAccount != null) {
            GoogleDriveExamActivity.launch(this, mGoogleCategory);
            return;
        }
        // The client, built with the Drive API and file scope, is kept in the static field so
        // clickOut can disconnect it on sign-out.
        mGoogleApiClient = new GoogleApiClient.Builder(this).addApi(Drive.API).addScope(Drive.SCOPE_FILE).build();
        startActivityForResult(com.google.android.gms.auth.api.Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient),
                REQUEST_CODE_SIGN_IN_AND_OPEN_DRIVE);
    }

    /**
     * Ends an import on screen. It clears mWasBuild so the next import builds a new progress
     * dialog, dismisses the dialog if one is showing, and rebuilds the tabs after refreshTabs' 200
     * ms delay.
     */
    private void hide() {
        mWasBuild = false;
        ImportProgressDialog.dismissIfShowing(getSupportFragmentManager());
        refreshTabs();
    }

    /**
     * Brings the drawer into line with the current account, the cloud connections and the purchase
     * state. It runs on every resume and after each login, logout, sign-out or status change
     * handled in this class.
     */
    private void invalidateSideNavigationMenu() {
        final boolean isAuthenticated = getAccountCredentialsHolder().isAuthenticated();

        final Menu menu = ViewHolder.getNavigation(viewHolder).getMenu();
        // Each title is rebuilt from its plain string, which carries no span from an earlier call,
        // so the 1.15 scale stays fixed instead of growing with repeated calls.
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            final SpannableString spanString = new SpannableString(menu.getItem(
                    i).getTitle().toString());
            int end = spanString.length();
            spanString.setSpan(new RelativeSizeSpan(1.15f), 0, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            item.setTitle(spanString);
        }

        // The email text is taken as the second child of the first header view, so the header
        // layout must keep it at that index; a null child is skipped.
        final LinearLayout header = (LinearLayout) ViewHolder.getNavigation(viewHolder).getHeaderView(0);
        final TextView userEmailView = (TextView) header.getChildAt(1);
        if (userEmailView != null) {
            // A logged-out user sees the app name instead of an email.
            userEmailView.setText(isAuthenticated ? getAccountCredentialsHolder().getUserEmail() : getString(R.string.appName));
            userEmailView.setSelected(true);
        }

        // Login is visible only for a logged-out user; the logout item is hidden in every case.
        menu.findItem(R.id.login).setVisible(!isAuthenticated);
        menu.findItem(R.id.logout).setVisible(false);

        // A connected service shows its green item, which opens preferences from the drawer, in
        // place of the item that starts sign-in.
        if (BaseCloudFragment.getDropboxToken(this) != null) {
            menu.findItem(R.id.dropbox).setVisible(false);
            menu.findItem(R.id.dropbox_green).setVisible(true);
        } else {
            menu.findItem(R.id.dropbox).setVisible(true);
            menu.findItem(R.id.dropbox_green).setVisible(false);
        }

        if (((VceSimulatorApplication) getApplication()).getOneDriveClient() != null) {
            menu.findItem(R.id.onedrive).setVisible(false);
            menu.findItem(R.id.onedrive_green).setVisible(true);
        } else {
            menu.findItem(R.id.onedrive).setVisible(true);
            menu.findItem(R.id.onedrive_green).setVisible(false);
        }

        // The email, or an empty string when logged out, is copied into the default preferences
        // under preferenceKey_email; commit writes it synchronously.
        SharedPreferences.Editor editor =
                PreferenceManager.getDefaultSharedPreferences(this).edit();
        editor.putString(getString(R.string.preferenceKey_email), isAuthenticated ? getAccountCredentialsHolder().getUserEmail() : "");
        editor.commit();

        // The purchaseSubscription item is hidden on every call; purchases_new stays visible until
        // a subscription is purchased.
        menu.findItem(R.id.purchaseSubscription).setVisible(false);
        menu.findItem(R.id.purchases_new).setVisible(!isSubscriptionPurchased());
    }

    /**
     * Starts this activity from any context, without extras.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        context.startActivity(intent);
    }

    /**
     * Re-imports, in one ImportWorker job, the exams of guest-added library items whose stored
     * copy still exists; it is reached by a YES to dialog code 11. Six lists are filled in step,
     * so index i of each one describes the same file. The worker's states are translated into
     * ImportExamFilesTaskCallbacks calls.
     */
    private void reImport() {
        List<Long> libraryIds = getDatabaseHelper().getExamLibraryDao().findGuestAddedIds();
        Collection<Long> examIds = getDatabaseHelper().getExamDao().findIdsForLibraryItems(libraryIds);
        List<File> files = new ArrayList<>();
        List<Long> categoryIds = new ArrayList<>();
        List<String> examNameReal = new ArrayList<>();
        List<String> urls = new ArrayList<>();
        List<String> dropboxTokens = new ArrayList<>();
        List<String> onedriveTokens = new ArrayList<>();
        boolean startImport = false;
        for (Long id : examIds) {
            Exam exam = getDatabaseHelper().getExamDao().getById(id);
            ExamLibraryEntity entity = getDatabaseHelper().getExamLibraryDao().getById(exam.getExamLibraryItemId());
            // The stored copy is named by the library item's hash inside the files directory.
            File file = new File(getFilesDir(), entity.getHash());
            if (file.exists()) {
                files.add(file);
                examNameReal.add(file.getName());
                categoryIds.add(exam.getCategoryId());
                urls.add(entity.getShareUrl());
                dropboxTokens.add(entity.getShareDropboxString());
                onedriveTokens.add(entity.getShareOnedriveString());
            } else {
                // No stored copy, but the import had completed: the item is no longer marked
                // guest-added. startImport then makes the success path run when no file is queued.
                if (entity.isImportCompleted()) {
                    entity.setAddedByGuest(false);
                    getDatabaseHelper().getExamLibraryDao().update(entity);
                    startImport = true;
                }
            }
        }

        if (files.size() > 0) {
            // need_to_close is reset in the dropbox-sample preferences before the work starts;
            // commit writes it synchronously.
            getSharedPreferences("dropbox-sample", MODE_PRIVATE)
                    .edit()
                    .putBoolean("need_to_close", false)
                    .commit();
            // Cleared so the pause caused by the progress dialog or a later screen doesn't set
            // mNeedPurchase.
            mPauseItself = false;
            Data.Builder dataBuilder = new Data.Builder();
            // Gson is set up with FileTypeAdapter so File lists can be encoded; the same instance
            // decodes the worker's JSON output below.
            final Gson gson = new GsonBuilder().registerTypeAdapter(File.class, new FileTypeAdapter()).create();
            String categoryStringIds = gson.toJson(new LongCollectionParcelable(categoryIds));
            String filesString = gson.toJson(new FileCollectionParcelable(files));
            String stringExamNameReal = gson.toJson(new StringCollectionParcelable(examNameReal));
            String categoryStringUrls = gson.toJson(new StringCollectionParcelable(urls));
            String categoryStringDropboxTokens = gson.toJson(new StringCollectionParcelable(dropboxTokens));
            String categoryStringOnedriveTokens = gson.toJson(new StringCollectionParcelable(onedriveTokens));
            // These keys and JSON shapes form the input contract with ImportWorker; reimport marks
            // the job as a re-import.
            dataBuilder.putString("files_categories_ids", categoryStringIds);
            dataBuilder.putString("files", filesString);
            dataBuilder.putString("files_name_real", stringExamNameReal);
            dataBuilder.putString("share_url", categoryStringUrls);
            dataBuilder.putString("share_dropbox_string", categoryStringDropboxTokens);
            dataBuilder.putString("share_onedrive_string", categoryStringOnedriveTokens);
            dataBuilder.putBoolean("reimport", true);

            String IMPORT_WORK_TAG = "import_worker";
            OneTimeWorkRequest workRequest = new OneTimeWorkRequest.Builder(ImportWorker.class)
                    .setInputData(dataBuilder.build())
                    .addTag(IMPORT_WORK_TAG)
                    .build();
            // Enqueued once with a tag; progress and results are then followed through the
            // LiveData for this request's id.
            final WorkManager workManager = WorkManager.getInstance(this);
            workManager.enqueue(workRequest);
            final androidx.lifecycle.LiveData<WorkInfo> workInfoLiveData = workManager.getWorkInfoByIdLiveData(workRequest.getId());
            // observeForever is not tied to a lifecycle, so the observer removes itself once the
            // work reaches a finished state. Updates keep arriving while the activity is paused,
            // which onCompleted handles by deferring the dialog dismissal.
            workInfoLiveData.observeForever(new androidx.lifecycle.Observer<WorkInfo>() {

                @Override
                public void onChanged(WorkInfo workInfo) {
                    // Removal comes before dispatch, and the finished update is still handled
                    // below.
                    if (workInfo != null && workInfo.getState().isFinished()) {
                        workInfoLiveData.removeObserver(this);
                    }
                    if (workInfo != null) {
                        // Success: exam ids, failed positions and CRCs arrive as JSON lists; each
                        // error flag defaults to false when the key is absent.
                        if (workInfo.getState() == WorkInfo.State.SUCCEEDED) {
                            ImportExamFilesTaskCallbacks importExamFilesTaskCallbacks = new ImportExamFilesTaskCallbacks();

                            String examIdsJson = workInfo.getOutputData().getString("exam_ids");
                            ParcelableLongCollection examIds = gson.fromJson(examIdsJson, ParcelableLongCollection.class);
                            String failedPositionsJson = workInfo.getOutputData().getString("failed_positions");
                            ParcelableLongCollection failedPositions = gson.fromJson(failedPositionsJson, ParcelableLongCollection.class);
                            String importExamsCRCJson = workInfo.getOutputData().getString("exam_crc");
                            ParcelableLongCollection importExamsCRC = gson.fromJson(importExamsCRCJson, ParcelableLongCollection.class);
                            boolean server_error = workInfo.getOutputData().getBoolean("server_error", false);
                            boolean net_error = workInfo.getOutputData().getBoolean("net_error", false);
                            boolean license_error = workInfo.getOutputData().getBoolean("license_error", false);
                            String description_error = workInfo.getOutputData().getString("error_description");

                            importExamFilesTaskCallbacks.onSuccess(examIds, failedPositions, importExamsCRC, server_error, net_error, license_error, description_error);
                        } else if (workInfo.getState() == WorkInfo.State.FAILED) {
                            ImportExamFilesTaskCallbacks importExamFilesTaskCallbacks = new ImportExamFilesTaskCallbacks();

                            String failReasonString = workInfo.getOutputData().getString("fail_reason");
                            ImportExamTask.FailReason failReason = ImportExamTask.FailReason.parse(failReasonString);
                            String description_error = workInfo.getOutputData().getString("error_description");
                            String examIdsJson = workInfo.getOutputData().getString("exam_ids");
                            ParcelableLongCollection examIds = gson.fromJson(examIdsJson, ParcelableLongCollection.class);
                            String failedPositionsJson = workInfo.getOutputData().getString("failed_positions");
                            ParcelableLongCollection failedPositions = gson.fromJson(failedPositionsJson, ParcelableLongCollection.class);
                            String importExamsCRCJson = workInfo.getOutputData().getString("exam_crc");
                            ParcelableLongCollection importExamsCRC = gson.fromJson(importExamsCRCJson, ParcelableLongCollection.class);

                            importExamFilesTaskCallbacks.onFailure(failReason, description_error, examIds, failedPositions, importExamsCRC);
                        } else {
                            // Any other state is treated as progress. The defaults make
                            // progressLength at least 1 before the worker publishes anything:
                            // total_question_count 1 plus total_file_count 0 gives onProgress(0,
                            // 0, 0, 1).
                            Data outputData = workInfo.getProgress();
                            int fileQuestionCount = outputData.getInt("total_question_count", 1);
                            int fileQuestionProcessed = outputData.getInt("processed_question_count", 0);
                            int currentlyProcessedFileNumber = outputData.getInt("currently_processed_file_number", 0);
                            int totalFileCount = outputData.getInt("total_file_count", 0);
                            int progressLength = fileQuestionCount + totalFileCount;
                            if (progressLength > 0) {
                                ImportExamFilesTaskCallbacks importExamFilesTaskCallbacks = new ImportExamFilesTaskCallbacks();
                                importExamFilesTaskCallbacks.onProgress(currentlyProcessedFileNumber, totalFileCount,
                                        fileQuestionProcessed, fileQuestionCount);
                            }
                        }
                    }
                }

            });
        } else {
            // No file goes to the worker, but an item was unmarked above: onSucceeded runs
            // directly with an empty description and no error flags. It therefore refreshes
            // sessions, posts ImportFinishedEvent and shows notification_addedSuccessfully.
            if (startImport) {
                ImportExamFilesTaskCallbacks importExamFilesTaskCallbacks = new ImportExamFilesTaskCallbacks();
                importExamFilesTaskCallbacks.onSucceeded(null, null, null, false, false, false, "");
            }
        }
    }

    /**
     * Removes the logged-out user's data in dependency order. First the exams of the libraries
     * returned by findCompletedImportIds(false) and their sessions are deleted. Then library items
     * are marked as guest-added, categories no exam uses are removed and orphaned sessions are
     * deleted. Last, every exam_library row is set to not import-completed.
     */
    private void removeLoggedUserData() {
        List<Long> libraryIds = getDatabaseHelper().getExamLibraryDao().findCompletedImportIds(false);
        List<Long> examIds = getDatabaseHelper().getExamDao().findIdsForLibraryItems(libraryIds);
        getDatabaseHelper().getExamDao().deleteIds(examIds);
        getDatabaseHelper().getSessionDao().deleteSessionsByExamIds(examIds);
        getDatabaseHelper().getSessionDao().refresh();
        getDatabaseHelper().getExamLibraryDao()
                .markAsAddedByGuest(getDatabaseHelper());
        // Category ids are read only after the exams are deleted, so retainOnly keeps just the
        // categories still referenced by a remaining exam.
        List<Long> categoryIds = getDatabaseHelper().getExamDao().getCategoryIds();
        getDatabaseHelper().getCategoryDao().retainOnly(categoryIds);
        getDatabaseHelper().getSessionDao().deleteOrphanedSessions();
        setAllNotFull();
    }

    /**
     * Binds the pager to ExamPagerAdapter, refreshing the existing adapter instead of replacing
     * it; exceptions from the refresh or the binding are ignored.
     */
    private void setupContentViews() {
        if (mAdapter != null) {
            try {
                mAdapter.refresh(true);
            } catch (Exception e) {
            }
        } else {
            mAdapter = new ExamPagerAdapter(this, getSupportFragmentManager());
        }
        try {
            // Keeps up to two pages on each side of the current one alive.
            ViewHolder.getPager(viewHolder).setOffscreenPageLimit(2);
            ViewHolder.getPager(viewHolder).setAdapter(mAdapter);
            ViewHolder.getPagerTabs(viewHolder).setViewPager(ViewHolder.getPager(viewHolder));
        } catch (Exception e) {
        }
    }

    /**
     * Creates the drawer toggle before invalidateSideNavigationMenu runs; setupListeners and
     * onPostCreate read the toggle from the holder, so it must exist before they run.
     */
    private void setupSideNavigationMenu() {

        ViewHolder.setDrawerToggle(viewHolder, new ActionBarDrawerToggle(this, ViewHolder.getDrawerLayout(viewHolder), R.string.appName, R.string.appName));

        ViewHolder.getDrawerToggle(viewHolder).setDrawerIndicatorEnabled(true);
        invalidateSideNavigationMenu();
    }


    /**
     * Offers to reimport the logged user's exams once the subscription is purchased.
     */
    @Override
    protected void checkForReimportAll() {
        // Goes on only after a subscription was confirmed (needCheckReimport) or a plan was picked
        // under code 18 (needCheckReimport2); the second flag is consumed here.
        if (needCheckReimport || needCheckReimport2) {
            needCheckReimport2 = false;
        } else {
            return;
        }
        // mCalledReimport limits the dialog to one showing per resume; onResume clears it.
        boolean hasAccess = isSubscriptionPurchased();
        if (hasAccess && !mCalledReimport) {
            mCalledReimport = true;
            Collection<Long> libraryIds = getDatabaseHelper().getExamLibraryDao().findGuestAddedIds();
            Collection<Long> importExamIds = getDatabaseHelper().getExamDao().findIdsForLibraryItems(libraryIds);
            // The dialog appears only when guest-added library items exist and have exams; a YES
            // to its code 11 runs reImport through onConfirmationDialogResultReceived.
            if (libraryIds.size() > 0 && importExamIds.size() > 0) {
                if (!isFinishing()) {
                    ConfirmationDialog dialog = ConfirmationDialog.newInstance(11,
                            ConfirmationDialog.ButtonSet.YES_NO, R.string.dialog_importExamFullVersionAll_title,
                            R.string.dialog_importExamFullVersionAll_text);
                    dialog.show(getSupportFragmentManager(), null);
                }
            }
        }
    }

    /**
     * Signs out of Google Drive locally. It disconnects the static client if one was built, clears
     * the stored login flag and email, and drops the static account, so the next openGoogleDrive
     * signs in again.
     */
    public void clickOut() {

        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
        SharedPreferences.Editor editor =
                PreferenceManager.getDefaultSharedPreferences(this).edit();
        editor.putBoolean(getString(R.string.preferenceKey_Cloud_googledriveLogin), false);
        editor.putString(getString(R.string.preferenceKey_Cloud_googledriveLogin_email), "");
        editor.commit();
        googleSignInAccount = null;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_main;
    }

    /**
     * Returns the holder whose annotated fields name the views to bind.
     */
    @Override
    protected Object getViewHolder() {
        return viewHolder;
    }

    /**
     * Redraws the UI after returned screens, by request code; onActivityResult below switches on
     * some of the same codes separately. Example: code 8 with RESULT_OK rebuilds the tabs, sets
     * mNeedPurchase when billing is configured, then refreshes the drawer and the subscription
     * status. Code 8, 9 or 10 with RESULT_CANCELED finishes this activity.
     */
    @Override
    protected void handleActivityResult(int requestCode, int resultCode, Intent data) {
        super.handleActivityResult(requestCode, resultCode, data);
        // Code 6 rebuilds the tabs and moves to the third page; code 15 only rebuilds them.
        if (requestCode == 6) {
            refreshTabs2();
        }
        if (requestCode == 15) {
            refreshTabs();
        }
        if (resultCode == RESULT_CANCELED && (
                requestCode == 4
                        || requestCode == 11
                        || requestCode == 12
                        || requestCode == 8
                        || requestCode == 10)) {
            refreshTabs();
        }
        // mNeedPurchase is set only when billing is configured; the next onResume then offers the
        // purchase.
        if (resultCode == RESULT_OK && (requestCode == 12 || requestCode == 8 || requestCode == 10 || requestCode == 7)) {
            if (isBillingServiceConfiguredCorrectly2()) {
                mNeedPurchase = true;
            }
            refreshTabs();
        }
        if ((requestCode == 8 || requestCode == 10 || requestCode == 9)
                && resultCode == RESULT_OK) {
            invalidateSideNavigationMenu();
            restoreSubscriptionStatus();
            // Code 9 returning OK with no recorded purchase starts the purchase flow right away,
            // instead of waiting for onResume.
            if (requestCode == 9
                    && !isSubscriptionPurchased() &&
                    !VceSimulatorApplication.isPurchasedOnGooglePlay()) {
                if (isBillingServiceConfiguredCorrectly2()) {
                    mPauseItself = false;
                    launchSubscriptionPurchaseFlowPrepare();
                    launchSubscriptionPurchaseFlow(0);
                    mNeedPurchase = false;
                }
            }
        }
        if ((requestCode == 8 || requestCode == 10 || requestCode == 9)
                && resultCode == RESULT_CANCELED) {
            finish();
        }

    }

    /**
     * Handles results that carry data or change the account state. Cases 8, 11 and 12 count the
     * subscription as active only when the user is logged in, the stored active flag is set and
     * the stored end date, read in UTC, lies after now. An active subscription saves the completed
     * libraries and may lead to checkForReimportAll.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reset on every call; only cases 8, 11 and 12 can set it to true.
        boolean isSubscriptionActive = false;
        switch (requestCode) {
            case REQUEST_CODE_SIGN_IN:
                if (resultCode == RESULT_OK) {
                    try {
                        SharedPreferences.Editor editor =
                                PreferenceManager.getDefaultSharedPreferences(this).edit();
                        editor.putBoolean(getString(R.string.preferenceKey_Cloud_googledriveLogin), true);
                        // This case doesn't read the account from the result, so the email is
                        // written only if an account was stored earlier.
                        if (googleSignInAccount != null) {
                            editor.putString(getString(R.string.preferenceKey_Cloud_googledriveLogin_email), googleSignInAccount.getEmail());
                        }
                        editor.commit();
                    } catch (Exception e) {
                    }
                }
                break;
            case REQUEST_OPEN_FILES:
                if (resultCode == RESULT_OK) {
                    mPauseItself = false;
                    // Uses the category saved by openGoogleDrive together with the static file id
                    // and account.
                    DownloadExamFileActivity.launch(this, mGoogleCategory, mFileId, googleSignInAccount, false);
                }
                break;
            case REQUEST_CODE_SIGN_IN_AND_OPEN_DRIVE:
                if (resultCode == RESULT_OK) {
                    // The account is taken from the sign-in result before the preferences are
                    // written, so the stored email belongs to it.
                    googleSignInAccount = com.google.android.gms.auth.api.Auth.GoogleSignInApi.getSignInResultFromIntent(data).getSignInAccount();
                    SharedPreferences.Editor editor =
                            PreferenceManager.getDefaultSharedPreferences(this).edit();
                    editor.putBoolean(getString(R.string.preferenceKey_Cloud_googledriveLogin), true);
                    if (googleSignInAccount != null) {
                        editor.putString(getString(R.string.preferenceKey_Cloud_googledriveLogin_email), googleSignInAccount.getEmail());
                    }
                    editor.commit();
                    mPauseItself = false;
                    GoogleDriveExamActivity.launch(this, mGoogleCategory);
                }
                break;
            case 8:
                isSubscriptionActive = false;
                AbstractInstant subEndDate = new DateTime(getAccountCredentialsHolder().getSubscriptionEndDateTime(), DateTimeZone.UTC);
                if (getAccountCredentialsHolder().isAuthenticated()
                        && getAccountCredentialsHolder().isSubscriptionActive()
                        && subEndDate.isAfterNow()) {
                    isSubscriptionActive = true;
                }
                // needCheckReimport is set before the call because checkForReimportAll returns
                // early without it.
                if (resultCode == Activity.RESULT_OK && isSubscriptionActive) {
                    needCheckReimport = true;
                    checkForReimportAll();
                }
                if (isSubscriptionActive) {
                    getDatabaseHelper().getExamLibraryDao()
                            .saveCompletedLibraries(getDatabaseHelper());
                }
                break;
            case 11:
                subEndDate = new DateTime(getAccountCredentialsHolder().getSubscriptionEndDateTime(), DateTimeZone.UTC);
                if (getAccountCredentialsHolder().isAuthenticated()
                        && getAccountCredentialsHolder().isSubscriptionActive()
                        && subEndDate.isAfterNow()) {
                    isSubscriptionActive = true;
                }
                // Code 11 runs the reimport check only when the user was logged out at the last
                // pause, the returned screen was cancelled and the subscription is now active.
                if (!isAuthenticatedBefore && isSubscriptionActive
                        && resultCode == Activity.RESULT_CANCELED) {
                    needCheckReimport = true;
                    checkForReimportAll();
                }
                if (isSubscriptionActive) {
                    getDatabaseHelper().getExamLibraryDao()
                            .saveCompletedLibraries(getDatabaseHelper());
                }
                break;
            case 12:
                // Cancelled code 12: a logged-in user gets a reset and refreshed adapter; a
                // logged-out user is sent to RegisterActivity.
                if (resultCode == Activity.RESULT_CANCELED) {
                    if (getAccountCredentialsHolder().isAuthenticated()) {
                        if (mAdapter != null) {
                            mAdapter.reset();
                            try {
                                mAdapter.notifyDataSetChanged();
                                mAdapter.refresh(true);
                            } catch (Exception e) {
                            }
                        }
                    } else {
                        mPauseItself = false;
                        RegisterActivity.launch(this);
                    }
                }
                subEndDate = new DateTime(getAccountCredentialsHolder().getSubscriptionEndDateTime(), DateTimeZone.UTC);
                if (getAccountCredentialsHolder().isAuthenticated()
                        && getAccountCredentialsHolder().isSubscriptionActive()
                        && subEndDate.isAfterNow()) {
                    isSubscriptionActive = true;
                }
                if (resultCode == Activity.RESULT_OK && isSubscriptionActive) {
                    needCheckReimport = true;
                    checkForReimportAll();
                }
                if (isSubscriptionActive) {
                    getDatabaseHelper().getExamLibraryDao()
                            .saveCompletedLibraries(getDatabaseHelper());
                }
                break;
            // Code 18: the four result codes map to purchase flows 1 to 4, each after clearing the
            // stored refreshed flag.
            case 18: {
                if (resultCode == SelectPurchaseActivityOld.CODE_BTN_1) {
                    getAccountCredentialsHolder().setPurchasedRefreshed(false);
                    launchSubscriptionPurchaseFlowPrepare();
                    launchSubscriptionPurchaseFlow(1);
                }
                if (resultCode == SelectPurchaseActivityOld.CODE_BTN_2) {
                    getAccountCredentialsHolder().setPurchasedRefreshed(false);
                    launchSubscriptionPurchaseFlowPrepare();
                    launchSubscriptionPurchaseFlow(2);
                }
                if (resultCode == SelectPurchaseActivityOld.CODE_BTN_3) {
                    getAccountCredentialsHolder().setPurchasedRefreshed(false);
                    launchSubscriptionPurchaseFlowPrepare();
                    launchSubscriptionPurchaseFlow(3);
                }
                if (resultCode == SelectPurchaseActivityOld.CODE_BTN_4) {
                    getAccountCredentialsHolder().setPurchasedRefreshed(false);
                    launchSubscriptionPurchaseFlowPrepare();
                    launchSubscriptionPurchaseFlow(4);
                }
                // No plan button: the stored menu callback runs after 500 ms and is then set to
                // null, so it fires once.
                if (resultCode != SelectPurchaseActivityOld.CODE_BTN_1 &&
                        resultCode != SelectPurchaseActivityOld.CODE_BTN_2 &&
                        resultCode != SelectPurchaseActivityOld.CODE_BTN_3 &&
                        resultCode != SelectPurchaseActivityOld.CODE_BTN_4) {
                    if (mCallbackToMenu != null) {
                        executeDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (mCallbackToMenu != null) {
                                    if (mCallbackToMenu != null) {
                                        mCallbackToMenu.onPressed();
                                        mCallbackToMenu = null;
                                    }
                                }
                            }
                        }, 500);
                    }
                } else {
                    needCheckReimport2 = true;
                    mShowBanneronResume = false;
                }
                break;
            }
            // Picked document: its display name is resolved, and if it ends in .vce the file is
            // copied off the main thread and handed to DownloadExamFileActivity.
            case FILE_NEW_ACTION:
                if (resultCode == Activity.RESULT_OK) {
                    final Uri uri = data.getData();
                    String fileName = null;
                    Cursor cursor = null;
                    if (uri != null) {
                        // The copy dialog starts non-cancelable; the posted runnable makes it
                        // cancelable after 10 s if it is still showing.
                        dialogNewLocal = new AlertDialog.Builder(this).setCancelable(true).setTitle(getApplicationContext().getResources().getString(R.string.loading_copy_file)).setMessage(getApplicationContext().getResources().getString(R.string.loading_text_copy_file)).create();
                        dialogNewLocal.setCancelable(false);
                        dialogNewLocal.show();
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                if ((dialogNewLocal != null) && dialogNewLocal.isShowing()) {
                                    dialogNewLocal.setCancelable(true);
                                }
                            }
                        }, 10000);

                        Uri uri2 = data.getData();
                        String selectedUriString = uri2.toString();
                        File myFile = new File(selectedUriString);
                        String path = myFile.getAbsolutePath();
                        if (selectedUriString.startsWith("content://")) {
                            try {
                                cursor = getContentResolver().query(uri2, null, null, null, null);
                                if (cursor != null && cursor.moveToFirst()) {
                                    int index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                                    if (index >= 0) fileName = cursor.getString(index);
                                }
                            } catch (Exception e) {
                                ToastUtils.show(getApplicationContext(), "Problem with URI " + uri2, Toast.LENGTH_SHORT);
                            } finally {
                                if (cursor != null) cursor.close();
                            }
                        } else if (selectedUriString.startsWith("file://")) {
                            fileName = myFile.getName();
                        }
                    }
                    // The fallback keeps the leading slash: path /docs/exam.vce gives /exam.vce,
                    // which still passes the .vce test, and downloadLocal strips the slash.
                    if (fileName == null) fileName = data.getData().getPath().substring(data.getData().getPath().lastIndexOf("/"));

                    if (data.getData() != null && data.getData().getPath() != null && fileName.endsWith(".vce")) {
                        // A persistable read grant keeps the URI readable after this result;
                        // ACTION_OPEN_DOCUMENT URIs allow it.
                        getContentResolver().takePersistableUriPermission(data.getData(),
                                Intent.FLAG_GRANT_READ_URI_PERMISSION);

                        // Copies the picked file off the main thread
                        ExecutorService executor = Executors.newFixedThreadPool(10);
                        // Results are posted back to the main looper, because the dialog, the
                        // toasts and the launches must run on the UI thread.
                        final Handler handler = new Handler(Looper.getMainLooper());

                        try {
                            final String finalFileName = fileName;
                            executor.execute(new Runnable() {

                                @Override
                                public void run() {

                                    try {

                                        final File file = downloadLocal(data, finalFileName);

                                        // post returns false when the main looper is quitting; the
                                        // dialog is then dismissed from the worker thread instead.
                                        if (!handler.post(new Runnable() {

                                            @Override
                                            public void run() {
                                                if (dialogNewLocal != null) {
                                                    dialogNewLocal.dismiss();
                                                }
                                                if (file == null) {
                                                    ToastUtils.show(getApplicationContext(), R.string.notification_invalidExamFile_copy, Toast.LENGTH_SHORT);
                                                } else {
                                                    infoArray = new ArrayList<>();
                                                    infoArray.add(file);

                                                    // A copied file still needs a network connection
                                                    // before the download screen starts.
                                                    if (!NetworkUtils.isConnected(MainActivity.this)) {
                                                        ToastUtils.show(MainActivity.this, R.string.notification_noInternetConnection, Toast.LENGTH_LONG);
                                                    } else {
                                                        // While paused, the launch is deferred to onResume
                                                        // through mNeedLaunchLocal.
                                                        if (mPaused) {
                                                            mNeedLaunchLocal = true;
                                                        } else {
                                                            DownloadExamFileActivity.launchLocal(MainActivity.this, mLastCategory != null ? mLastCategory.getId() : null, infoArray, true, true, false, true);
                                                        }
                                                    }
                                                }
                                            }
                                        })) {
                                            if ((dialogNewLocal != null)) {
                                                dialogNewLocal.dismiss();
                                            }
                                        }
                                    } catch (Exception e) {
                                        if ((dialogNewLocal != null)) {
                                            dialogNewLocal.dismiss();
                                        }
                                    }
                                }
                            });
                            // shutdown lets the queued copy finish and then releases the pool's
                            // threads.
                            executor.shutdown();
                        } catch (Exception e) {
                            if ((dialogNewLocal != null)) {
                                dialogNewLocal.dismiss();
                            }
                        }
                    } else {
                        if (dialogNewLocal != null) {
                            dialogNewLocal.dismiss();
                        }
                        if (fileName.endsWith(".vce")) {
                            ToastUtils.show(this, R.string.notification_invalidExamFile, Toast.LENGTH_LONG);
                        } else {
                            ToastUtils.show(this, R.string.notification_invalidExamFile_past, Toast.LENGTH_LONG);
                        }
                    }
                }
                break;
            case 111101: {
                // feedback sending result
                if (resultCode == Activity.RESULT_CANCELED) {
                    ToastUtils.show(this, R.string.notification_feedbackSendingFailed, android.widget.Toast.LENGTH_SHORT);
                } else if (resultCode == Activity.RESULT_OK) {
                    ToastUtils.show(this, R.string.notification_feedbackSent, android.widget.Toast.LENGTH_SHORT);
                }
                break;
            }
        }
    }

    /**
     * Back closes an open drawer first and leaves the screen only when the drawer is closed.
     */
    @Override
    public void onBackPressed() {
        if (ViewHolder.getDrawerLayout(viewHolder).isDrawerOpen(ViewHolder.getNavigation(viewHolder))) {
            ViewHolder.getDrawerLayout(viewHolder).closeDrawer(ViewHolder.getNavigation(viewHolder));
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Receives confirmation-dialog answers by request code, and only YES answers act. Code 14
     * opens this app's system details page, 1 logs out of the account, 10 signs out of Google
     * Drive, 9 removes the token through BaseCloudFragment.removeToken and 11 starts reImport.
     */
    @Subscribe
    public void onConfirmationDialogResultReceived(ConfirmationResult result) {
        if (result.getRequestCode() == 14 && result.getResult() ==
                ConfirmationDialog.DialogResult.YES) {
            final Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            final Uri uri = Uri.fromParts("package", getPackageName(), null);
            intent.setData(uri);
            this.startActivity(intent);
        }
        if (result.getRequestCode() == 1 && result.getResult() ==
                ConfirmationDialog.DialogResult.YES) {
            // logging out
            getAccountCredentialsHolder().setAuthenticated(false);
            // The authenticated flag is cleared before the data removal and the drawer refresh, so
            // the drawer shows login again; LogoutEvent goes to subscribers and the tabs are
            // rebuilt last.
            removeLoggedUserData();
            invalidateSideNavigationMenu();
            handleUserLogout();
            postEvent(new LogoutEvent());
            refreshTabs();
        }
        if (result.getRequestCode() == 10 && result.getResult() ==
                ConfirmationDialog.DialogResult.YES) {
            // logging out
            clickOut();
            invalidateSideNavigationMenu();
        }
        if (result.getRequestCode() == 9 && result.getResult() ==
                ConfirmationDialog.DialogResult.YES) {
            // logging out
            BaseCloudFragment.removeToken(MainActivity.this);
            invalidateSideNavigationMenu();
        }
        if (result.getRequestCode() == 11 && result.getResult() ==
                ConfirmationDialog.DialogResult.YES) {
            reImport();
        }
    }

    /**
     * Sends a user who has neither a subscription nor a login to RegisterActivity on top of this
     * screen, clearing mPauseItself so that pause queues no purchase offer. fromCreate is set only
     * without saved state, so a recreated activity doesn't repeat the first-resume offer.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Workarounds.applyWorkaroundToFixRelaunchingMainActivity(this);
        if (!VceSimulatorApplication.isSubscribed && !getAccountCredentialsHolder().isAuthenticated()) {
            mPauseItself = false;
            RegisterActivity.launch(this);
        }
        if (savedInstanceState == null) {
            fromCreate = true;
        }
        setRootInsets(findViewById(R.id.container_root));
    }

    /**
     * The drawer toggle gets the item first, so the home button opens or closes the drawer.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (ViewHolder.getDrawerToggle(viewHolder).onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Switching pages finishes any open action mode, except while the pager is restoring its saved
     * state.
     */
    @Override
    public void onPageSelected(int position) {
        if (!ViewHolder.getPager(viewHolder).isRestoringInstanceState()) {
            if (currentActionMode != null) {
                currentActionMode.finish();
                currentActionMode = null;
            }
        }
    }

    /**
     * Records state for the next resume: mPaused defers UI work and isAuthenticatedBefore feeds
     * request code 11. A pause while mPauseItself is still true, meaning no launch in this class
     * cleared it, sets mNeedPurchase. The subscription request is dropped so no answer reaches a
     * paused screen.
     */
    @Override
    protected void onPause() {
        super.onPause();
        mPaused = true;
        isAuthenticatedBefore = getAccountCredentialsHolder().isAuthenticated();
        if (mPauseItself) mNeedPurchase = true;
        if (requestHolderFragment != null) {
            requestHolderFragment.unsubscribeAndResetObservable();
        }
    }

    /**
     * syncState sets the drawer indicator from the drawer's restored open state; the toggle must
     * already exist from setupSideNavigationMenu.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        ViewHolder.getDrawerToggle(viewHolder).syncState();
    }

    /**
     * Storage permission answers arrive under REQUEST_CODE_SIGN_IN. A grant opens
     * LocalFilesActivity or the document picker according to mLastLocal; a denial sets a flag so
     * onResume offers the settings dialog.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_CODE_SIGN_IN:
                for (int i = 0; i < permissions.length; i++) {
                    String permission = permissions[i];
                    // Matched by substring, so the full android.permission name passes.
                    if (permission.contains("WRITE_EXTERNAL_STORAGE")) {
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            if (mLastLocal) {
                                mPauseItself = false;
                                LocalFilesActivity.launch(this, mLastCategory);
                            } else {
                                mPauseItself = false;
                                startNewFiles();
                            }
                        }
                        if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                            mNeedShowSettingsDialog = true;
                        }
                    }
                }
                break;
        }
    }


    /**
     * Replays deferred work in order: the pending local launch, the progress-dialog dismissal, the
     * settings prompt and the Dropbox token fetch, then the drawer and the purchase offers, and
     * last the subscription check. Example: the first resume after a fresh start, with a logged-in
     * user and billing ready, calls toPurchases once and clears fromCreate. If billing isn't
     * ready, the same test is retried once after 2900 ms.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Allows one reimport dialog per resume.
        mCalledReimport = false;
        mPaused = false;
        if (mNeedLaunchLocal) {
            mNeedLaunchLocal = false;
            DownloadExamFileActivity.launchLocal(MainActivity.this, mLastCategory != null ? mLastCategory.getId() : null, infoArray, true, true, false, true);
        }
        if (mNeedHide) {
            mNeedHide = false;
            hide();
        }
        if (mNeedShowSettingsDialog) {
            ConfirmationDialog.newInstance(14, ConfirmationDialog.ButtonSet.YES_CANCEL,
                    R.string.dialog_settings_title,
                    R.string.dialog_settings_text).show(getSupportFragmentManager(), null);
        }
        mNeedShowSettingsDialog = false;
        // Learning mode is switched off in preferences each time this screen resumes.
        AnswerColorResolver.putBoolean(getApplicationContext(), PreferenceKeys.IS_LEARNING_ENABLED, false);
        // RefreshEvent tells subscribers to reload their data.
        postEvent(new RefreshEvent());
        // After the Dropbox OAuth screen started from the drawer returns, the token is requested
        // once.
        if (mNeedToken) {
            mNeedToken = false;
            BaseCloudFragment.requestDropboxToken(this);
        }
        invalidateSideNavigationMenu();
        boolean needLaunched = false;
        // With the banner flag on, a later pause counts as an outside pause unless a launch clears
        // mPauseItself first.
        if (mShowBanneronResume) {
            mPauseItself = true;
        }
        if (isBillingServiceConfiguredCorrectly2()) {
            if (getAccountCredentialsHolder().isAuthenticated() && fromCreate) {
                fromCreate = false;
                toPurchases();
                mNeedPurchase = false;
                needLaunched = true;
            }
        } else {
            executeDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing() &&
                            getAccountCredentialsHolder().isAuthenticated() && fromCreate
                            && isBillingServiceConfiguredCorrectly2()) {
                        fromCreate = false;
                        toPurchases();
                        mNeedPurchase = false;
                    }
                }
            }, 2900);
        }

        // need_to_purchase in the ExamResultsActivityNew preferences is a one-shot request: it is
        // cleared with apply before it is acted on.
        if (getSharedPreferences("ExamResultsActivityNew", MODE_PRIVATE).getBoolean("need_to_purchase", false)) {
            getSharedPreferences("ExamResultsActivityNew", MODE_PRIVATE).edit()
                    .putBoolean("need_to_purchase", false)
                    .apply();
            if (isBillingServiceConfiguredCorrectly2()) {
                toPurchases();
                mNeedPurchase = false;
                needLaunched = true;
            }
        }

        if (!needLaunched && mShowBanneronResume) {
            mPauseItself = true;
        }
        // An outside pause recorded by onPause, or a result that set mNeedPurchase, ends here in a
        // purchase offer when billing is configured.
        if (mNeedPurchase && isBillingServiceConfiguredCorrectly2()) {
            mPauseItself = false;
            toPurchases();
            mNeedPurchase = false;
        }
        // Restored, so only the one resume after a plan pick under code 18 skips the banner step.
        mShowBanneronResume = true;
        // Runs last and may start a new request, since onPause released the previous one.
        checkSubscriptionsToShowIfNeeded();
    }


    /**
     * False while a launch from this class is under way; onPause turns a true value into
     * mNeedPurchase.
     */
    public boolean mPauseItself = true;
    /**
     * Set by outside pauses and by some activity results when billing is configured; onResume
     * consumes it through toPurchases.
     */
    private boolean mNeedPurchase = false;
    /**
     * False only for the resume that follows a plan pick under request code 18.
     */
    private boolean mShowBanneronResume = true;

    /**
     * Reacts to billing status changes. With a purchase in mLastPurchase, it rechecks that
     * purchase when the stored account isn't marked active, throttled by LAST_CHECK_TIME. Without
     * one, it runs the reimport check for an active subscription that hasn't ended. Example: a
     * last check at 1,000,000 ms and now at 1,002,000 ms gives 1,003,000 > now, with last < now,
     * so no recheck; at 1,004,000 ms it runs.
     */
    @Override
    protected void onSubscriptionStatusChanged() {
        postEvent(new RefreshEvent());
        if (mLastPurchase != null) {
            long lastCheckPurchaseTime = androidx.preference.PreferenceManager.getDefaultSharedPreferences(this).getLong(LAST_CHECK_TIME,
                    0);
            long currentTimeMillis = System.currentTimeMillis();
            // A stored time at or after now, as after a clock change, also allows a recheck.
            if (DELAY_BEFORE_CHECK_SUBSCRIPTION_CHANGED + lastCheckPurchaseTime <=
                    currentTimeMillis ||
                    lastCheckPurchaseTime >= currentTimeMillis) {
                boolean darkMode =
                        getAccountCredentialsHolder().isSubscriptionActive();
                // The recheck runs only when the stored account isn't marked active.
                if (!darkMode) {
                    checkSubscriptionStatus(mLastPurchase);
                }
            }
        } else {
            AbstractInstant subEndDate = new DateTime(getAccountCredentialsHolder().getSubscriptionEndDateTime(), DateTimeZone.UTC);
            if (getAccountCredentialsHolder().isSubscriptionActive() && subEndDate.isAfterNow()) {
                needCheckReimport = true;
                checkForReimportAll();
            }
        }
        invalidateSideNavigationMenu();
    }

    /**
     * Refreshes the adapter with false, unlike the refresh(true) in setupContentViews; does
     * nothing before the adapter exists.
     */
    public void refreshSessionTabs() {
        if (mAdapter != null) {
            mAdapter.refresh(false);
        }
    }

    /**
     * Rebuilds the tabs after 200 ms: it clears the tabs and the pager views, then redoes the
     * binding on the UI thread. Nothing happens if the tabs view isn't bound.
     */
    public void refreshTabs() {
        executeDelayed(new Runnable() {
            @Override
            public void run() {
                if (ViewHolder.getPagerTabs(viewHolder) != null) {
                    ViewHolder.getPagerTabs(viewHolder).removeAllTabs();
                    ViewHolder.getPager(viewHolder).removeAllViews();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setupContentViews();
                        }
                    });
                }
            }
        }, 200);
    }

    /**
     * Same as refreshTabs, then selects page index 2, the third page; used for request code 6.
     */
    public void refreshTabs2() {
        executeDelayed(new Runnable() {
            @Override
            public void run() {
                if (ViewHolder.getPagerTabs(viewHolder) != null) {
                    ViewHolder.getPagerTabs(viewHolder).removeAllTabs();
                    ViewHolder.getPager(viewHolder).removeAllViews();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setupContentViews();
                            ViewHolder.getPager(viewHolder).setCurrentItem(2);
                        }
                    });
                }
            }
        }, 200);
    }

    /**
     * Marks every exam_library row as not import-completed with one raw UPDATE; a database failure
     * is rethrown unchecked, which stops removeLoggedUserData at its last step.
     */
    public void setAllNotFull() {
        try {
            getDatabaseHelper().getExamLibraryDao().getDao().updateRaw("UPDATE exam_library SET is_import_completed = 0");
        } catch (Exception e) {
            throw new RuntimeException("UPDATE query failed.", e);
        }
    }

    /**
     * Locked mode keeps the drawer closed and blocks opening it by swipe.
     */
    public void setDrawerEnabled(boolean enabled) {
        ViewHolder.getDrawerLayout(viewHolder).setDrawerLockMode(
                enabled ? DrawerLayout.LOCK_MODE_UNLOCKED : DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    public void setLastCategory(CategoryEntity category) {
        mLastCategory = category;
    }

    /**
     * Home-as-up is enabled with a custom back icon; presses reach onOptionsItemSelected, where
     * the drawer toggle handles them.
     */
    @Override
    protected void setupActionBar(ActionBar actionBar) {
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.btn_back_top);
    }

    /**
     * Wires the drawer toggle, page changes and drawer items. Item taps are debounced: a tap
     * within 500 ms of an accepted one is ignored. The listener returns false, so NavigationView
     * doesn't show the tapped item as selected.
     */
    @Override
    protected void setupListeners() {
        ViewHolder.getDrawerLayout(viewHolder).setDrawerListener(ViewHolder.getDrawerToggle(viewHolder));
        ViewHolder.getPager(viewHolder).addOnPageChangeListener(this);
        // null keeps the menu icons' own colours instead of a tint.
        ViewHolder.getNavigation(viewHolder).setItemIconTintList(null);
        // Redraws the drawer once OneDrive sign-in reports success, so onedrive_green replaces the
        // sign-in item.
        ResultCallback<Void> onLoggedinResultCallback = new ResultCallback2<Void>(this) {
               @Override
               public void success(Void resultValue) {
                   invalidateSideNavigationMenu();
               }

           }
           ;
        ViewHolder.getNavigation(viewHolder).setNavigationItemSelectedListener((MenuItem item) -> {
            if (!mClicked) {
                mClicked = true;
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        mClicked = false;
                    }
                }, 500);
                // The drawer is closed for every accepted tap, before the item's action runs.
                ViewHolder.getDrawerLayout(viewHolder).closeDrawer(ViewHolder.getNavigation(viewHolder));
                switch (item.getItemId()) {

                    case R.id.logout:
                        ConfirmationDialog.newInstance(1, ConfirmationDialog.ButtonSet.YES_CANCEL,
                                R.string.dialog_logout_title,
                                R.string.dialog_logout_text).show(getSupportFragmentManager(), null);
                        break;
                    case R.id.feedback:
                        FeedbackDialogFragment.newInstance().show(getSupportFragmentManager(), null);
                        break;
                    case R.id.login:
                        mPauseItself = false;
                        // The value 8 passed here matches the code that handleActivityResult and
                        // onActivityResult both handle.
                        LoginActivity.launch(this, 8);
                        break;
                    case R.id.settings:
                        // Preferences open only after the purchase check: at once when a purchase
                        // exists, otherwise through mCallbackToMenu when request code 18 returns
                        // without a plan.
                        toPurchases(new Callbacks() {
                            @Override
                            public void onPressed() {
                                mPauseItself = false;
                                PreferencesActivity.launch(MainActivity.this, false);
                            }
                        });
                        break;
                    case R.id.about:
                        mPauseItself = false;
                        AboutActivity.launch(this);
                        break;
                    case R.id.dropbox_green:
                        mPauseItself = false;
                        PreferencesActivity.launch(MainActivity.this, true);
                        break;
                    case R.id.dropbox:
                        // The token is fetched in onResume after the OAuth screen returns.
                        mNeedToken = true;
                        mPauseItself = false;
                        Auth.startOAuth2Authentication(MainActivity.this, getString(R.string.dropbox_app_key));
                        break;
                    case R.id.onedrive_green:
                        mPauseItself = false;
                        PreferencesActivity.launch(MainActivity.this, true);
                        break;
                    case R.id.onedrive:
                        VceSimulatorApplication application = (VceSimulatorApplication) getApplication();
                        // Signs in only when no client exists; a connected OneDrive shows
                        // onedrive_green instead, which opens preferences.
                        if (application.getOneDriveClient() == null) {
                            application.signIn(this, onLoggedinResultCallback);
                        }
                        break;
                    case R.id.purchases_new:
                        mPauseItself = false;
                        launchSubscriptionPurchaseFlowOld(0);
                        break;
                    case R.id.purchaseSubscription:
                        mPauseItself = false;
                        launchSubscriptionPurchaseFlowOld(0);
                        break;
                }
            }
            return false;
        });
    }

    /**
     * Builds the drawer before the pager content.
     */
    @Override
    protected void setupViews() {
        setupSideNavigationMenu();
        setupContentViews();
    }

    public void showShadow(boolean show) {
        if (show) {
            ViewHolder.getShadow(viewHolder).setVisibility(View.VISIBLE);
        } else {
            ViewHolder.getShadow(viewHolder).setVisibility(View.GONE);
        }
    }

    /**
     * Action run after a purchase check passes, or after the purchase screen is left without a
     * plan.
     */
    public interface Callbacks {
        void onPressed();
    }

    /**
     * Any MIME type can be picked; the .vce check happens when the FILE_NEW_ACTION result arrives.
     */
    public void startNewFiles() {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        startActivityForResult(intent, FILE_NEW_ACTION);
    }

    /**
     * Wraps the callback so currentActionMode is set back to null when the mode is destroyed.
     */
    @Override
    public ActionMode startSupportActionMode(ActionMode.Callback callback) {
        currentActionMode = super.startSupportActionMode(new CurrentActionModeCallback(callback));
        return currentActionMode;
    }

    private class CurrentActionModeCallback extends ActionModeCallbackWrapper {
        private CurrentActionModeCallback(ActionMode.Callback wrapped) {
            super(wrapped);
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            super.onDestroyActionMode(mode);
            currentActionMode = null;
        }
    }

    /**
     * Maps import outcomes to toasts, dialogs and the progress dialog. A new instance is created
     * for each WorkInfo update, so shared state lives in the activity fields mWasBuild, mNeedHide
     * and mDescription.
     */
    private class ImportExamFilesTaskCallbacks extends ImportExamTask.ImportCallback {

        @Override
        protected void notImported(int examId) {

        }

        /**
         * Shows error toasts for network and license errors, refreshes sessions, posts
         * ImportFinishedEvent and closes the progress display. It then shows one result toast: the
         * server's description if there is one, kept in mDescription for a later onFailed; else
         * the server-error text; else success. errorDescription must not be null.
         */
        @Override
        protected void onSucceeded(List<Long> importedExamIds, final List<Long> notImportedExamIds, final List<Long> registeredExamsIdList, boolean serverError, boolean netError, boolean licenseError, String errorDescription) {
            if (netError) {
                ToastUtils.show(MainActivity.this,
                        getResources().getString(R.string.notification_bradebexAccount_unknownError),
                        Toast.LENGTH_SHORT);
            }
            if (licenseError) {
                ToastUtils.show(MainActivity.this, getResources().getString(R.string.notification_accountBradebex_acc), Toast.LENGTH_SHORT);
            }

            getDatabaseHelper().getSessionDao().refresh();

            postEvent(new ImportFinishedEvent());

            onCompleted();
            if (errorDescription.length() > 0) {
                mDescription = errorDescription;
                ToastUtils.show(MainActivity.this, "" + errorDescription, Toast.LENGTH_LONG);
            } else
                if (serverError) {
                ToastUtils.show(MainActivity.this, R.string.notification_added_server_error, Toast.LENGTH_LONG);

            } else {
                ToastUtils.show(MainActivity.this, R.string.notification_addedSuccessfully, Toast.LENGTH_LONG);
            }
        }

        /**
         * Closes the progress display and shows the update-required dialog.
         */
        @Override
        protected void onAppUpdateRequired(final String errorDescription) {
            onCompleted();
            ErrorDialogs.create(MainActivity.this,
                    R.string.dialog_applicationUpdateRequired_title,
                    R.string.dialog_applicationUpdateRequired_text)
                    .show(getSupportFragmentManager());
        }

        @Override
        protected void onProgressChanged(int currentFileNumber, int totalFileCount, int processedQuestionCount, int totalQuestionCount) {
            // The progress dialog is created once per import; hide clears the flag. onStarted sets
            // the same flag.
            if (!mWasBuild) {
                mWasBuild = true;
                ImportProgressDialog.newInstance(0L)
                        .show(getSupportFragmentManager());
            }
            // Each update goes to the progress dialog found through the fragment manager.
            ImportProgressDialog.updateProgress(getSupportFragmentManager(), currentFileNumber, totalFileCount, processedQuestionCount, totalQuestionCount);
        }

        /**
         * Shows the dialog at the start and sets the flag, so onProgressChanged doesn't create a
         * second one.
         */
        @Override
        protected void onStarted() {
            mWasBuild = true;
            ImportProgressDialog.newInstance(0L)
                    .show(getSupportFragmentManager());
        }

        /**
         * With no description, it shows the last stored server description or the generic
         * invalid-file text and then finishes the activity; with a description, it shows an error
         * dialog unless the activity is finishing.
         */
        @Override
        protected void onFailed(String errorDescription, List<Long> examId, List<Long> position, List<Long> crcsTable) {

            onCompleted();

            if (errorDescription == null) {
                if (mDescription.length() > 0) {
                    ToastUtils.show(MainActivity.this, mDescription, Toast.LENGTH_LONG);
                } else {
                    ToastUtils.show(MainActivity.this, R.string.notification_invalidExamFile, Toast.LENGTH_LONG);
                }
                finish();
            } else if (!isFinishing()) {
                ErrorDialogs.createWithMessage(MainActivity.this, R.string.dialog_receiveExamKeyFailed_title, errorDescription)
                        .show(getSupportFragmentManager());
            }
        }

        /**
         * Hides the progress dialog now, or through mNeedHide in the next onResume when paused.
         */
        private void onCompleted() {
            if (mPaused) {
                mNeedHide = true;
            } else {
                hide();
            }
        }

        /**
         * A network failure closes the progress display and shows the no-connection toast.
         */
        @Override
        protected void onNetworkError(String errorDescription) {
            onCompleted();
            ToastUtils.show(MainActivity.this, R.string.notification_noInternetConnection, Toast.LENGTH_LONG);
        }
    }
    /**
     * Last server error description from onSucceeded; onFailed shows it when it gets none. Empty
     * until set.
     */
    private String mDescription = "";

}
