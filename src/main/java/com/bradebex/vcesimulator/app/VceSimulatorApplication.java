/*
 * Application object that holds process-wide state for the exam simulator. Static fields keep the
 * app context, the files directory, the sync manager with its one selected listener, and the
 * currently shown question view with its index; these let question-changed intents be applied to
 * the matching view. Instance fields pass data between screens: selected files, pending exam
 * items, a selected image, a saved bundle and account details. The OneDrive client sits in an
 * atomic reference that signIn fills and logOut clears. On first creation, onCreate copies the
 * bundled sample exam out of assets and imports it into the database, and it records that the
 * import was attempted so it runs only once.
 */
package com.bradebex.vcesimulator.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDexApplication;

import com.bradebex.vcesimulator.R;
import com.bradebex.vcesimulator.database.DatabaseHelper;
import com.bradebex.vcesimulator.exam.question.state.CreateTreeInnerState;
import com.bradebex.vcesimulator.exam.question.state.DropAndConnectInnerState;
import com.bradebex.vcesimulator.exam.question.state.ListAndReorderInnerState;
import com.bradebex.vcesimulator.intent.CreateTreeQuestionChangedIntent;
import com.bradebex.vcesimulator.intent.DragAndDropQuestionChangedIntent;
import com.bradebex.vcesimulator.intent.DropAndConnectQuestionChangedIntent;
import com.bradebex.vcesimulator.intent.ListAndReorderQuestionChangedIntent;
import com.bradebex.vcesimulator.preference.model.AppPreferences;
import com.bradebex.vcesimulator.preference.model.AppPreferencesFactory;
import com.bradebex.vcesimulator.task.ExamLibraryImporter;
import com.bradebex.vcesimulator.view.question.QuestionView;
import com.onedrive.sdk.core.ClientException;
import com.welritix.utilsdk.database.model.ExamLibraryEntity;
import com.welritix.utilsdk.exam.image.Image;
import com.welritix.utilsdk.exam.question.state.DragAndDropQuestionInnerState;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import unnamed.BillingListener;
import unnamed.BitmapEncoder;
import unnamed.ClientConfigFactory;
import unnamed.ComponentProvider;
import unnamed.CreateTreeQuestion;
import unnamed.Crc32Util;
import unnamed.DatabaseAccess;
import unnamed.DragAndDropQuestion;
import unnamed.DriveClientFactory;
import unnamed.DropAndConnectQuestion2;
import unnamed.Exam;
import unnamed.ExamDocument;
import unnamed.ExamLoader;
import unnamed.ExamFiles;
import unnamed.ListAndReorderQuestion2;
import unnamed.LogLevel;
import unnamed.NetworkStatus;
import unnamed.OneDriveClient;
import unnamed.ResultCallback;
import unnamed.ResultCallback2;
import unnamed.SessionProvider;
import unnamed.SyncManager;

public class VceSimulatorApplication extends MultiDexApplication {

    private String accountName;
    private String accountEmail;

    /**
     * Hand-off data between screens: each value lives only as long as the process and is plain
     * set/get, with no copying.
     */
    private ArrayList<File> selectedFiles;
    private ArrayList<ExamFiles.ExamFileInfo> pendingItems;
    private ExamFiles.ExamFileInfo pendingItem;

    private Image selectedImage;
    private Bundle savedBundle;

    private static File filesDirectory;
    private ConnectivityManager connectivityManager;

    private static Context appContext;
    private static int activeQuestionIndex;
    /**
     * Together with activeQuestionIndex, this decides which incoming question-changed intent is
     * applied; both must be set by the question screen before applyQuestionChangedIntent does
     * anything.
     */
    private static QuestionView currentQuestionView;
    private static SyncManager syncManager;

    /**
     * The listener most recently registered through selectSyncItem; it is removed from the sync
     * manager before another one is added.
     */
    private static BillingListener selectedSyncItem;

    static String clientId = NetworkStatus.getClientId();

    public static List<String> subscriptionProductIds = Arrays.asList("monthly_subscription", "quarterly_subscription",
            "semiannual_subscription", "annual_subscription");

