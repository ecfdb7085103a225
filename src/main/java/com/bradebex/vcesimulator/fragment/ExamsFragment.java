/*
 * Shows a browsable list of exam categories and exams from the local database, with categories
 * first, then exams, then a blank spacer row. Inside a category a ".." row leads back to its
 * parent. The sort type and direction come from a spinner and two arrow buttons and are saved in
 * preferences. Tapping a category opens it, and tapping an exam opens it in a mode-specific
 * activity, after checks that may first ask for a full import or for deletion of duplicates. A
 * long press starts a contextual action mode for rename, move, delete and invert selection.
 * Confirmation results come back through a @Subscribe handler, which branches on request code 6
 * (delete), 8 (full import) or 13 (delete duplicates), with mExam carrying the exam to the code-13
 * branch.
 */
package com.bradebex.vcesimulator.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.view.ActionMode;
import androidx.fragment.app.Fragment;

import com.bradebex.vcesimulator.R;
import com.bradebex.vcesimulator.activity.ExamActivity;
import com.bradebex.vcesimulator.activity.ExamDescriptionActivity;
import com.bradebex.vcesimulator.activity.MainActivity;
import com.bradebex.vcesimulator.activity.MoveExamsActivity;
import com.bradebex.vcesimulator.activity.QuestionActivity;
import com.bradebex.vcesimulator.activity.account.LoginActivity;
import com.bradebex.vcesimulator.task.ImportExamTask;
import com.bradebex.vcesimulator.view.InfoView;
import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.common.primitives.Ints;
import com.valrivio.util.viewinjector.InjectView;
import com.valrivio.view.list.ListViewEx;
import com.valrivio.view.list.MultiChoiceMergeAdapter;
import com.welritix.utilsdk.database.model.BaseEntity;
import com.welritix.utilsdk.database.model.CategoryEntity;
import com.welritix.utilsdk.database.model.ExamLibraryEntity;
import com.welritix.utilsdk.util.parcelable.ParcelableLongCollection;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import unnamed.AnswerColorResolver;
import unnamed.CategoriesAdapter;
import unnamed.ConfirmationDialog;
import unnamed.ConfirmationResult;
import unnamed.CreateExamCategoryEvent;
import unnamed.DatabaseResult;
import org.joda.time.base.AbstractInstant;
import org.joda.time.DateTimeZone;
import unnamed.DialogActions;
import unnamed.ErrorDialogs;
import unnamed.Exam;
import unnamed.ExamListAdapter;
import unnamed.ExamQuickStartEvent;
import unnamed.ExamSession;
import unnamed.FloatingActionButtonPopupMenu;
import unnamed.ImportFinishedEvent;
import unnamed.ImportProgressDialog;
import unnamed.LogoutEvent;
import unnamed.OpenExamHistoryEvent;
import unnamed.OpenExamSessionsEvent;
import unnamed.PreferenceKeys;
import unnamed.RefreshEvent;
import unnamed.RenameExamCategoryEvent;
import unnamed.TextSpinnerAdapter;
import unnamed.TimeFormatter;
import unnamed.ToastUtils;
import org.joda.time.DateTime;
import unnamed.Subscribe;

/**
 * Implements ActionMode.Callback so that startActionMode(this) drives the contextual bar for
 * checked list items through the four callback methods below.
 */
public class ExamsFragment extends SubscriptionBillingFragment implements ActionMode.Callback {
    /**
     * Bundle key under which onSaveInstanceState stores the current category id and
     * onBeforeViewsInitialized reads it back.
     */
    private static final String INSTANCE_STATE_CATEGORY_ID = "category_id";

    /**
     * Keys of the parameter bundle given to the delete confirmation (request code 6); the ids are
     * wrapped in ParcelableLongCollection.
     */
    private static final String PARAM_CATEGORY_IDS = "category_ids";
    private static final String PARAM_EXAM_IDS = "exam_ids";
    /**
     * Keys of the parameter bundle given to the full-import confirmation (request code 8): the
     * exam id and the ExamFullImportMode that decides how the flow continues.
     */
    private static final String PARAM_EXAM_ID = "exam_id";
    private static final String PARAM_EXAM_FULL_IMPORT_MODE = "exam_full_import_mode";

    /**
     * Created in setupViews and configured in setupListeners, so setupViews must run first. It is
     * dismissed on configuration changes and on resume.
     */
    private FloatingActionButtonPopupMenu floatingActionButtonPopupMenu;

    private final ViewHolder viewHolder = new ViewHolder();
    /**
     * Merged list adapter holding categoriesAdapter, then examsAdapter, then a spacer view. List
     * positions count across all three in that order.
     */
    private MultiChoiceMergeAdapter adapter;
    private ExamListAdapter examsAdapter;
    private CategoriesAdapter categoriesAdapter;
    /**
     * Holds the contextual action mode while it is shown and is empty otherwise. It is set when
     * the mode starts and reset to empty in onDestroyActionMode.
     */
    private DatabaseResult<ActionMode> actionMode = DatabaseResult.empty();
    /**
     * Category whose contents are listed; null means the root level, where no ".." row is shown
     * and the title is the app name.
     */
    private CategoryEntity category;
    /**
     * toggleItemsChoiceModeEnabled does nothing unless this is true. The long-click handler sets
     * it true again after starting the action mode, so the toggle in onDestroyActionMode switches
     * the list back to normal.
     */
    private boolean mSingleToggle;
    /**
     * Set after an exam is launched and cleared 500 ms later, so taps in between are ignored.
     */
    private boolean mClicked;
    /**
     * Time in milliseconds of the last handled confirmation result, used for the 1.2 second
     * debounce in onConfirmationDialogResultReceived.
     */
    private long mLastReservedTime;
    /**
     * Exam for which the duplicate-deletion dialog (request code 13) was last shown; the code-13
     * branch deletes its duplicates on YES.
     */
    private Exam mExam;
    /**
     * Last non-empty description from a successful import. onFailed shows it instead of the
     * generic invalid-file message.
     */
    private String mDescription;
    /**
     * Index into R.array.exam_sort_variants, read from preferences in setupViews and capped at 4.
     */
    private int mSortType;
    /**
     * True when the top arrow is selected; passed with mSortType to both adapters' sort.
     */
    private boolean mDirectionTop;
    /**
     * Set when an import ends while the fragment is paused; onResume then dismisses the progress
     * dialog and clears the flag.
     */
    private boolean mNeedHide;
    /**
     * True between onPause and onResume; import callbacks check it before touching the progress
     * dialog.
     */
    private boolean mPaused;
    /**
     * Makes FAB clicks alternate: while true and billing is configured, a click opens the purchase
     * screen; otherwise the popup menu opens and the flag goes back to true.
     */
    private boolean mNeedPurchase = true;
    private boolean mNeedPurchaseStart = true;

    private static class ViewHolder {
        @InjectView(R.id.infoBlock)
        private InfoView infoBlock;

        private static InfoView getInfoBlock(final ViewHolder viewHolder) {
            return viewHolder.infoBlock;
        }

