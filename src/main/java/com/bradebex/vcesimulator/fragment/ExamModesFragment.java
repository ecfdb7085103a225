/*
 * Shows the exam modes for one exam as a list, loading the exam by the id stored in the fragment
 * arguments, with an optional subscription info block above the modes. Each time the fragment
 * resumes or a RefreshEvent arrives, the list adapter is rebuilt, so the info block follows the
 * current subscription and login state. A tap on a mode first checks whether the exam is a
 * duplicate and, if so, offers deletion through a confirmation dialog whose result comes back to
 * onConfirmationDialogResultReceived. Otherwise the tap either goes through the host activity's
 * purchase screen or launches the mode directly, alternating between the two. The learning-mode
 * flag is toggled from the options menu, drives the action bar title and menu icon, and is passed
 * to every launched mode activity.
 */
package com.bradebex.vcesimulator.fragment;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import com.bradebex.vcesimulator.R;
import com.bradebex.vcesimulator.activity.ExamActivity;
import com.bradebex.vcesimulator.activity.MainActivity;
import com.bradebex.vcesimulator.activity.account.LoginActivity;
import com.bradebex.vcesimulator.activity.mode.ExamSectionsActivity;
import com.bradebex.vcesimulator.activity.mode.ExamVariantsActivity;
import com.bradebex.vcesimulator.activity.mode.IncorrectlyAnsweredModeActivity;
import com.bradebex.vcesimulator.activity.mode.QuestionsRangeActivity;
import com.bradebex.vcesimulator.activity.mode.RandomQuestionsActivity;
import com.bradebex.vcesimulator.view.InfoView;
import com.valrivio.util.viewinjector.InjectView;
import com.valrivio.view.list.ListViewEx;
import com.valrivio.view.list.MergeAdapter;
import com.welritix.utilsdk.database.model.ExamLibraryEntity;

import unnamed.AnswerColorResolver;
import unnamed.ConfirmationDialog;
import unnamed.ConfirmationResult;
import org.joda.time.base.AbstractInstant;
import org.joda.time.DateTimeZone;
import org.joda.time.DateTime;
import unnamed.Exam;
import unnamed.ExamModeList;
import unnamed.PreferenceKeys;
import unnamed.RefreshEvent;
import unnamed.Subscribe;
import unnamed.ToastUtils;
import unnamed.DatabaseResult;

public class ExamModesFragment extends SubscriptionBillingFragment {
    /**
     * Bundle key for the learning-mode flag, written in onSaveInstanceState and read back in
     * onBeforeViewsInitialized.
     */
    private static final String INSTANCE_STATE_IS_LEARNING_MODE_ENABLED = "is_learning_mode_enabled";
    /**
     * Argument key holding the exam id; build writes it and onBeforeViewsInitialized reads it.
     */
    private static final String EXTRA_EXAM_ID = "exam_id";
    /**
     * Time in milliseconds of the last confirmation result that was handled; it starts at 0, so
     * the first result is always handled.
     */
    private long mLastReservedTime;
    /**
     * Starts true, so the first mode tap goes through the host activity's purchase screen; each
     * direct tap flips it, and the purchase callback leaves it false.
     */
    private boolean mNeedPurchaseStart = true;

    /**
     * The view holder.
     */
    private final ViewHolder viewHolder = new ViewHolder();

    /**
     * The exam.
     */
    private Exam exam;

    /**
     * The exam library item.
     */
    private ExamLibraryEntity examLibraryItem;

    /**
     * The is learning mode enabled.
     */
    private boolean isLearningModeEnabled;

    /**
     * Builds the new fragment instance.
     *
     * @param exam the exam.
     * @return the fragment instance.
     */
    public static ExamModesFragment build(Exam exam) {
        // Only the id is kept; the exam is reloaded from the database when the views are set up.
        return build(exam.getId());
    }

