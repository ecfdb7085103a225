/*
 * Shows one exam in a tabbed pager and keeps its last-opened time current in the database, loading
 * the exam by the id passed in the intent extras. The static launch methods stop repeated starts:
 * a second start is dropped until the activity pauses or more than 2 seconds pass. Subscription
 * callbacks from the billing base class drive purchase flows and, when the subscription is active,
 * may offer to re-import this exam. A confirmed re-import runs as a WorkManager ImportWorker job,
 * and its state updates go to ImportExamFilesTaskCallbacks. That class shows progress, reports the
 * outcome and rebuilds the pager around the possibly new exam id held in mExamId.
 */
package com.bradebex.vcesimulator.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.view.ActionMode;
import androidx.lifecycle.Observer;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.viewpager.widget.ViewPager;
import androidx.work.Data;

import com.bradebex.vcesimulator.R;
import com.bradebex.vcesimulator.app.VceSimulatorApplication;
import com.bradebex.vcesimulator.task.ImportExamTask;
import com.bradebex.vcesimulator.task.ImportWorker;
import com.bradebex.vcesimulator.view.ViewPagerEx;
import com.valrivio.util.viewinjector.InjectView;
import com.valrivio.view.ViewPagerTabs;
import com.welritix.utilsdk.database.model.ExamLibraryEntity;
import com.welritix.utilsdk.util.parcelable.FileCollectionParcelable;
import com.welritix.utilsdk.util.parcelable.LongCollectionParcelable;
import com.welritix.utilsdk.util.parcelable.ParcelableLongCollection;
import com.welritix.utilsdk.util.parcelable.StringCollectionParcelable;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import unnamed.ActionModeCallbackWrapper;
import unnamed.ConfirmationDialog;
import unnamed.ConfirmationResult;
import unnamed.DatabaseResult;
import org.joda.time.DateTimeZone;
import unnamed.ErrorDialogs;
import unnamed.Exam;
import unnamed.ExamPagerAdapter2;
import unnamed.FileTypeAdapter;
import unnamed.ImportFinishedEvent;
import unnamed.ImportProgressDialog;
import unnamed.RefreshEvent;
import unnamed.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import org.joda.time.DateTime;
import unnamed.Subscribe;
import org.joda.time.base.AbstractInstant;

/**
 * Listens to its own pager so that a page change made by the user ends any open action mode.
 */
public class ExamActivity extends SubscriptionBillingActivity implements ViewPager.OnPageChangeListener {
    private static final String EXTRA_EXAM_ID = "exam_id";
    private static final String EXTRA_INITIAL_TAB_INDEX = "initial_tab_index";

    /**
     * Static, so it is shared by every launch call in the process; launch sets it and onPause
     * clears it.
     */
    private static boolean mStarting = false;
    /**
     * Time in milliseconds of the last accepted launch, used for the 2000 ms timeout that lets a
     * start through while mStarting is still set.
     */
    private static long mLastTry = 0;

    private final ViewHolder viewHolder = new ViewHolder();

    /**
     * Set by startSupportActionMode; cleared when the mode is destroyed or when the user changes
     * page.
     */
    private ActionMode currentActionMode;
    /**
     * Stored by toPurcases and run later from the request-18 result when no purchase button was
     * chosen; cleared when request 9 starts a purchase flow.
     */
    private MainActivity.Callbacks mCallbackToMenu;
    /**
     * Starts true and is set false in onResume; onCompleted reads it to choose between hiding the
     * progress dialog now and leaving the "mNeedHide" flag.
     */
    private boolean mPaused = true;

    /**
     * Each constant carries the pager tab index that launch writes into the intent and setupViews
     * selects.
     */
    public enum Mode {
        MODES(0),
        SESSIONS(1),
        HISTORY(2);

        private final int tabIndex;

        Mode(int tabIndex) {
            this.tabIndex = tabIndex;
        }
    }

    private Exam exam;
    private int initialTabIndex;

    /**
     * Launches ExamActivity with selected exam and tab
     *
     * @param activity activity to start exam activity from
     * @param exam     exam to open
     * @param mode     initial tab to show
     */
    public static void launch(Activity activity, Exam exam, Mode mode) {
        // Opens the exam by its id through the id overload, then sets updatedAt on the passed
        // object.
        launch(activity, exam.getId(), mode);
        exam.setUpdatedAt(System.currentTimeMillis());
    }