        @InjectView(R.id.imageButtonTop)
        private ImageButton imgBtnTop;

        private static ImageButton getImgBtnTop(final ViewHolder viewHolder) {
            return viewHolder.imgBtnTop;
        }

        @InjectView(R.id.imageButtonBottom)
        private ImageButton imgBtnBottom;

        private static ImageButton getImgBtnBottom(final ViewHolder viewHolder) {
            return viewHolder.imgBtnBottom;
        }

        @InjectView(R.id.spinner)
        private Spinner spinner;

        private static Spinner getSpinner(final ViewHolder viewHolder) {
            return viewHolder.spinner;
        }

        @InjectView(R.id.list)
        private ListViewEx list;

        private static ListViewEx getList(final ViewHolder viewHolder) {
            return viewHolder.list;
        }

        @InjectView(R.id.listEmptyView)
        private View listEmptyView;

        private static View getListEmptyView(final ViewHolder viewHolder) {
            return viewHolder.listEmptyView;
        }

        @InjectView(R.id.floatingActionButton)
        private FloatingActionButton floatingActionButton;

        private static FloatingActionButton getFloatingActionButton(final ViewHolder viewHolder) {
            return viewHolder.floatingActionButton;
        }

        /**
         * Its LinearLayout weight is set by orientation in setupViews: 0.255 in landscape, 0.12 in
         * portrait.
         */
        @InjectView(R.id.sort_container)
        private RelativeLayout sort_container;

        private static RelativeLayout getSortContainer(final ViewHolder viewHolder) {
            return viewHolder.sort_container;
        }

        /**
         * Made visible only in landscape by setupViews.
         */
        @InjectView(R.id.textView)
        private RelativeLayout texViewt;

        private static RelativeLayout getTextContainer(final ViewHolder viewHolder) {
            return viewHolder.texViewt;
        }
    }

    /**
     * Factory with no arguments; the category and sort state come from saved state and
     * preferences.
     */
    public static Fragment build() {
        return new ExamsFragment();
    }