    /**
     * Null while signed out. signIn sets the reference on success, and a successful logout clears
     * it.
     */
    private final AtomicReference<OneDriveClient> oneDriveClientRef = new AtomicReference<>();

    public static boolean isSubscribed;

    public static void setActiveQuestionIndex(int activeQuestionIndex) {
        VceSimulatorApplication.activeQuestionIndex = activeQuestionIndex;
    }

    public static void setPurchasedOnGooglePlay(boolean purchasedOnGooglePlay) {
        // Relies on appContext, so it must run after onCreate. commit writes the preference
        // synchronously before returning.
        PreferenceManager.getDefaultSharedPreferences(getAppContext()).edit().putBoolean(
                getAppContext().getString(R.string.preferenceKey_is_purchased_on_gp),
                purchasedOnGooglePlay).commit();
    }

    public static void selectSyncItem(BillingListener billingListener, boolean force) {
        // Does nothing until initSyncManager has created a manager. Registration is redone only
        // when force is set, when nothing is selected yet, or when the listener differs from the
        // selected one by equals, so the same listener is not added twice.
        if (syncManager != null) {
            if (force || selectedSyncItem == null || !selectedSyncItem.equals(billingListener)) {
                if (selectedSyncItem != null) {
                    syncManager.removeListener(selectedSyncItem);
                }

                selectedSyncItem = billingListener;
                syncManager.addListener(billingListener);
            }
        }
    }

    public static void applyQuestionChangedIntent(Intent intent) {
        // Each of the four question types is checked independently. An intent changes the view
        // only when it is valid for the view's question type and its question index equals
        // activeQuestionIndex; otherwise it is ignored. The new inner state replaces the
        // question's state, and then the view is told to refresh.
        if (currentQuestionView != null) {
            if (currentQuestionView.getQuestion() instanceof DropAndConnectQuestion2
                    && DropAndConnectQuestionChangedIntent.isValidIntent(intent)
                    && DropAndConnectQuestionChangedIntent.getQuestionIndex(intent) == activeQuestionIndex) {
                DropAndConnectInnerState state = DropAndConnectQuestionChangedIntent.getInnerState(intent);

                ((DropAndConnectQuestion2) currentQuestionView.getQuestion()).setState(state);
                currentQuestionView.onQuestionStateChanged();
            }

            if (currentQuestionView.getQuestion() instanceof CreateTreeQuestion
                    && CreateTreeQuestionChangedIntent.isValidIntent(intent)
                    && CreateTreeQuestionChangedIntent.getQuestionIndex(intent) == activeQuestionIndex) {
                CreateTreeInnerState state = CreateTreeQuestionChangedIntent.getInnerState(intent);

                ((CreateTreeQuestion) currentQuestionView.getQuestion()).setState(state);
                currentQuestionView.onQuestionStateChanged();
            }

            if (currentQuestionView.getQuestion() instanceof ListAndReorderQuestion2
                    && ListAndReorderQuestionChangedIntent.isValidIntent(intent)
                    && ListAndReorderQuestionChangedIntent.getQuestionIndex(intent) == activeQuestionIndex) {
                ListAndReorderInnerState state = ListAndReorderQuestionChangedIntent.getInnerState(intent);

                ((ListAndReorderQuestion2) currentQuestionView.getQuestion()).setState(state);
                currentQuestionView.onQuestionStateChanged();
            }

            if (currentQuestionView.getQuestion() instanceof DragAndDropQuestion
                    && DragAndDropQuestionChangedIntent.isValidIntent(intent)
                    && DragAndDropQuestionChangedIntent.getQuestionIndex(intent) == activeQuestionIndex) {
                DragAndDropQuestionInnerState state = DragAndDropQuestionChangedIntent.getInnerState(intent);

                ((DragAndDropQuestion) currentQuestionView.getQuestion()).setState(state);
                currentQuestionView.onQuestionStateChanged();
            }
        }
    }