    /**
     * Builds the new fragment instance.
     *
     * @param examId the exam ID.
     * @return the fragment instance.
     */
    public static ExamModesFragment build(long examId) {
        ExamModesFragment fragment = new ExamModesFragment();
        Bundle args = new Bundle();
        // The id is stored in the arguments rather than in a field, so it survives re-creation of
        // the fragment.
        args.putLong(EXTRA_EXAM_ID, examId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Adds the info blocks if needed.
     *
     * @param adapter the merge adapter.
     */
    private void addInfoBlocksIfNeeded(MergeAdapter adapter) {
        // The stored subscription end is interpreted in UTC before it is compared with the current
        // time.
        AbstractInstant dateCheck = new DateTime(getAccountCredentialsHolder().getSubscriptionEndDateTime(), DateTimeZone.UTC);
        InfoView infoView;
        // No block is shown when the subscription is active and its end is still in the future, or
        // when a purchase is recorded; an active flag with a past end date falls through to the
        // other cases.
        if ((getAccountCredentialsHolder().isSubscriptionActive() && dateCheck.isAfterNow())
                || isSubscriptionPurchased()) {
            infoView = null;
        } else if (getAccountCredentialsHolder().isAuthenticated()) {
            // A logged-in user without a valid subscription gets the demo limitations block, which
            // may itself be null.
            infoView = createDemoVersionLimitationsInfoBlock();
        } else {
            // Nobody is logged in, so the block invites the user to log in.
            infoView = createSubscriptionWithoutLoggedUserInfoBlock();
        }
        // A null block adds nothing, leaving only the mode list.
        if (infoView != null) {
            adapter.addView(infoView, false);
        }
    }

    /**
     * Creates the demo version limitations info block.
     *
     * @return the info vie.
     */
    private InfoView createDemoVersionLimitationsInfoBlock() {
        long countOfQuestionsWithoutAssociatedPrepanuggets = getDatabaseHelper().getQuestionDao().countQuestions(exam, false);
        // Without a library entry the full count is 0, so the comparison below fails and no block
        // is shown.
        long countOfQuestionsWithPrepanuggets = examLibraryItem == null ? 0 : examLibraryItem.getRealQuestionCount();
        // The block appears only when the exam has fewer questions than the library entry reports.
        // For example, 20 against 100 yields a block quoting both numbers, while 100 against 100
        // yields null.
        if (countOfQuestionsWithoutAssociatedPrepanuggets < countOfQuestionsWithPrepanuggets) {
            String message = getString(R.string.view_info_text_demoVersionLimitations,
                    getString(R.string.appName),
                    countOfQuestionsWithoutAssociatedPrepanuggets,
                    countOfQuestionsWithPrepanuggets
            );
            InfoView infoView = InfoView.build(getActivity(),
                    message,
                    getString(R.string.view_info_button_demoVersionLimitations));
            // The action button starts the subscription purchase flow.
            infoView.setActionButtonClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    launchSubscriptionPurchaseFlow(0);
                }

            });
            return infoView;
        }
        return null;
    }

    /**
     * Creates the subscription without logged user info block.
     *
     * @return the info view.
     */
    private InfoView createSubscriptionWithoutLoggedUserInfoBlock() {
        // Both the text and the button label come straight from string resources, so no counts are
        // needed here.
        InfoView infoView = InfoView.build(getActivity(),
                R.string.view_info_text_subscriptionWithoutLoggedUser,
                R.string.view_info_button_subscriptionWithoutLoggedUser);
        infoView.setActionButtonClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The action button opens the login screen.
                LoginActivity.launch(getActivity(), 8);
            }

        });
        return infoView;
    }

    /**
     * Launches the concrete exam mode activity.
     *
     * @param examModeType the exam mode type.
     */
    private void launchConcreteExamModeActivity(ExamModeList.ExamModeData examModeType) {
        // Each mode gets the exam, the current learning flag and the purchase status; a mode type
        // not listed here does nothing.
        switch (examModeType) {
            case VARIANTS:
                ExamVariantsActivity.launch(getActivity(), exam, isLearningModeEnabled, isSubscriptionPurchased());
                break;

            case SECTIONS:
                ExamSectionsActivity.launch(getActivity(), exam, isLearningModeEnabled, isSubscriptionPurchased());
                break;

            case QUESTIONS_RANGE:
                QuestionsRangeActivity.launch(getActivity(), exam, isLearningModeEnabled, isSubscriptionPurchased());
                break;

            case RANDOM_QUESTIONS:
                RandomQuestionsActivity.launch(getActivity(), exam, isLearningModeEnabled, isSubscriptionPurchased());
                break;

            case INCORRECTLY_ANSWERED_QUESTIONS:
                IncorrectlyAnsweredModeActivity.launch(getActivity(), exam, isLearningModeEnabled, isSubscriptionPurchased());
                break;
        }
    }

    /**
     * Updates the exam modes.
     */
    private void updateExamModes() {
        // A fresh adapter is built on every call, so the list reflects the subscription state at
        // that moment.
        MergeAdapter mergeAdapter = new MergeAdapter();
        // The info block is added before the mode list, so it appears as the first row.
        addInfoBlocksIfNeeded(mergeAdapter);
        mergeAdapter.addAdapter(new ExamModeList(getActivity(), exam));
        ViewHolder.getExamModes(viewHolder).setAdapter(mergeAdapter);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Object getViewHolder() {
        return viewHolder;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_exam_modes;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onBeforeViewsInitialized(DatabaseResult<Bundle> savedInstanceState) {
        // Without this, onCreateOptionsMenu and onPrepareOptionsMenu are not called for this
        // fragment.
        setHasOptionsMenu(true);
        long examId = getArguments().getLong(EXTRA_EXAM_ID);
        // The menu, the list and the click handlers all use exam, so it must be loaded here before
        // they run.
        exam = getDatabaseHelper().getExamDao().getById(examId);
        try {
            // If the lookup throws IllegalArgumentException, its message is shown as a toast and
            // examLibraryItem stays null, which the demo block treats as a count of 0.
            examLibraryItem = getDatabaseHelper().getExamLibraryDao().getLibraryItem(exam.getExamLibraryItemId());
        } catch (IllegalArgumentException ex) {
            ToastUtils.show(getContext(),ex.getMessage(), Toast.LENGTH_SHORT);
        }
        // The stored preference is the starting value; a saved instance state overrides it.
        isLearningModeEnabled = AnswerColorResolver.getBoolean(getContext(), PreferenceKeys.IS_LEARNING_ENABLED);
        // Example: the preference says false, but the bundle holds true from onSaveInstanceState,
        // so the fragment comes back in learning mode.
        savedInstanceState.ifPresent(bundle -> {
            if (bundle.containsKey(INSTANCE_STATE_IS_LEARNING_MODE_ENABLED)) {
                isLearningModeEnabled = bundle.getBoolean(INSTANCE_STATE_IS_LEARNING_MODE_ENABLED);
            }
        });
    }

    /**
     * On confirmation dialog result received.
     *
     * @param dialogResult the dialog result.
     */
    @Subscribe
    public void onConfirmationDialogResultReceived(ConfirmationResult dialogResult) {
        int requestCode = dialogResult.getRequestCode();
        // Results arriving within 1200 ms of the previously handled one are ignored.
        if(System.currentTimeMillis() < mLastReservedTime || System.currentTimeMillis() > mLastReservedTime + 1200){
            // The stamp moves only when a result is handled. Example: with the last result handled
            // at 10,000 ms, a result at 11,000 is dropped and one at 11,300 is handled and becomes
            // the new reference.
            mLastReservedTime = System.currentTimeMillis();
            ConfirmationDialog.DialogResult dialogButton = dialogResult.getResult();
            // Request code 13 matches the duplicate dialog shown from the mode list; only a YES
            // result deletes the exam.
            if (requestCode == 13 && dialogButton == ConfirmationDialog.DialogResult.YES) {
                getDatabaseHelper().getExamDao().delete(exam);
                // After deletion the fragment leaves the screen, since its exam no longer exists.
                getActivity().onBackPressed();
            }
        }
    }

    /**
     * On create options menu.
     *
     * @param menu     the menu.
     * @param inflater the inflater.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The exam_modes menu holds the learningMode item that onPrepareOptionsMenu looks up.
        inflater.inflate(R.menu.exam_modes, menu);
    }

    /**
     * On options item selected.
     *
     * @param item the menu item.
     * @return true, if this event is consumed.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.learningMode) {
            // Only the in-memory flag changes here; it reaches the preferences in
            // onSaveInstanceState.
            isLearningModeEnabled = !isLearningModeEnabled;
            // Invalidating the menu makes onPrepareOptionsMenu run again, which updates the title,
            // the icon and the item text.
            invalidateOptionsMenu();
            return true;
        }
        // Other items are left for other handlers.
        return false;
    }

    /**
     * On prepare options menu.
     *
     * @param menu the menu.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        ActionBar actionBar = getActionBar();
        // Without an action bar, the title and subtitle are skipped, but the menu item is still
        // updated.
        if (actionBar != null) {
            actionBar.setTitle(isLearningModeEnabled
                    ? R.string.title_examModes_learning
                    : R.string.title_examModes);
            actionBar.setSubtitle(exam.getName());
        }
        // The item comes from the menu inflated in onCreateOptionsMenu.
        MenuItem learningMode = menu.findItem(R.id.learningMode);
        learningMode.setIcon(isLearningModeEnabled
                ? R.drawable.ic_side_menu_abc
                : R.drawable.ic_side_menu_abc_white);
        learningMode.setTitle(isLearningModeEnabled
                ? R.string.menu_examModes_learningMode_disable
                : R.string.menu_examModes_learningMode_enable);
    }

    /**
     * On resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Refreshing here picks up subscription or login changes made while another screen, such
        // as login or purchase, was showing.
        updateExamModes();
    }

    /**
     * On save instance state.
     *
     * @param outState the out state.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that onBeforeViewsInitialized can restore it over the stored preference.
        outState.putBoolean(INSTANCE_STATE_IS_LEARNING_MODE_ENABLED, isLearningModeEnabled);
        // The flag is also kept in the preferences.
        AnswerColorResolver.putBoolean(getContext(), PreferenceKeys.IS_LEARNING_ENABLED, isLearningModeEnabled);
    }

    /**
     * On subscription status changed.
     *
     * @param refreshEvent the refresh event.
     */
    @Subscribe
    public void onSubscriptionStatusChanged(RefreshEvent refreshEvent) {
        // Rebuilds the list so the info block matches the new subscription status.
        updateExamModes();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void setupListeners() {
        ViewHolder.getExamModes(viewHolder).setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked row's adapter item is cast to a mode type.
                final ExamModeList.ExamModeData examModeType = (ExamModeList.ExamModeData) ViewHolder.getExamModes(viewHolder).getAdapter().getItem(position);
                // The duplicate check is skipped once the exam is marked to ignore duplicates.
                // Otherwise, a CRC match found through the library DAO stops the mode from
                // launching and offers deletion instead.
                if (!exam.isDuplicateIgnored() && getDatabaseHelper().getExamDao().hasDuplicateCrc(exam, getDatabaseHelper().getExamLibraryDao())) {
                    // Request code 13 is the code onConfirmationDialogResultReceived checks before
                    // deleting.
                    ConfirmationDialog.newInstance(13,
                            ConfirmationDialog.ButtonSet.DELETE_CANCEL, R.string.dialog_deleteFiles_titleDouble, R.string.dialog_deleteFiles_textDouble, null)
                            .show(getFragmentManager(), null);
                } else {
                    MainActivity.Callbacks callbacks = new MainActivity.Callbacks() {
                        @Override
                        public void onPressed() {
                            // Leaves the flag false, so the next tap flips it back to true and
                            // launches directly.
                            mNeedPurchaseStart = false;
                            launchConcreteExamModeActivity(examModeType);
                        }
                    };
                    // Trace from the start: tap 1 flips true to false and opens the purchase
                    // screen, tap 2 flips false to true and launches the mode, and tap 3 opens the
                    // purchase screen again.
                    if (mNeedPurchaseStart) {
                        mNeedPurchaseStart = !mNeedPurchaseStart;
                        ((ExamActivity)getActivity()).toPurcases(callbacks);
                    } else {
                        mNeedPurchaseStart = !mNeedPurchaseStart;
                        // Launches the mode captured from the clicked row.
                        launchConcreteExamModeActivity(examModeType);
                    }

                }
            }
        });
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void setupViews() {
        // The list shows this view in its place whenever the adapter has no rows.
        ViewHolder.getExamModes(viewHolder).setEmptyView(ViewHolder.getExamModesEmptyView(viewHolder));
    }

    /**
     * The exam modes view holder.
     */
    private static class ViewHolder {
        /**
         * Holds the mode list and its empty view, which are marked for injection by the layout ids
         * in their annotations; getViewHolder hands this holder to the base class.
         */
        @InjectView(R.id.examModes)
        private ListViewEx examModes;

        @InjectView(R.id.examModesEmptyView)
        private View examModesEmptyView;

        /**
         * Gets the exam modes.
         *
         * @param viewHolder the view holder.
         * @return the exam modes.
         */
        static ListViewEx getExamModes(ViewHolder viewHolder) {
            return viewHolder.examModes;
        }

        /**
         * Gets the exam modes empty view.
         *
         * @param viewHolder the view holder.
         * @return the exam modes empty view.
         */
        static View getExamModesEmptyView(ViewHolder viewHolder) {
            return viewHolder.examModesEmptyView;
        }
    }

}