    /**
     * Order matters: categories are added before exams, so an exam's list position is the
     * categories adapter count plus its index, as updateExamList assumes. The trailing blank view
     * is one action-bar height tall. Also assigns categoriesAdapter and examsAdapter, which later
     * methods use.
     */
    private ListAdapter createAdapter() {
        adapter = new MultiChoiceMergeAdapter();
        adapter.addAdapter(categoriesAdapter = new CategoriesAdapter(getActivity()));
        adapter.addAdapter(examsAdapter = new ExamListAdapter(getActivity()));
        View view = new View(getActivity());
        view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.abc_action_bar_default_height_material)));
        adapter.addView(view, false);
        return adapter;
    }

    /**
     * Shared reactions to ImportExamTask progress and results: a progress dialog, toasts and error
     * dialogs. Subclasses only decide, through afterCompleted, how the imported exam is opened.
     */
    private abstract class ImportExamFilesTaskCallbacks extends ImportExamTask.ImportCallback {
        /**
         * While paused the dismissal is deferred by setting mNeedHide, which onResume acts on;
         * otherwise the progress dialog is dismissed at once.
         */
        private void onCompleted() {
            if (mPaused) {
                mNeedHide = true;
            } else {
                ImportProgressDialog.dismissIfShowing(getFragmentManager());
            }
        }

        @Override
        protected void onStarted() {
            // Shows the progress dialog for the current category. The other callbacks update or
            // dismiss it through the same fragment manager.
            ImportProgressDialog
                    .forCategory(category)
                    .show(getFragmentManager());
        }

        @Override
        protected void onProgressChanged(int progress, int done, int current, int total) {
            // Passes the task's overall progress and its done/current/total counts straight to the
            // dialog.
            ImportProgressDialog.updateProgress(getFragmentManager(), progress, done, current, total);
        }

        /**
         * Without an account error message, a plain toast is shown, using the last import
         * description if there is one; with a message, a titled error dialog shows it.
         */
        @Override
        protected void onFailed(String accountErrorMessage, List<Long> failedExamIds, List<Long> mySuccessExamsIds, List<Long> errorExamsIds) {
            onCompleted();
            if (accountErrorMessage == null) {
                if (mDescription != null && mDescription.length() > 0) {
                    ToastUtils.show(getActivity(), mDescription, Toast.LENGTH_LONG);
                } else {
                    ToastUtils.show(getActivity(), R.string.notification_invalidExamFile, Toast.LENGTH_LONG);
                }
            } else {
                ErrorDialogs
                        .createWithMessage(getActivity(), R.string.dialog_receiveExamKeyFailed_title, accountErrorMessage)
                        .show(getFragmentManager());
            }
        }

        /**
         * Ends the progress dialog, then asks the user to update the app; additionalText is not
         * used.
         */
        @Override
        protected void onAppUpdateRequired(String additionalText) {
            onCompleted();
            ErrorDialogs
                    .create(getActivity(), R.string.dialog_applicationUpdateRequired_title, R.string.dialog_applicationUpdateRequired_text)
                    .show(getFragmentManager());
        }

        @Override
        protected void onNetworkError(final String additionalText) {
            onCompleted();
            ToastUtils.show(getActivity(), R.string.notification_noInternetConnection, Toast.LENGTH_LONG);
        }

        /**
         * Shows toasts for the unknownError and accountError flags, ends the progress dialog and
         * deletes orphaned sessions. It then posts ImportFinishedEvent so listeners reload, and
         * opens the exam through afterCompleted.
         */
        @Override
        protected void onSucceeded(final List<Long> failedExamIds, final List<Long> mySuccessExamsIds,
                                   final List<Long> errorExamsIds, final boolean mustImportNextTime,
                                   final boolean unknownError, final boolean accountError, final String description) {
            if (unknownError)
                ToastUtils.show(getActivity(), getActivity().getResources().getString(R.string.notification_bradebexAccount_unknownError), Toast.LENGTH_SHORT);
            if (accountError)
                ToastUtils.show(getActivity(), getActivity().getResources().getString(R.string.notification_accountBradebex_acc), Toast.LENGTH_SHORT);
            onCompleted();
            getDatabaseHelper().getSessionDao().deleteOrphanedSessions();
            postEvent(new ImportFinishedEvent());
            // description must not be null. A non-empty description is kept in mDescription for
            // later failure toasts and shown now.
            if (description.length() > 0) {
                mDescription = description;
                ToastUtils.show(getActivity(), "" + description, Toast.LENGTH_LONG);
            } else {
                // The server-error notice for mustImportNextTime appears only when no description
                // was returned.
                if (mustImportNextTime) {
                    ToastUtils.show(getActivity(), R.string.notification_added_server_error, Toast.LENGTH_LONG);
                }
                if (description.length() > 0) {
                    ToastUtils.show(getActivity(), "" + description, Toast.LENGTH_LONG);
                }
            }
            // Takes the first id in failedExamIds, so that list needs at least one entry; get(0)
            // on an empty list throws IndexOutOfBoundsException.
            afterCompleted(failedExamIds.get(0));
        }

        @Override
        protected void notImported(int failedExams) {
        }

        /**
         * Called with the imported exam id once the import succeeds. The code-8 branch also calls
         * it directly when the library item is already fully imported.
         */
        protected abstract void afterCompleted(long examId);
    }

    /**
     * After an import for the MODES flow, refreshes the activity tabs and reloads the exam. If an
     * unignored duplicate CRC exists, it asks to delete duplicates (code 13) instead of opening
     * ExamActivity.
     */
    private class ExamModesImportExamFilesTaskCallbacks extends ImportExamFilesTaskCallbacks {
        @Override
        protected void afterCompleted(final long examId) {
            ((MainActivity) getActivity()).refreshTabs();
            Exam exam = getDatabaseHelper().getExamDao().getById(examId);

            if (!exam.isDuplicateIgnored() && getDatabaseHelper().getExamDao().hasDuplicateCrc(exam, getDatabaseHelper().getExamLibraryDao())) {
                mExam = exam;

                ConfirmationDialog
                        .newInstance(13, ConfirmationDialog.ButtonSet.DELETE_CANCEL, R.string.dialog_deleteFiles_titleDouble, R.string.dialog_deleteFiles_textDouble, null)
                        .show(getFragmentManager(), null);
            } else {
                ((MainActivity) getActivity()).mPauseItself = false;
                ExamActivity.launch(getActivity(), examId, ExamActivity.Mode.MODES);
            }
        }
    }

    /**
     * After an import for the QUICK_START flow, loads the exam and its library entity and starts a
     * session at once through quickStartExam.
     */
    private class QuickStartImportExamFilesTaskCallbacks extends ImportExamFilesTaskCallbacks {
        @Override
        protected void afterCompleted(long examId) {
            ((MainActivity) getActivity()).refreshTabs();
            Exam exam = getDatabaseHelper().getExamDao().getById(examId);
            ExamLibraryEntity examLibraryEntity = getDatabaseHelper().getExamLibraryDao().getById(exam.getExamLibraryItemId());

            quickStartExam(exam, examLibraryEntity);
        }
    }

    /**
     * The dialog uses request code 8. The exam id and mode travel in its bundle, and the code-8
     * branch of onConfirmationDialogResultReceived reads them back to pick the callbacks and
     * continue.
     */
    private void askForExamFullImport(Exam exam, ExamFullImportMode mode) {
        final Bundle parameters = new Bundle();
        parameters.putLong(PARAM_EXAM_ID, exam.getId());
        parameters.putSerializable(PARAM_EXAM_FULL_IMPORT_MODE, mode);

        ConfirmationDialog
                .newInstance(8, ConfirmationDialog.ButtonSet.YES_NO, R.string.dialog_importExamFullVersion_title, R.string.dialog_importExamFullVersion_text, parameters)
                .show(getActivity().getSupportFragmentManager(), null);
    }


    /**
     * Seconds per question are the time limit in minutes times 60 divided by the real question
     * count, clamped to 10..300. Zero becomes 60, including when either input is 0. Examples: 90
     * min and 60 questions gives 90; 120 min and 10 questions gives 720, capped to 300; 10 min and
     * 100 questions gives 6, raised to 10; 1 min and 100 questions gives 0, which becomes 60.
     */
    public static int getDefaultSecondsForQuestion(ExamLibraryEntity examLibraryEntity) {
        long questions = examLibraryEntity.getRealQuestionCount();
        int duration = examLibraryEntity.getTimeLimit();
        int defaultValue = 0;
        if (duration > 0 && questions > 0) {
            defaultValue = (int) (duration * 60 / questions);
        }

        if (defaultValue == 0) {
            defaultValue = 60;
        } else if (defaultValue > 300) {
            defaultValue = 300;
        } else if (defaultValue < 10) {
            defaultValue = 10;
        }
        return defaultValue;
    }

    /**
     * Recursively gathers the exam ids of a category and of every descendant category, depth
     * first. The delete handler uses it so that deleting a category also deletes the exams below
     * it.
     */
    private Collection<Long> getExamIdsForCategory(long categoryId) {
        Collection<Long> examIds = Stream
                .of(getDatabaseHelper().getExamDao().findByCategory(categoryId))
                .map(BaseEntity::getId)
                .collect(Collectors.toList());

        // Collect exam ids of all nested categories as well
        Stream
                .of(getDatabaseHelper().getCategoryDao().getChildren(categoryId))
                .map(BaseEntity::getId)
                .forEach(l -> examIds.addAll(getExamIdsForCategory(l)));

        return examIds;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_exams;
    }

    @Override
    protected Object getViewHolder() {
        return viewHolder;
    }

    /**
     * Chooses how the flow continues after the full-import dialog: MODES opens ExamActivity and
     * QUICK_START starts a numbered session directly. It is stored as Serializable in the dialog
     * bundle.
     */
    private enum ExamFullImportMode {MODES, QUICK_START}

    /**
     * Refreshes the library DAO before reading the exam's library entity. An
     * IllegalArgumentException raised during the lookup or checks is shown as a short toast with
     * its message.
     */
    private void launchExam(Exam exam) {
        getDatabaseHelper().getExamLibraryDao().refresh();
        try {
            ExamLibraryEntity examLibraryEntity = getDatabaseHelper().getExamLibraryDao().getById(exam.getExamLibraryItemId());

            // The subscription end is wrapped as a UTC DateTime so that isAfterNow can compare it
            // with the current instant.
            AbstractInstant dateShed = new DateTime(getAccountCredentialsHolder().getSubscriptionEndDateTime(), DateTimeZone.UTC);
            // Asks for a full import only when the library item is unfinished or was added by a
            // guest, and the user is logged in with an active subscription whose end is still in
            // the future. For example, a guest-added exam with an expired end date opens directly.
            if (!((!examLibraryEntity.isImportCompleted() || examLibraryEntity.getAddedByGuest()) && (getAccountCredentialsHolder().isAuthenticated() && getAccountCredentialsHolder().isSubscriptionActive() && dateShed.isAfterNow()))) {

                // Unlike the other launch paths, the duplicate dialog here also requires the
                // active, unexpired subscription; without it the exam opens even when duplicates
                // exist.
                if (!exam.isDuplicateIgnored() && getDatabaseHelper().getExamDao().hasDuplicateCrc(exam, getDatabaseHelper().getExamLibraryDao()) && getAccountCredentialsHolder().isSubscriptionActive() && dateShed.isAfterNow()) {
                    mExam = exam;
                    ConfirmationDialog
                            .newInstance(13, ConfirmationDialog.ButtonSet.DELETE_CANCEL, R.string.dialog_deleteFiles_titleDouble, R.string.dialog_deleteFiles_textDouble, null)
                            .show(getFragmentManager(), null);
                } else {
                    ((MainActivity) getActivity()).mPauseItself = false;
                    ExamActivity.launch(getActivity(), exam, ExamActivity.Mode.MODES);
                }
            } else {
                askForExamFullImport(exam, ExamFullImportMode.MODES);
            }
        } catch (IllegalArgumentException e) {
            ToastUtils.show(getActivity(), e.getMessage(), Toast.LENGTH_SHORT);
        }
    }

    /**
     * Builds a range session over questions 1..N, where N is the question count allowed by the
     * subscription state. Ints.checkedCast throws IllegalArgumentException if the count does not
     * fit an int.
     */
    private void quickStartExam(Exam exam, ExamLibraryEntity examLibraryEntity) {
        int questions = Ints.checkedCast(getDatabaseHelper().getQuestionDao().countQuestions(examLibraryEntity, isSubscriptionPurchased()));
        int timer = 0;
        if (AnswerColorResolver.getBoolean(getActivity(), PreferenceKeys.SHOW_TIMER)) {
            // The timer is in milliseconds: seconds per question times 1000 times the question
            // count. For example, 90 s and 60 questions gives 5,400,000 ms. With SHOW_TIMER off it
            // stays 0.
            timer = getDefaultSecondsForQuestion(examLibraryEntity) * 1000;
            if (questions > 0) {
                timer = timer * questions;
            }
        }
        // The session is created before the duplicate check, so it exists even when the duplicate
        // dialog is shown instead of starting it.
        ExamSession session = getDatabaseHelper().getSessionDao().createNumberedRangeSession(getActivity(), getDatabaseHelper(),
                exam, false,
                isSubscriptionPurchased(),
                1, questions,
                getResources().getString(R.string.session_type_range), timer);
        if (!exam.isDuplicateIgnored() && (getDatabaseHelper().getExamDao().hasDuplicateCrc(exam, getDatabaseHelper().getExamLibraryDao()))) {
            mExam = exam;
            ConfirmationDialog
                    .newInstance(13, ConfirmationDialog.ButtonSet.DELETE_CANCEL, R.string.dialog_deleteFiles_titleDouble, R.string.dialog_deleteFiles_textDouble, null)
                    .show(getFragmentManager(), null);
        } else {
            // Exams with a description open the description screen with the session. Otherwise the
            // exam is marked started and saved before QuestionActivity opens.
            if (examLibraryEntity.hasDescription()) {
                ((MainActivity) getActivity()).mPauseItself = false;
                ExamDescriptionActivity.launch(getActivity(), session);
            } else {
                exam.setStarted(true);
                getDatabaseHelper().getExamDao().update(exam);

                ((MainActivity) getActivity()).mPauseItself = false;
                QuestionActivity.launch(getActivity(), session, QuestionActivity.Mode.NORMAL);
            }
        }
    }

    /**
     * The green variant marks the active direction: the top arrow when mDirectionTop is true,
     * otherwise the bottom arrow.
     */
    private void refreshSortButtons() {
        if (mDirectionTop) {
            ViewHolder.getImgBtnBottom(viewHolder).setImageResource(R.drawable.ic_exams_screen_filtr_bottom_arrow);
            ViewHolder.getImgBtnTop(viewHolder).setImageResource(R.drawable.ic_exams_screen_filtr_top_arrow_green);
        } else {
            ViewHolder.getImgBtnBottom(viewHolder).setImageResource(R.drawable.ic_exams_screen_filtr_bottom_arrow_green);
            ViewHolder.getImgBtnTop(viewHolder).setImageResource(R.drawable.ic_exams_screen_filtr_top_arrow);
        }
    }

    /**
     * Flips the list between multiple choice and no choice. In multiple choice, categories are not
     * selectable, durations are hidden, the FAB is invisible and the drawer is disabled; leaving
     * it restores all of these. Percentages follow the subscription state in both cases.
     */
    private void toggleItemsChoiceModeEnabled() {
        if (mSingleToggle) {
            final boolean checkedItemsExist = ViewHolder.getList(viewHolder).isMultipleChoiceModeEnabled();
            final boolean clickableItems = !checkedItemsExist;
            ViewHolder.getList(viewHolder).setChoiceMode(checkedItemsExist ? AbsListView.CHOICE_MODE_NONE : AbsListView.CHOICE_MODE_MULTIPLE);
            categoriesAdapter.setSelectable(clickableItems);
            examsAdapter.setShowDuration(clickableItems);
            examsAdapter.setShowPercentage(isSubscriptionPurchased());
            adapter.notifyDataSetChanged();
            if (!checkedItemsExist) {
                ViewHolder.getFloatingActionButton(viewHolder).setVisibility(View.INVISIBLE);
                ((MainActivity) getActivity()).setDrawerEnabled(false);
            } else {
                ViewHolder.getFloatingActionButton(viewHolder).setVisibility(View.VISIBLE);
                ((MainActivity) getActivity()).setDrawerEnabled(true);
            }
        }
    }

    /**
     * Rebuilds the title, the info block and both adapters for the current category, then restores
     * checked rows by entity id, because reloading the data may move items.
     */
    private void updateExamList() {

        String headerLine = "";
        if (category != null) {
            CategoryEntity parent = category;
            // Walks up the parent chain to build a breadcrumb. For B inside A the header is
            // "/A/B/". If any parent lookup throws, only the category's own name is used.
            headerLine = "/" + parent.getName() + "/";
            try {
                while (parent.getParentCategoryId() != null) {
                    parent = getDatabaseHelper().getCategoryDao().getById(parent.getParentCategoryId());
                    headerLine = "/" + parent.getName() + headerLine;
                }
            } catch (Exception e) {
                headerLine = category.getName();
            }
        }
        final ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            try {
                // Each '+' is escaped as %2B before URL-decoding, so it stays a plus instead of
                // becoming a space; for example "a+b%20c" becomes "a+b c". If decoding throws, the
                // raw header is used.
                actionBar.setTitle(category == null ? getString(R.string.appName) : TimeFormatter.formatTitle(URLDecoder.decode(headerLine.replace("+", "%2B"), "UTF-8"), getActivity(), true));
            } catch (Exception e) {
                actionBar.setTitle(category == null ? getString(R.string.appName) : TimeFormatter.formatTitle(headerLine, getActivity(), true));
            }
        }
        // The info block, whose button opens login, is shown only when a subscription is purchased
        // and the user is not logged in.
        boolean z = isSubscriptionPurchased() && !getAccountCredentialsHolder().isAuthenticated();
        ViewHolder.getInfoBlock(viewHolder).setVisibility(z ? View.VISIBLE : View.GONE);

        List<CategoryEntity> categories = getDatabaseHelper().getCategoryDao().getChildren(category);
        // Checked entities are captured before the adapters are re-sorted and refreshed, since the
        // list positions are about to change.
        List<BaseEntity> checkedItems = ViewHolder.getList(viewHolder).hasCheckedItems() ? ViewHolder.getList(viewHolder).getCheckedItems(o -> o instanceof BaseEntity ? (BaseEntity) o : null) : null;

        categoriesAdapter.sort(categories, mSortType, mDirectionTop);

        // The ".." row appears only inside a category; clicking it is handled in setupListeners as
        // a null item.
        categoriesAdapter.setShowParentItem(category != null);
        List<Exam> exams = getDatabaseHelper().getExamDao().findByCategory(category);
        examsAdapter.sort(exams, mSortType, mDirectionTop);
        // Exams follow categories in the merged adapter, so exam positions start after the
        // category rows, the ".." row included.
        examsAdapter.setPositionOffset(categoriesAdapter.getCount());

        adapter.notifyDataSetChanged();
        // Lets onPrepareActionMode recompute the menu for the new contents.
        this.actionMode.ifPresent(ActionMode::invalidate);


        // Restore the previous selection after the list content was reloaded
        if (checkedItems != null) {
            if (categories.size() > 0 && checkedItems.size() > 0) {
                for (int i = 0; i < categories.size(); i++) {
                    BaseEntity object = categoriesAdapter.getCategory(i);
                    boolean c = false;
                    for (int j = 0; j < checkedItems.size(); j++) {
                        if (checkedItems.get(j).getId() == object.getId()) {
                            c = true;
                        }

                    }
                    // Category rows start after any leading rows, such as "..": inside a category
                    // with 3 children and a count of 4, they land at positions 1, 2 and 3; at the
                    // root with a count of 3, at 0, 1 and 2.
                    ViewHolder.getList(viewHolder).setItemChecked(categoriesAdapter.getCount() - categories.size() + i, c);
                }
            }
            if (examsAdapter.getCount() > 0 && checkedItems.size() > 0) {
                for (int i = 0; i < examsAdapter.getCount(); i++) {
                    BaseEntity object = examsAdapter.getItem(i);
                    boolean c = false;
                    for (int j = 0; j < checkedItems.size(); j++) {
                        if (checkedItems.get(j).getId() == object.getId()) {
                            c = true;
                        }
                    }

                    // Exam rows follow all category rows: with 4 category rows, exam i is at
                    // position 4 + i. Rows whose id no longer matches any checked entity are
                    // unchecked.
                    ViewHolder.getList(viewHolder).setItemChecked(categoriesAdapter.getCount() + i, c);
                }
            }
        }
    }

    /**
     * Reads the checked categories and exams from the list and collects their ids, then acts on
     * the chosen menu item.
     */
    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem menuItem) {
        List<CategoryEntity> categories = ViewHolder.getList(viewHolder).getCheckedItems(o -> o instanceof CategoryEntity ? (CategoryEntity) o : null);
        List<Exam> exams = ViewHolder.getList(viewHolder).getCheckedItems(o -> o instanceof Exam ? (Exam) o : null);
        Collection<Long> categoryIds = new ArrayList<>();
        Stream
                .of(categories)
                .forEach(category -> categoryIds.add(category.getId()));
        Collection<Long> examIds = new ArrayList<>();
        Stream
                .of(exams)
                .forEach(exam -> examIds.add(exam.getId()));

        switch (menuItem.getItemId()) {
            case R.id.rename:
                // Uses the first checked category. onPrepareActionMode shows rename only when
                // exactly one category and no exam is checked.
                DialogActions.newInstance(categories.get(0)).show(getFragmentManager(), null);
                break;
            case R.id.invertSelection:
                // Inverting changes what is checked, so the menu is invalidated to update rename
                // visibility and the move and delete states.
                ViewHolder.getList(viewHolder).invertCheckedItems();
                actionMode.get().invalidate();
                break;
            case R.id.move:
                // The action mode is finished before MoveExamsActivity opens with the category and
                // exam ids.
                actionMode.ifPresent(ActionMode::finish);
                ((MainActivity) getActivity()).mPauseItself = false;
                MoveExamsActivity.launch(getActivity(),
                        categoryIds,
                        examIds);
                break;
            case R.id.delete:
                // Nothing is deleted here. The ids travel in the dialog bundle, and the deletion
                // runs in the code-6 branch of onConfirmationDialogResultReceived after YES.
                Bundle params = new Bundle();
                params.putParcelable(PARAM_CATEGORY_IDS, new ParcelableLongCollection(categoryIds));
                params.putParcelable(PARAM_EXAM_IDS, new ParcelableLongCollection(examIds));
                ConfirmationDialog
                        .newInstance(6, ConfirmationDialog.ButtonSet.YES_CANCEL, R.string.dialog_deleteFiles_title, R.string.dialog_deleteFiles_text, params)
                        .show(getFragmentManager(), null);
                break;
            default:
                // Returning false leaves unhandled menu items to other handlers.
                return false;
        }

        return true;
    }

    @Override
    public void onActivityResult(int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 8 matches the LoginActivity launch from the info block, and -1 is
        // Activity.RESULT_OK. After a successful login this fragment is removed from the activity.
        if (requestCode == 8 && resultCode == -1) {
            getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
        }
    }

    @Override
    protected void onBeforeViewsInitialized(DatabaseResult<Bundle> statePreserver) {
        // Restores the category from its saved id. A failing lookup is swallowed, leaving category
        // unchanged.
        statePreserver.ifPresent(state -> {
            if (state.containsKey(INSTANCE_STATE_CATEGORY_ID)) {
                final long categoryId = state.getLong(INSTANCE_STATE_CATEGORY_ID);
                try {
                    category = getDatabaseHelper().getCategoryDao().getById(categoryId);
                } catch (Exception e) {
                }
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // A popup or action mode shown for the old configuration is closed. mSingleToggle is
        // cleared after finishing the action mode.
        super.onConfigurationChanged(newConfig);
        if (floatingActionButtonPopupMenu != null)
            floatingActionButtonPopupMenu.dismiss();
        if (actionMode.isPresent()) {
            actionMode.get().finish();
            mSingleToggle = false;
        }
    }

    /**
     * Handles confirmation results by request code: 6 deletes the checked items, 8 continues after
     * the full-import question, and 13 deletes duplicates of mExam.
     */
    @Subscribe
    public void onConfirmationDialogResultReceived(ConfirmationResult event) {
        final int dialogCode = event.getRequestCode();
        // Ignore results arriving within 1.2 seconds of the previously handled one
        if (System.currentTimeMillis() < mLastReservedTime || System.currentTimeMillis() > mLastReservedTime + 1200) {
            mLastReservedTime = System.currentTimeMillis();
            ConfirmationDialog.DialogResult result = event.getResult();
            if (dialogCode == 6 && result == ConfirmationDialog.DialogResult.YES) {
                Collection<Long> categoryIds = ((ParcelableLongCollection) ((Bundle) event.getParameters().get()).getParcelable(PARAM_CATEGORY_IDS)).getValues();
                Collection<Long> examIds = ((ParcelableLongCollection) ((Bundle) event.getParameters().get()).getParcelable(PARAM_EXAM_IDS)).getValues();
                // Adds the exams of every deleted category and of its nested categories before
                // anything is deleted.
                Stream
                        .of(categoryIds)
                        .forEach(id -> examIds.addAll(getExamIdsForCategory(id)));
                // Deletes categories, then exams, then the sessions of those exams, then any
                // sessions left orphaned.
                getDatabaseHelper().getCategoryDao().deleteIds(categoryIds);
                getDatabaseHelper().getExamDao().deleteIds(examIds);
                getDatabaseHelper().getSessionDao().deleteSessionsByExamIds(examIds);
                getDatabaseHelper().getSessionDao().deleteOrphanedSessions();
                // Clears the checks before reloading the list, then posts ImportFinishedEvent so
                // listeners reload.
                ViewHolder.getList(viewHolder).resetCheckedItems();
                this.actionMode.ifPresent(ActionMode::invalidate);
                updateExamList();
                postEvent(new ImportFinishedEvent());

                // When still in multiple choice with an action mode: if the list is now empty, a
                // FAB click is simulated, which opens the purchase screen or the popup menu; the
                // action mode is then finished.
                if (ViewHolder.getList(viewHolder).isMultipleChoiceModeEnabled()) {
                    if (this.actionMode != null && this.actionMode.get() != null) {
                        if (examsAdapter.getCount() + categoriesAdapter.getCount() == 0) {
                            ViewHolder.getFloatingActionButton(viewHolder).callOnClick();
                        }
                        this.actionMode.get().finish();
                    }
                }
                ((MainActivity) getActivity()).refreshSessionTabs();
            } else if (dialogCode == 8) {
                final long examId = ((Bundle) event.getParameters().get()).getLong(PARAM_EXAM_ID);
                ExamFullImportMode mode = (ExamFullImportMode) ((Bundle) event.getParameters().get()).getSerializable(PARAM_EXAM_FULL_IMPORT_MODE);
                Exam exam = getDatabaseHelper().getExamDao().getById(examId);
                ExamLibraryEntity examLibraryEntity = getDatabaseHelper().getExamLibraryDao().getById(exam.getExamLibraryItemId());
                // NO and CANCELED both continue without a full import: a duplicate check first,
                // then the mode's normal path.
                if (result == ConfirmationDialog.DialogResult.NO || result == ConfirmationDialog.DialogResult.CANCELED) {
                    if (!exam.isDuplicateIgnored() && (getDatabaseHelper().getExamDao().hasDuplicateCrc(exam, getDatabaseHelper().getExamLibraryDao()))) {
                        mExam = exam;
                        ConfirmationDialog
                                .newInstance(13, ConfirmationDialog.ButtonSet.DELETE_CANCEL, R.string.dialog_deleteFiles_titleDouble, R.string.dialog_deleteFiles_textDouble, null)
                                .show(getFragmentManager(), null);
                    } else {
                        if (mode == ExamFullImportMode.MODES) {
                            ((MainActivity) getActivity()).mPauseItself = false;
                            ExamActivity.launch(getActivity(), examId, ExamActivity.Mode.MODES);
                        } else if (mode == ExamFullImportMode.QUICK_START) {
                            quickStartExam(exam, examLibraryEntity);
                        }
                    }
                } else {
                    // Any result other than NO or CANCELED, YES included, goes to the full-import
                    // path, with callbacks chosen by the mode.
                    ImportExamFilesTaskCallbacks callbacks = null;
                    if (mode == ExamFullImportMode.MODES) {
                        callbacks = new ExamModesImportExamFilesTaskCallbacks();
                    } else if (mode == ExamFullImportMode.QUICK_START) {
                        callbacks = new QuickStartImportExamFilesTaskCallbacks();
                    }

                    // An already imported library item only loses its guest flag and is saved; the
                    // exam then opens through afterCompleted without running a task.
                    if (examLibraryEntity.isImportCompleted()) {
                        examLibraryEntity.setAddedByGuest(false);
                        getDatabaseHelper().getExamLibraryDao().update(examLibraryEntity);
                        if (callbacks != null) {
                            callbacks.afterCompleted(examId);
                        }
                    } else {
                        // The exam file is looked up in the app's files directory under the
                        // library entity's hash; if it is missing, a toast is shown instead.
                        File file = new File(getActivity().getFilesDir(), examLibraryEntity.getHash());
                        if (file.exists()) {
                            if (callbacks != null) {
                                getDatabaseHelper().getExamDao().prepareForImport();
                                SharedPreferences sharedPref = getActivity().getSharedPreferences("dropbox-sample", Context.MODE_PRIVATE);
                                sharedPref.edit().putBoolean("need_to_close", false).commit();
                                // Starts the import into the current category with one file and
                                // the library id; the share URL and the Dropbox and OneDrive
                                // strings are passed as single-element collections.
                                ImportExamTask.createTaskForCategory(getActivity(), callbacks, category, Collections.singleton(file), examLibraryEntity.getId(), false,
                                        Collections.singleton(examLibraryEntity.getShareUrl()), Collections.singleton(examLibraryEntity.getShareDropboxString()),
                                        Collections.singleton(examLibraryEntity.getShareOnedriveString()));
                            }
                        } else {
                            ToastUtils.show(getActivity(), R.string.notification_examFileForImportNotFound, Toast.LENGTH_LONG);
                        }
                    }
                }
            } else if (dialogCode == 13) {
                // Only YES deletes the duplicates of mExam and refreshes the tabs. Cancelling
                // leaves the exam unopened.
                if (result == ConfirmationDialog.DialogResult.YES) {
                    getDatabaseHelper().getExamDao().deleteDuplicates(mExam);
                    ((MainActivity) getActivity()).refreshTabs();
                }
            }
        }
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // Inflates the cab_exams menu; the title is cleared when an action bar exists. Returning
        // true lets the mode start.
        MenuInflater menuInflater = mode.getMenuInflater();
        menuInflater.inflate(R.menu.cab_exams, menu);
        if (getActionBar() != null) {
            mode.setTitle("");
        }
        return true;
    }

    @Subscribe
    public void onCreateExamCategoryEvent(CreateExamCategoryEvent event) {
        // The new category becomes a child of the current one, or a top-level category when
        // category is null; the list is then reloaded.
        CategoryEntity categoryEntity = new CategoryEntity();
        categoryEntity.setParentCategory(category);
        categoryEntity.setName(event.getName());
        getDatabaseHelper().getCategoryDao().create(categoryEntity);
        updateExamList();
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // Clears the stored mode and the checks, then switches the list back to normal when
        // mSingleToggle allows it.
        actionMode = DatabaseResult.empty();
        ViewHolder.getList(viewHolder).resetCheckedItems();
        toggleItemsChoiceModeEnabled();
    }

    @Subscribe
    public void onExamQuickStart(ExamQuickStartEvent event) {
        // Exams without questions only get a toast. Otherwise the same full-import rule as
        // launchExam decides between asking and starting at once.
        Exam exam = event.getExam();
        try {
            ExamLibraryEntity examLibraryEntity = getDatabaseHelper().getExamLibraryDao().getById(exam.getExamLibraryItemId());
            if (examLibraryEntity.getRealQuestionCount() == 0) {
                ToastUtils.show(getActivity(), R.string.notification_examFileDoesntContainQuestions, Toast.LENGTH_LONG);
            } else {
                AbstractInstant dateShed = new DateTime(getAccountCredentialsHolder().getSubscriptionEndDateTime(), DateTimeZone.UTC);

                if (!((!examLibraryEntity.isImportCompleted() || examLibraryEntity.getAddedByGuest()) && (getAccountCredentialsHolder().isAuthenticated() && getAccountCredentialsHolder().isSubscriptionActive() && dateShed.isAfterNow()))) {
                    quickStartExam(exam, examLibraryEntity);
                } else {
                    askForExamFullImport(exam, ExamFullImportMode.QUICK_START);
                }
            }
        } catch (IllegalArgumentException e) {
            ToastUtils.show(getActivity(), e.getMessage(), Toast.LENGTH_SHORT);
        }
    }

    @Subscribe
    public void onOpenExamHistoryEvent(OpenExamHistoryEvent event) {
        // Opens the exam's history unless an unignored duplicate CRC exists; in that case mExam is
        // set and the code-13 dialog is shown.
        if (!event.getExam().isDuplicateIgnored() && (getDatabaseHelper().getExamDao().hasDuplicateCrc(event.getExam(), getDatabaseHelper().getExamLibraryDao()))) {
            mExam = event.getExam();
            ConfirmationDialog
                    .newInstance(13, ConfirmationDialog.ButtonSet.DELETE_CANCEL, R.string.dialog_deleteFiles_titleDouble, R.string.dialog_deleteFiles_textDouble, null)
                    .show(getFragmentManager(), null);
        } else {
            ((MainActivity) getActivity()).mPauseItself = false;
            ExamActivity.launch(getActivity(), event.getExam(), ExamActivity.Mode.HISTORY);
        }
    }

    @Subscribe
    public void onOpenExamSessionsEvent(OpenExamSessionsEvent event) {
        // Same duplicate check as for history, but opens ExamActivity in SESSIONS mode.
        if (!event.getExam().isDuplicateIgnored() && getDatabaseHelper().getExamDao().hasDuplicateCrc(event.getExam(), getDatabaseHelper().getExamLibraryDao())) {
            mExam = event.getExam();
            ConfirmationDialog
                    .newInstance(13, ConfirmationDialog.ButtonSet.DELETE_CANCEL, R.string.dialog_deleteFiles_titleDouble, R.string.dialog_deleteFiles_textDouble, null)
                    .show(getFragmentManager(), null);
        } else {
            ((MainActivity) getActivity()).mPauseItself = false;
            ExamActivity.launch(getActivity(), event.getExam(), ExamActivity.Mode.SESSIONS);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Import callbacks check this flag to defer the progress dialog dismissal to onResume.
        mPaused = true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        List<CategoryEntity> category = ViewHolder.getList(viewHolder).getCheckedItems(o -> o instanceof CategoryEntity ? (CategoryEntity) o : null);
        List<Exam> exams = ViewHolder.getList(viewHolder).getCheckedItems(o -> o instanceof Exam ? (Exam) o : null);

        // Rename is visible only for exactly one category with no exams; move and delete need at
        // least one checked item.
        menu.findItem(R.id.rename).setVisible(category.size() == 1 && exams.isEmpty());
        menu.findItem(R.id.move).setEnabled(!category.isEmpty() || !exams.isEmpty());
        menu.findItem(R.id.delete).setEnabled(!category.isEmpty() || !exams.isEmpty());

        return true;
    }

    @Subscribe
    public void onRenameExamCategoryEvent(RenameExamCategoryEvent event) {
        // Saves the new name, clears the checks, invalidates the action mode and reloads the list.
        event.getCategory().setName(event.getName());
        getDatabaseHelper().getCategoryDao().update(event.getCategory());

        ViewHolder.getList(viewHolder).resetCheckedItems();
        actionMode.ifPresent(ActionMode::invalidate);
        updateExamList();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the paused flag, runs a deferred progress dialog dismissal and closes the popup;
        // list reload errors are swallowed.
        mPaused = false;
        if (mNeedHide) {
            mNeedHide = false;
            ImportProgressDialog.dismissIfShowing(getFragmentManager());
        }

        if (floatingActionButtonPopupMenu != null)
            floatingActionButtonPopupMenu.dismiss();
        try {
            updateExamList();
        } catch (Exception e) {
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Nothing is saved at the root, so restoring without the key leaves category null.
        if (category != null) {
            outState.putLong(INSTANCE_STATE_CATEGORY_ID, category.getId());
        }
    }

    @Subscribe
    public void onSubscriptionStatusChanged(RefreshEvent event) {
        // Both subscription refreshes and logout change the info block visibility and counts, so
        // the list is rebuilt.
        updateExamList();
    }

    @Subscribe
    public void onUserLoggedOut(LogoutEvent event) {
        updateExamList();
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        // A list restored with checked rows gets its action mode started again.
        if (ViewHolder.getList(viewHolder).hasCheckedItems()) {
            toggleItemsChoiceModeEnabled();
            actionMode = DatabaseResult.of(startActionMode(this));
        }
    }

    public void setBaseCategory() {
        // Returns to the root level and reloads the list.
        category = null;
        updateExamList();
    }

    @Override
    protected void setupListeners() {
        // Opens login with request code 8; onActivityResult removes this fragment after a
        // successful login.
        ViewHolder.getInfoBlock(viewHolder).setActionButtonClickListener(view -> LoginActivity.launch(getActivity(), 8));

        // A tap on a row's checkable view is forwarded as an item click at that position, so it
        // behaves like tapping the row.
        adapter.setOnListItemCheckableViewClickedListener(checkableViewPosition -> {
            ViewHolder.getList(viewHolder).performItemClick(null, checkableViewPosition, 0);
        });
        // Outside action mode, a null item inside a category is the ".." row and moves to the
        // parent, a category opens it, and an exam launches it. In action mode the click only
        // refreshes the menu.
        ViewHolder.getList(viewHolder).setOnItemClickListener((adapterView, view, position, id) -> {
            // mClicked blocks repeated clicks while an exam is being launched
            if (!mClicked) {
                actionMode.ifPresent(ActionMode::invalidate);
                if (!actionMode.isPresent()) {
                    Object value = adapter.getItem(position);
                    if (value == null && category != null) {
                        Long parentCategoryId = category.getParentCategoryId();

                        if (parentCategoryId == null) {
                            category = null;
                        } else {
                            category = getDatabaseHelper().getCategoryDao().getById(parentCategoryId);
                        }
                        updateExamList();
                    } else {
                        if (value instanceof CategoryEntity) {
                            category = getDatabaseHelper().getCategoryDao().getById(((BaseEntity) value).getId());
                            updateExamList();
                        } else if (value instanceof Exam) {
                            launchExam((Exam) value);
                            mClicked = true;
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mClicked = false;
                                }
                            }, 500);
                        }
                    }
                }
            }
        });
        // Switches the list to multiple choice, starts the action mode and checks the pressed row
        // through a simulated click. Returning true consumes the long press.
        ViewHolder.getList(viewHolder).setOnItemLongClickListener((adapterView, view, i, l) -> {
            mSingleToggle = true;
            if (!actionMode.isPresent()) {
                toggleItemsChoiceModeEnabled();
                mSingleToggle = false;
                actionMode = DatabaseResult.of(startActionMode(ExamsFragment.this));
                ViewHolder.getList(viewHolder).performItemClick(null, i, 0);
                ToastUtils.show(getContext(), R.string.toast_back_from_edit, Toast.LENGTH_SHORT);
            }
            mSingleToggle = true;
            return true;
        });

        // The bottom arrow picks descending-style order (mDirectionTop false), saves it, updates
        // the arrow icons and re-sorts.
        ViewHolder.getImgBtnBottom(viewHolder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDirectionTop = false;
                AnswerColorResolver.putBoolean(getContext(), PreferenceKeys.SORT_DIRECTION_TOP, mDirectionTop);
                refreshSortButtons();
                updateExamList();
            }
        });
        // The top arrow sets mDirectionTop true, saves it and re-sorts, mirroring the bottom
        // arrow.
        ViewHolder.getImgBtnTop(viewHolder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDirectionTop = true;
                AnswerColorResolver.putBoolean(getContext(), PreferenceKeys.SORT_DIRECTION_TOP, mDirectionTop);
                refreshSortButtons();
                updateExamList();
            }
        });
        refreshSortButtons();
        List<String> stringList = Arrays.asList(getResources().getStringArray(R.array.exam_sort_variants));
        ArrayList<String> spinnerArray = new ArrayList<>(stringList);
        // This local adapter shadows the adapter field for the rest of setupListeners, so the
        // spinner listener below uses the spinner adapter, not the merged list adapter.
        TextSpinnerAdapter adapter = new TextSpinnerAdapter(getContext(), R.layout.spinner_item, spinnerArray);
        adapter.setSelectedPosition(mSortType);
        ViewHolder.getSpinner(viewHolder).setAdapter(adapter);
        // A new selection becomes mSortType, is highlighted in the spinner, saved to preferences
        // and applied by reloading the list.
        ViewHolder.getSpinner(viewHolder).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                mSortType = position;
                adapter.setSelectedPosition(mSortType);
                adapter.notifyDataSetChanged();
                AnswerColorResolver.putInt(getContext(), PreferenceKeys.SORT_TYPE, mSortType);
                updateExamList();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });

        int scale = getContext().getResources().getDisplayMetrics().densityDpi;
        // With billing configured and mNeedPurchase true, the first click opens purchases. Its
        // callback clears the flag and clicks again, so the popup then opens and mNeedPurchase
        // returns to true.
        ViewHolder.getFloatingActionButton(viewHolder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.Callbacks callbacks = new MainActivity.Callbacks() {
                    @Override
                    public void onPressed() {
                        mNeedPurchase = false;
                        ViewHolder.getFloatingActionButton(viewHolder).callOnClick();
                    }
                };
                if (mNeedPurchase && ((MainActivity) getActivity()).isBillingServiceConfiguredCorrectly2()) {
                    mNeedPurchase = false;
                    ((MainActivity) getActivity()).toPurchases(callbacks);
                } else {
                    mNeedPurchase = true;
                    // The popup's category is refreshed on every click, because the user may have
                    // moved to another category since setup.
                    floatingActionButtonPopupMenu.setCategory(category);

                    floatingActionButtonPopupMenu.showAsDropDown(ViewHolder.getFloatingActionButton(viewHolder), 0, 0);
                    ((MainActivity) getActivity()).showShadow(true);
                }
            }
        });

        floatingActionButtonPopupMenu.setCategory(category);
        floatingActionButtonPopupMenu.setFragmentManager(getFragmentManager());
        // Dismissing the popup removes the shadow that showAsDropDown turned on.
        floatingActionButtonPopupMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ((MainActivity) getActivity()).showShadow(false);
            }
        });
    }

    @Override
    protected void setupViews() {
        // Sort state comes from preferences; a stored type above 4, the last sort variant, is
        // reduced to 4.
        mDirectionTop = AnswerColorResolver.getBoolean(getContext(), PreferenceKeys.SORT_DIRECTION_TOP);
        mSortType = AnswerColorResolver.getInt(getContext(), PreferenceKeys.SORT_TYPE);
        // A stored sort type above 4 (the last of exam_sort_variants) is limited to 4.
        if (mSortType > 4) {
            mSortType = 4;
        }

        ViewHolder.getList(viewHolder).setEmptyView(ViewHolder.getListEmptyView(viewHolder));
        // createAdapter also assigns categoriesAdapter and examsAdapter, which setupListeners and
        // updateExamList need.
        ViewHolder.getList(viewHolder).setAdapter(createAdapter());

        int scale = getContext().getResources().getDisplayMetrics().densityDpi;
        // Landscape shows the text view and gives the sort container weight 0.255; portrait hides
        // it and uses 0.12.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ViewHolder.getTextContainer(viewHolder).setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) ViewHolder.getSortContainer(viewHolder).getLayoutParams();
            params1.weight = 0.255f;
            ViewHolder.getSortContainer(viewHolder).setLayoutParams(params1);
            int width = getContext().getResources().getDisplayMetrics().widthPixels;
        } else {
            ViewHolder.getTextContainer(viewHolder).setVisibility(View.GONE);
            LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) ViewHolder.getSortContainer(viewHolder).getLayoutParams();
            params1.weight = 0.12f;
            ViewHolder.getSortContainer(viewHolder).setLayoutParams(params1);
            int width = getContext().getResources().getDisplayMetrics().widthPixels;
        }
        final int sdkVersionInt = Build.VERSION.SDK_INT;

        // Popup sizes in pixels: one is 288 scaled-density units, the other is 12 units per
        // character of the OneDrive menu label plus 4.
        int width = (int) (288 * getContext().getResources().getDisplayMetrics().scaledDensity);
        int height = (int) (12 * getContext().getResources().getDisplayMetrics().scaledDensity * (getContext().getString(R.string.popupMenu_main_fab_onedrive).length() + 4));

        // Keep the popup menu within the screen bounds
        if (height > getContext().getResources().getDisplayMetrics().widthPixels * 45 / 50 * 320 / 320) {
            height = getContext().getResources().getDisplayMetrics().widthPixels * 45 / 50 * 320 / 320;
        }
        if (width > getContext().getResources().getDisplayMetrics().heightPixels * 45 / 60 * 320 / 320) {
            width = getContext().getResources().getDisplayMetrics().heightPixels * 45 / 60 * 320 / 320;
        }
        floatingActionButtonPopupMenu = new FloatingActionButtonPopupMenu(getActivity());
        // The two values are swapped: the popup width uses height and the popup height uses width.
        // For example, at scaledDensity 3 with a 20-character label both are 864, so below Android
        // R (API 30) the height becomes 1008 after the 7/6 factor.
        floatingActionButtonPopupMenu.setWidth(height * 320 / 320);
        if (sdkVersionInt < Build.VERSION_CODES.R) {
            floatingActionButtonPopupMenu.setHeight(width * 7 / 6);
        } else {
            floatingActionButtonPopupMenu.setHeight(width);
        }
    }
}