    private ComponentProvider createOneDriveConfig() {
        ComponentProvider config = ClientConfigFactory.create(new SessionProvider() {
            @Override
            public String getClientId() {
                return "YOUR_ONEDRIVE_CLIENT_ID";
            }

            @Override
            public String[] getScopes() {
                // Scopes requested at sign-in cover read/write drive access, the app folder and
                // offline access, which allows a refresh token.
                return new String[]{"onedrive.readwrite", "onedrive.appfolder", "wl.offline_access"};
            }
        });
        config.getLogger().setLevel(LogLevel.Debug);
        return config;
    }

    private File copySampleExamFromAssets() throws IOException {
        // Always writes to the same name in the files directory, overwriting any earlier copy.
        File file = new File(getFilesDir(), "Exam Sample.vce");

        InputStream is = getAssets().open("Exam Sample.vce");
        OutputStream os = null;
        try {
            os = new FileOutputStream(file);
            // The copy goes through a 100 KB buffer, writing only the bytesRead bytes returned by
            // each read, until read returns -1.
            byte[] chunk = new byte[1024 * 100];

            int bytesRead;
            while ((bytesRead = is.read(chunk)) != -1) {
                os.write(chunk, 0, bytesRead);
            }

            os.flush();
        } finally {
            // The nested finally closes the input stream even when closing the output stream
            // throws.
            try {
                if (os != null) {
                    os.close();
                }
            } finally {
                is.close();
            }
        }

        return file;
    }