    /**
     * Launches ExamActivity with selected exam and tab
     *
     * @param activity activity to start exam activity from
     * @param examId   id of the exam to open
     * @param mode     initial tab to show
     */
    public static void launch(Activity activity, long examId, Mode mode) {
        // Debounce: the first call starts the activity. While mStarting stays set, a later call
        // starts it only once more than 2000 ms have passed since mLastTry. For example, with
        // mLastTry at 10000 a call at 11500 is dropped and a call at 12001 goes through. Both
        // branches build the same intent and use request code 11.
        if (!mStarting) {
            mLastTry = System.currentTimeMillis();
            mStarting = true;

            Intent intent = new Intent(activity, ExamActivity.class);
            intent.putExtra(EXTRA_EXAM_ID, examId);
            intent.putExtra(EXTRA_INITIAL_TAB_INDEX, mode.tabIndex);

            activity.startActivityForResult(intent, 11);
        } else {
            if (mLastTry + 2000 < System.currentTimeMillis()) {
                mLastTry = System.currentTimeMillis();
                mStarting = true;

                Intent intent = new Intent(activity, ExamActivity.class);
                intent.putExtra(EXTRA_EXAM_ID, examId);
                intent.putExtra(EXTRA_INITIAL_TAB_INDEX, mode.tabIndex);

                activity.startActivityForResult(intent, 11);
            }
        }
    }

    @Override
    protected Object getViewHolder() {
        return viewHolder;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_exam;
    }

    /**
     * Id of the exam shown now; initExam reloads from it, and a successful re-import replaces it
     * with the imported exam's id.
     */
    private long mExamId;

    @Override
    protected void onBeforeViewsInitialized(DatabaseResult<Bundle> result) {
        super.onBeforeViewsInitialized(result);

        final Bundle extras = getIntent().getExtras();
        // Bundle.getLong returns 0 when the extra is absent.
        final long examId = extras.getLong(EXTRA_EXAM_ID);
        exam = getDatabaseHelper().getExamDao().getById(examId);
        initialTabIndex = extras.getInt(EXTRA_INITIAL_TAB_INDEX);

        mExamId = examId;

        initExam();
    }

    /**
     * Reloads the exam from mExamId, stamps updatedAt with the current time and writes it back. It
     * runs when the activity opens and after every re-import completes.
     */
    private void initExam() {
        exam = getDatabaseHelper().getExamDao().getById(mExamId);
        exam.setUpdatedAt(System.currentTimeMillis());
        getDatabaseHelper().getExamDao().update(exam);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Applies window insets to the root container of activity_exam.
        setRootInsets(findViewById(R.id.container_root));
    }

    @Override
    protected void setupActionBar(ActionBar actionBar) {
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setSubtitle(exam.getName());
        actionBar.setHomeAsUpIndicator(R.drawable.btn_back_top);
    }

    @Override
    protected void setupViews() {
        // The adapter is built around the current exam; handleActivityResult and onCompleted
        // rebuild it the same way to refresh every tab.
        viewHolder.pager.setAdapter(new ExamPagerAdapter2(this, getSupportFragmentManager(), exam));
        viewHolder.pagerTabs.setViewPager(viewHolder.pager);
        // initialTabIndex comes from the extras and is 0, the MODES tab, when the extra is absent.
        viewHolder.pager.setCurrentItem(initialTabIndex);
    }

    @Override
    protected void setupListeners() {
        viewHolder.pager.addOnPageChangeListener(this);
    }