    /**
     * Progress callback handed to the sample-exam importer; progress is not shown during that
     * import.
     */
    private static void onImportProgress(int total, int cur) {
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static VceSimulatorApplication getInstance(Context context) {
        // Casts the application context, so it works with any Context from this process.
        return (VceSimulatorApplication) context.getApplicationContext();
    }

    public static SyncManager getSyncManager() {
        return syncManager;
    }

    public static File getFilesDirectory() {
        return filesDirectory;
    }

    private void importSampleExam() throws IOException, SQLException {
        // The helper is acquired here and released in the outer finally, whether the import
        // succeeds or throws.
        DatabaseHelper databaseHelper = DatabaseAccess.getHelper(this);
        try {
            ExamDocument.Loader documentAccess = ExamDocument.createLoader(this);
            File sampleExamFile = copySampleExamFromAssets();

            // The CRC32 of the copied file is passed to the importer as the exam's hash.
            String hash = Crc32Util.compute(sampleExamFile);
            ExamDocument document = ExamLoader.load(documentAccess, sampleExamFile, false);
            // A null document means the file could not be loaded, and nothing is imported.
            if (document != null) {
                ExamLibraryEntity result;
                try {
                    result = new ExamLibraryImporter(getFilesDir(),
                            VceSimulatorApplication::onImportProgress,
                            databaseHelper,
                            document,
                            hash,
                            getApplicationContext(),
                            true,
                            null,
                            null,
                            null).call();
                } finally {
                    // The loaded document is released even if the importer throws. In that case
                    // the exception propagates and no Exam row is created.
                    document.release();
                }

                // After import, the library entry is updated with the file name, and then an Exam
                // row named for the sample is created that points to it, with the file's size.
                result.setOriginalFileName(sampleExamFile.getName());

                databaseHelper.getExamLibraryDao().update(result);

                Exam exam = new Exam();
                exam.setExamLibraryItem(result);
                exam.setSize(sampleExamFile.length());
                exam.setName("Exam Sample");
                databaseHelper.getExamDao().create(exam);
            }
        } finally {
            DatabaseAccess.releaseDatabase();
        }
    }

    public static void initSyncManager(Context context, boolean force) {
        // With force, any existing manager is disposed and replaced; without force, an existing
        // manager is kept as is.
        if (force) {
            if (syncManager != null) {
                syncManager.dispose();
                syncManager = null;
            }
        }

        if (syncManager == null) {
            // Roles and one-time buyables are empty lists, so only the subscription product ids
            // are handed to the manager.
            List<String> roles = Arrays.asList();
            List<String> buyables = Arrays.asList();

            syncManager = new SyncManager(context, roles, buyables, subscriptionProductIds, clientId, true);
        }
    }

    public static boolean isPurchasedOnGooglePlay() {
        // Defaults to false when the preference has never been written; like the setter, it needs
        // appContext from onCreate.
        return PreferenceManager.getDefaultSharedPreferences(getAppContext()).getBoolean(
                getAppContext().getString(R.string.preferenceKey_is_purchased_on_gp),
                false);
    }

    public static void setCurrentQuestionView(QuestionView currentQuestionView) {
        VceSimulatorApplication.currentQuestionView = currentQuestionView;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public void setAccountEmail(String accountEmail) {
        this.accountEmail = accountEmail;
    }

    public void setSelectedFiles(ArrayList<File> selectedFiles) {
        this.selectedFiles = selectedFiles;
    }

    public void setPendingItem(ExamFiles.ExamFileInfo pendingItem) {
        this.pendingItem = pendingItem;
    }

    public void setPendingItems(ArrayList<ExamFiles.ExamFileInfo> pendingItems) {
        this.pendingItems = pendingItems;
    }

    public void logOut() {
        // With no client (never signed in or already logged out), this returns without doing
        // anything.
        if (oneDriveClientRef.get() == null) {
            return;
        }

        oneDriveClientRef.get().getAuthenticator().logout(new ResultCallback<Void>() {
            @Override
            public void success(Void result) {
                // The client is cleared only on success. On failure it stays set and a toast shows
                // the error.
                oneDriveClientRef.set(null);
            }

            @Override
            public void failure(ClientException ex) {
                Toast.makeText(getBaseContext(), "Logout error "+ ex, Toast.LENGTH_LONG).show();
            }
        });
    }


    /**
     * synchronized, like getOneDriveClient, so sign-in and client reads do not interleave on this
     * object. On success the client is stored before the caller's callback runs with null, so the
     * callback can already use getOneDriveClient.
     */
    public synchronized void signIn(Activity activity, final ResultCallback<Void> callback) {
        ResultCallback2<OneDriveClient> authCallback = new ResultCallback2<OneDriveClient>(activity) {
            @Override
            public void success(OneDriveClient result) {
                oneDriveClientRef.set(result);
                // Notify the listener
                callback.success(null);
            }

            @Override
            public void failure(ClientException ex) {
                System.out.println("!!! onedrive failure " + ex.getMessage());
                callback.failure(ex);
            }
        };

        new DriveClientFactory.Builder().setConfig(createOneDriveConfig()).loginAndBuild(activity, authCallback);
    }

    public String getAccountName() {
        return accountName;
    }

    public String getAccountEmail() {
        return accountEmail;
    }

    public ArrayList<File> getSelectedFiles() {
        return selectedFiles;
    }

    public ExamFiles.ExamFileInfo getPendingItem() {
        return pendingItem;
    }

    public ArrayList<ExamFiles.ExamFileInfo> getPendingItems() {
        return pendingItems;
    }

    @Override public void onCreate() {
        super.onCreate();
        // These static values are set here, before any screen runs, and the static preference
        // helpers and getAppContext depend on them.
        connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        filesDirectory = getFilesDir();
        appContext = this;
        BitmapEncoder.init(this);

        AppPreferences appPreferences = AppPreferencesFactory.build(this);
        // The flag is set even when the import throws and the exception is swallowed, so the
        // sample import is attempted only once per install.
        if (!appPreferences.isSampleExamImported()) {
            try {
                importSampleExam();
            } catch (Exception ex) {
            }
            appPreferences.setSampleExamImported(true);
        }
    }

    public synchronized OneDriveClient getOneDriveClient() {
        // Returns null while signed out; otherwise returns the client stored by signIn.
        if (oneDriveClientRef.get() == null) {
            return null;
        }
        return oneDriveClientRef.get();
    }

    public Image getSelectedImage() {
        return selectedImage;
    }

    public Bundle getSavedBundle() {
        return savedBundle;
    }

    public void setSelectedImage(Image selectedImage) {
        this.selectedImage = selectedImage;
    }

    public void setSavedBundle(Bundle savedBundle) {
        this.savedBundle = savedBundle;
    }
}