    @Override
    protected void handleActivityResult(int requestCode, int resultCode, Intent data) {
        super.handleActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_CANCELED && (requestCode == 4 || requestCode == 2)) {
            try {
                viewHolder.pager.setAdapter(new ExamPagerAdapter2(this, getSupportFragmentManager(), exam));
                if (requestCode == 4)
                    viewHolder.pager.setCurrentItem(ExamActivity.Mode.SESSIONS.tabIndex);
            } catch (Exception e) {
            }
        }

        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 2:
                    finish();
                    break;
                // Refreshes the status first. The purchase flow starts only if it is still
                // unpurchased and VceSimulatorApplication.isPurchasedOnGooglePlay() is false. The menu callback is
                // dropped so it cannot fire later.
                case 9:
                    restoreSubscriptionStatus();
                    if (!isSubscriptionPurchased() && !VceSimulatorApplication.isPurchasedOnGooglePlay()) {
                        mCallbackToMenu = null;
                        launchSubscriptionPurchaseFlowPrepare();
                        launchSubscriptionPurchaseFlow(0);
                    }
                    // The activity closes after request 9 whether or not a purchase flow was
                    // started.
                    finish();
                    break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 18) {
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
            if (resultCode != SelectPurchaseActivityOld.CODE_BTN_1
                    && resultCode != SelectPurchaseActivityOld.CODE_BTN_2
                    && resultCode != SelectPurchaseActivityOld.CODE_BTN_3
                    && resultCode != SelectPurchaseActivityOld.CODE_BTN_4
                    && mCallbackToMenu != null) {
                // The callback runs 500 ms later and is cleared after it runs, so it fires at most
                // once.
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
        }
    }

    @Override
    protected void onSubscriptionStatusChanged() {
        postEvent(new RefreshEvent());

        if (mLastPurchase != null) {
            long lastCheckTime = androidx.preference.PreferenceManager.getDefaultSharedPreferences(this)
                    .getLong("last_check_purchase_time", 0);
            long currentTime = System.currentTimeMillis();

            if ((lastCheckTime + MainActivity.DELAY_BEFORE_CHECK_SUBSCRIPTION_CHANGED) <= currentTime
                    || lastCheckTime >= currentTime) {
                if (!getAccountCredentialsHolder().isSubscriptionActive()) {
                    checkSubscriptionStatus(mLastPurchase);
                }
            }
        } else {
            // Without a last purchase, re-import is offered only when the subscription is active
            // and endDateTime.isAfterNow() holds.
            AbstractInstant endDateTime = new DateTime(getAccountCredentialsHolder().getSubscriptionEndDateTime(), DateTimeZone.UTC);
            if (getAccountCredentialsHolder().isSubscriptionActive() && endDateTime.isAfterNow()) {
                checkForReimportAll();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Clearing the flag lets the next launch call start the activity at once, without the 2000
        // ms wait.
        mStarting = false;
    }

    @Override
    protected void onResume() {
        super.onResume();

        mPaused = false;
        // Consumes the "need_to_purchase" flag from the "ExamResultsActivityNew" preferences,
        // clearing it before acting so it triggers only once, then starts the purchase path with
        // no menu callback.
        if (getSharedPreferences("ExamResultsActivityNew", Context.MODE_PRIVATE).getBoolean("need_to_purchase", false)) {
            getSharedPreferences("ExamResultsActivityNew", Context.MODE_PRIVATE).edit().putBoolean("need_to_purchase", false).apply();
            toPurcases(null);
        }
    }

    @Override
    public ActionMode startSupportActionMode(ActionMode.Callback callback) {
        // Wraps the callback so the stored mode is cleared when it is destroyed, and keeps the
        // returned mode for onPageSelected.
        return currentActionMode = super.startSupportActionMode(new CurrentActionModeCallback(callback));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button closes the activity, and the item is still passed to the base class.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    // ViewPager's page change listener

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Page changes replayed while the pager restores its saved state leave the action mode
        // open.
        if (!viewHolder.pager.isRestoringInstanceState()) {
            // if selected page scroll changed due to user actions
            if (currentActionMode != null) {
                currentActionMode.finish();
                currentActionMode = null;
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    // Holds view references

    private static class ViewHolder {
        /**
         * The pager is a ViewPagerEx because onPageSelected needs its isRestoringInstanceState
         * check.
         */
        @InjectView(R.id.pager)
        private ViewPagerEx pager;
        @InjectView(R.id.pagerTabs)
        private ViewPagerTabs pagerTabs;
    }

    /**
     * An action mode callback wrapper which forgets the current action mode after it is destroyed
     */
    private class CurrentActionModeCallback extends ActionModeCallbackWrapper {
        private CurrentActionModeCallback(ActionMode.Callback callback) {
            super(callback);
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            super.onDestroyActionMode(mode);

            // Clearing the reference keeps onPageSelected from finishing a mode that is already
            // destroyed.
            currentActionMode = null;
        }
    }

    /**
     * Stores the callback for the request-18 result handling. If already purchased, or isPurchasedOnGooglePlay() is
     * true, the callback runs immediately instead of a purchase flow starting.
     */
    public void toPurcases(MainActivity.Callbacks call) {
        mCallbackToMenu = call;
        // The status is refreshed before the purchased check so the decision uses the current
        // state.
        restoreSubscriptionStatus();
        if (!isSubscriptionPurchased() && !VceSimulatorApplication.isPurchasedOnGooglePlay()) {
            launchSubscriptionPurchaseFlowPrepare();
            launchSubscriptionPurchaseFlow(0);
        } else {
            // With a null callback, as from onResume, an already purchased state does nothing
            // here.
            if (call != null) call.onPressed();
        }
    }

    // offers to re-import this exam when its library item has to be imported again
    @Override
    protected void checkForReimportAll() {
        if (isSubscriptionPurchased()) {
            // Collects the library item ids that need re-import and maps them to exam ids. The
            // dialog, request 17, appears only when this exam is among them. For example, library
            // items 5 and 8 mapping to exams {12, 40} with mExamId 40 shows the dialog; with
            // mExamId 7 it does not.
            Collection<ExamLibraryEntity> needReimports = getDatabaseHelper().getExamLibraryDao().getNeedingReimport();
            Collection<Long> libraryItemIds = new ArrayList<>();
            for (ExamLibraryEntity needReimport : needReimports) {
                libraryItemIds.add(needReimport.getIdValue());
            }
            Collection<Long> examsNeedReimport = getDatabaseHelper().getExamDao().findIdsForLibraryItems(libraryItemIds);
            if (needReimports.size() > 0 && examsNeedReimport.size() > 0 && examsNeedReimport.contains(mExamId)) {
                ConfirmationDialog
                        .newInstance(17,
                                ConfirmationDialog.ButtonSet.YES_NO,
                                R.string.dialog_importExamFullVersion_title,
                                R.string.dialog_importExamFullVersion_text)
                        .show(getSupportFragmentManager(), null);
            }
        }
    }

    @Subscribe
    public void onConfirmationDialogResultReceived(ConfirmationResult result) {
        // Only a YES on request 17 acts; results from other confirmation dialogs are ignored here.
        if (result.getRequestCode() == 17 && result.getResult() == ConfirmationDialog.DialogResult.YES) {
            reImport();
        }
    }

    /**
     * Builds parallel lists in which index i of each list describes the same file. Each list holds
     * at most one entry: the stored file named by the library item's hash in the app's files
     * directory. If that file does not exist, nothing is enqueued.
     */
    private void reImport() {
        List<File> files = new ArrayList<>();
        List<String> fileOriginalNames = new ArrayList<>();
        List<String> sharedUrls = new ArrayList<>();
        List<String> shareDropboxString = new ArrayList<>();
        List<String> shareOnedriveString = new ArrayList<>();
        List<Long> categoryIds = new ArrayList<>();

        Exam currentExam = getDatabaseHelper().getExamDao().getById(mExamId);
        ExamLibraryEntity currentExamLibraryEntity = getDatabaseHelper().getExamLibraryDao().getById(currentExam.getExamLibraryItemId());
        File file = new File(getFilesDir(), currentExamLibraryEntity.getHash());
        if (file.exists()) {
            files.add(file);
            fileOriginalNames.add(file.getName());
            categoryIds.add(currentExam.getCategoryId());
            sharedUrls.add(currentExamLibraryEntity.getShareUrl());
            shareDropboxString.add(currentExamLibraryEntity.getShareDropboxString());
            shareOnedriveString.add(currentExamLibraryEntity.getShareOnedriveString());
        }

        if (files.size() > 0) {
            // Writes "need_to_close" as false with a synchronous commit before the work is
            // enqueued.
            getSharedPreferences("dropbox-sample", Context.MODE_PRIVATE)
                    .edit()
                    .putBoolean("need_to_close", false)
                    .commit();

            Data.Builder b = new Data.Builder();
            // The same Gson instance, with the File adapter, encodes the input here and decodes
            // the worker's output collections in the observer below.
            Gson gson = new GsonBuilder().registerTypeAdapter(File.class, new FileTypeAdapter()).create();

            b.putString("files_categories_ids", gson.toJson(new LongCollectionParcelable(categoryIds)));
            b.putString("files", gson.toJson(new FileCollectionParcelable(files)));
            b.putString("files_name_real", gson.toJson(new StringCollectionParcelable(fileOriginalNames)));
            b.putString("share_url", gson.toJson(new StringCollectionParcelable(sharedUrls)));
            b.putString("share_dropbox_string", gson.toJson(new StringCollectionParcelable(shareDropboxString)));
            b.putString("share_onedrive_string", gson.toJson(new StringCollectionParcelable(shareOnedriveString)));
            b.putBoolean("reimport", true);
            // The input keys and JSON shapes here, and the output keys read below, must match what
            // ImportWorker uses.
            OneTimeWorkRequest build = new OneTimeWorkRequest.Builder(ImportWorker.class).setInputData(b.build()).addTag("import_worker").build();
            WorkManager wm = WorkManager.getInstance(this);
            wm.enqueue(build);
            // The observer is bound to this activity's lifecycle. Each state change creates a
            // fresh callbacks object: SUCCEEDED goes to onSuccess, FAILED goes to onFailure, and
            // any other state reports progress.
            wm.getWorkInfoByIdLiveData(build.getId()).observe(this, new Observer<WorkInfo>() {
                @Override
                public void onChanged(WorkInfo workInfo) {
                    if (workInfo != null) {
                        if (workInfo.getState() == WorkInfo.State.SUCCEEDED) {
                            ExamActivity.ImportExamFilesTaskCallbacks callbacks = new ExamActivity.ImportExamFilesTaskCallbacks();
                            callbacks.onSuccess(
                                    gson.fromJson(workInfo.getOutputData().getString("exam_ids"), ParcelableLongCollection.class),
                                    gson.fromJson(workInfo.getOutputData().getString("failed_positions"), ParcelableLongCollection.class),
                                    gson.fromJson(workInfo.getOutputData().getString("exam_crc"), ParcelableLongCollection.class),
                                    workInfo.getOutputData().getBoolean("server_error", false),
                                    workInfo.getOutputData().getBoolean("net_error", false),
                                    workInfo.getOutputData().getBoolean("license_error", false),
                                    workInfo.getOutputData().getString("error_description"));
                        } else if (workInfo.getState() == WorkInfo.State.FAILED) {
                            ExamActivity.ImportExamFilesTaskCallbacks callbacks = new ExamActivity.ImportExamFilesTaskCallbacks();
                            callbacks.onFailure(ImportExamTask.FailReason.parse(workInfo.getOutputData().getString("fail_reason")),
                                    workInfo.getOutputData().getString("error_description"),
                                    gson.fromJson(workInfo.getOutputData().getString("exam_ids"), ParcelableLongCollection.class),
                                    gson.fromJson(workInfo.getOutputData().getString("failed_positions"), ParcelableLongCollection.class),
                                    gson.fromJson(workInfo.getOutputData().getString("exam_crc"), ParcelableLongCollection.class));
                        } else {
                            Data progress = workInfo.getProgress();
                            // total_question_count defaults to 1, so before the worker sets any
                            // progress the guard still passes, giving onProgress(0, 0, 0, 1). Only
                            // reported totals whose sum is 0 or less skip the update.
                            int total_question_count = progress.getInt("total_question_count", 1);
                            int processed_question_count = progress.getInt("processed_question_count", 0);
                            int currently_processed_file_number = progress.getInt("currently_processed_file_number", 0);
                            int total_file_count = progress.getInt("total_file_count", 0);

                            if (total_question_count + total_file_count > 0) {
                                ExamActivity.ImportExamFilesTaskCallbacks callbacks = new ExamActivity.ImportExamFilesTaskCallbacks();
                                callbacks.onProgress(currently_processed_file_number,
                                        total_file_count,
                                        processed_question_count,
                                        total_question_count);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Records that the progress dialog was shown, by onStarted or the first onProgressChanged, so
     * later progress only updates it.
     */
    private boolean mWasBuild;

    /**
     * Overrides the hooks of ImportExamTask.ImportCallback; the work observer above feeds it
     * through onSuccess, onFailure and onProgress.
     */
    private class ImportExamFilesTaskCallbacks extends ImportExamTask.ImportCallback {

        @Override
        protected void notImported(int fileCount) {
        }

        @Override
        protected void onFailed(String errorDescription, List<Long> examIds, List<Long> failedPositions, List<Long> crc) {
            // onCompleted(-1) first keeps the current exam and hides the dialog. A null
            // description then shows an invalid-file toast and closes the activity; any other
            // description is shown in an error dialog.
            onCompleted(-1);
            if (errorDescription == null) {
                ToastUtils.show(ExamActivity.this, R.string.notification_invalidExamFile, Toast.LENGTH_LONG);
                ExamActivity.this.finish();
            } else {
                ErrorDialogs
                        .createWithMessage(ExamActivity.this, R.string.dialog_receiveExamKeyFailed_title, errorDescription)
                        .show(getSupportFragmentManager());
            }
        }

        @Override
        protected void onSucceeded(List<Long> examIds, List<Long> failedPositions, List<Long> crc, boolean serverError, boolean networkError, boolean licenseError, String errorDescription) {
            if (networkError) {
                ToastUtils.show(ExamActivity.this, getResources().getString(R.string.notification_bradebexAccount_unknownError), Toast.LENGTH_SHORT);
                onCompleted(-1);
            }
            if (licenseError) {
                ToastUtils.show(ExamActivity.this, getResources().getString(R.string.notification_accountBradebex_acc), Toast.LENGTH_SHORT);
                onCompleted(-1);
            }

            getDatabaseHelper().getExamSessionDao().refresh();
            postEvent(new ImportFinishedEvent());

            if (!networkError && !licenseError)
                if (serverError) {
                    ToastUtils.show(ExamActivity.this, R.string.notification_added_server_error, Toast.LENGTH_LONG);
                    onCompleted(-1);
                } else {
                    ToastUtils.show(ExamActivity.this, R.string.notification_addedSuccessfully, Toast.LENGTH_LONG);
                    onCompleted(examIds.get(0));
                }
        }

        @Override
        protected void onNetworkError(String errorDescription) {
            onCompleted(-1);
            ToastUtils.show(ExamActivity.this, R.string.notification_noInternetConnection, Toast.LENGTH_LONG);
        }

        @Override
        protected void onAppUpdateRequired(String errorDescription) {
            onCompleted(-1);
            ErrorDialogs
                    .create(ExamActivity.this, R.string.dialog_applicationUpdateRequired_title, R.string.dialog_applicationUpdateRequired_text)
                    .show(getSupportFragmentManager());
        }

        private void onCompleted(long examId) {
            // While mPaused is true, the hide is deferred by setting "mNeedHide" in the
            // "ExamResultsActivityNew" preferences instead of dismissing the dialog.
            if(mPaused)
                getSharedPreferences("ExamResultsActivityNew", Context.MODE_PRIVATE).edit().putBoolean("mNeedHide", true).commit();
            else
                hide();

            // Switches the activity to the given exam, stores its last-opened time, and rebuilds
            // the tabs for it. A failed import (-1) keeps the current exam.
            if (examId != -1) {
                mExamId = examId;
                getIntent().putExtra(EXTRA_EXAM_ID, mExamId);
            }

            // Reloads the exam from mExamId, which is new after a successful import, and stamps
            // its updatedAt.
            initExam();

            viewHolder.pager.setAdapter(new ExamPagerAdapter2(ExamActivity.this, getSupportFragmentManager(), exam));
        }

        @Override
        protected void onProgressChanged(int fileNumber, int totalFiles, int processedQuestions, int totalQuestions) {

            if (!mWasBuild) {
                mWasBuild = true;
                ImportProgressDialog.newInstance(0L).show(getSupportFragmentManager());
            }

            ImportProgressDialog.updateProgress(getSupportFragmentManager(), fileNumber, totalFiles, processedQuestions, totalQuestions);
        }

        private void hide() {
            ImportProgressDialog.dismissIfShowing(getSupportFragmentManager());
        }

        @Override
        protected void onStarted() {
            mWasBuild = true;
            ImportProgressDialog.newInstance(0L).show(getSupportFragmentManager());
        }
    }


}
