package com.bradebex.vcesimulator.fragment;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import androidx.appcompat.app.ActionBar;

import com.bradebex.vcesimulator.R;
import com.bradebex.vcesimulator.activity.QuestionActivity;
import com.valrivio.util.viewinjector.InjectView;
import com.valrivio.view.list.ListViewEx;
import com.welritix.utilsdk.database.model.BaseEntity;

import java.util.List;

import androidx.appcompat.view.ActionMode;
import unnamed.ConfirmationDialog;
import unnamed.ConfirmationResult;
import unnamed.ExamSession;
import unnamed.SessionListAdapter;
import unnamed.Subscribe;
import unnamed.Exam;
import unnamed.DatabaseResult;

/**
 * Lists the saved sessions of one exam. A tap asks to continue a session (code 4), and a long
 * press starts multi-select with a delete action (code 5).
 */
public class ExamSessionsFragment extends BaseFragment implements ActionMode.Callback {
    private static final String PARAM_SESSION_ID = "session_id";
    private static final String EXTRA_EXAM_ID = "exam_id";

    private ViewHolder viewHolder = new ViewHolder();

    private SessionListAdapter adapter;
    private Exam exam;
    /**
     * Empty whenever no action mode is running. Tap handling uses its presence to tell selection
     * from opening a session.
     */
    private DatabaseResult<ActionMode> actionMode = DatabaseResult.empty();

    /**
     * Builds the new fragment instance.
     *
     * @param exam the exam.
     * @return the fragment instance.
     */
    public static ExamSessionsFragment build(Exam exam) {
        return build(exam.getId());
    }

    /**
     * Builds the new fragment instance.
     *
     * @param examId the exam ID.
     * @return the fragment instance.
     */
    public static ExamSessionsFragment build(long examId) {
        ExamSessionsFragment fragment = new ExamSessionsFragment();
        Bundle args = new Bundle();
        args.putLong(EXTRA_EXAM_ID, examId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Toggles the items choice mode enabled.
     */
    private void toggleItemsChoiceModeEnabled() {
        // Flips between multiple choice and none, and tells the adapter. Callers pair one call on
        // entering selection with one in onDestroyActionMode, so an extra call would leave the
        // list in the wrong mode.
        boolean isChoiceModeMultipleEnabled = ViewHolder.getSessions(viewHolder).isMultipleChoiceModeEnabled();
        isChoiceModeMultipleEnabled = !isChoiceModeMultipleEnabled;
        ViewHolder.getSessions(viewHolder).setChoiceMode(isChoiceModeMultipleEnabled
                ? AbsListView.CHOICE_MODE_MULTIPLE
                : AbsListView.CHOICE_MODE_NONE);
        adapter.setChoiceModeEnabled(isChoiceModeMultipleEnabled);
        adapter.notifyDataSetChanged();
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
        return R.layout.fragment_exam_sessions;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onBeforeViewsInitialized(DatabaseResult<Bundle> savedInstanceState) {
        setHasOptionsMenu(true);
        long examId = getArguments().getLong(EXTRA_EXAM_ID);
        exam = getDatabaseHelper().getExamDao().getById(examId);
    }

    /**
     * On confirmation dialog result received.
     *
     * @param dialogResult the dialog result.
     */
    @Subscribe
    public void onConfirmationDialogResultReceived(ConfirmationResult dialogResult) {
        ConfirmationDialog.DialogResult dialogButton = dialogResult.getResult();
        if (dialogButton == ConfirmationDialog.DialogResult.YES) {
            int requestCode = dialogResult.getRequestCode();
            if (requestCode == 4) {
                // The additional data is always set by the tap listener that opens this dialog, so
                // get() is not checked.
                Bundle additionalData = (Bundle) dialogResult.getParameters().get();
                long sessionId = additionalData.getLong(PARAM_SESSION_ID);
                QuestionActivity.launch(getActivity(), sessionId, QuestionActivity.Mode.NORMAL);
            } else if (requestCode == 5) {
                // Deletes the checked sessions, clears the checks and reloads the list. It then
                // ends the action mode, which switches the choice mode back off through
                // onDestroyActionMode.
                List checkedItems = ViewHolder.getSessions(viewHolder).getCheckedItems();
                getDatabaseHelper().getSessionDao().delete(checkedItems);
                ViewHolder.getSessions(viewHolder).resetCheckedItems();
                actionMode.ifPresent(ActionMode::invalidate);
                updateSessionList();
                if (ViewHolder.getSessions(viewHolder).isMultipleChoiceModeEnabled()
                        && actionMode != null
                        && actionMode.get() != null) {
                    actionMode.get().finish();
                }
            }
        }
    }

    /**
     * Called when an action mode is about to be started.
     *
     * @param mode the action mode.
     * @param menu the menu.
     * @return true, if the action mode should be started; otherwise, false.
     */
    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        mode.getMenuInflater().inflate(R.menu.cab_sessions, menu);
        if (getActionBar() != null) {
            // The action mode is given an empty title.
            mode.setTitle("");
        }
        return true;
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
    }

    /**
     * Called when an action mode is about to be destroyed.
     *
     * @param mode the action mode.
     */
    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // Cleared first so that taps after this open the continue dialog again.
        actionMode = DatabaseResult.empty();
        ViewHolder.getSessions(viewHolder).resetCheckedItems();
        toggleItemsChoiceModeEnabled();
    }

    /**
     * Called to report a user click on an action button.
     *
     * @param mode the action mode.
     * @param item the pressed item.
     * @return true, if this callback handled the event; otherwise, false.
     */
    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.invertSelection) {
            ViewHolder.getSessions(viewHolder).invertCheckedItems();
            // This is only reached from the action mode, so the action mode is present here.
            // Invalidating it reruns onPrepareActionMode to update the delete item.
            actionMode.get().invalidate();
        } else if (itemId == R.id.delete) {
            // One checked session uses the singular title and text, and any other count uses the
            // plural.
            boolean isLastItemSelected = ViewHolder.getSessions(viewHolder).getCheckedItems().size() == 1;
            int dialogTitle = isLastItemSelected
                    ? R.string.dialog_deleteSession_title
                    : R.string.dialog_deleteSessions_title;
            int dialogText = isLastItemSelected
                    ? R.string.dialog_deleteSession_text
                    : R.string.dialog_deleteSessions_text;
            ConfirmationDialog.newInstance(5,
                    ConfirmationDialog.ButtonSet.YES_CANCEL, dialogTitle, dialogText)
                    .show(getFragmentManager(), null);
        } else {
            return false;
        }
        return true;
    }

    /**
     * Called to refresh an action mode's action menu when the mode is invalidated.
     *
     * @param mode the action mode.
     * @param menu the menu.
     * @return true, if the menu or action mode was updated; otherwise, false.
     */
    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        MenuItem delete = menu.findItem(R.id.delete);
        // Delete is disabled when nothing is checked, for example after inverting a fully checked
        // list.
        delete.setEnabled(ViewHolder.getSessions(viewHolder).getCheckedItemCount() > 0);
        return true;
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
        if (actionBar != null) {
            actionBar.setTitle(R.string.appName);
        }
    }

    /**
     * On view state restored.
     *
     * @param savedInstanceState the saved instance state.
     */
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // If checks come back with the restored view state, selection mode and the action mode are
        // started again so those checks can still be acted on.
        if (ViewHolder.getSessions(viewHolder).hasCheckedItems()) {
            toggleItemsChoiceModeEnabled();
            actionMode = DatabaseResult.of(startActionMode(this));
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void setupListeners() {
        // A click on the checkable part is routed through the list's item click, so it follows the
        // same path as tapping the row.
        adapter.setOnListItemCheckableViewClickedListener(position -> ViewHolder.getSessions(viewHolder).performItemClick(null, position, 0));

        ViewHolder.getSessions(viewHolder).setOnItemClickListener((AdapterView.OnItemClickListener) (parent, view, position, id) -> {
            // During selection a tap only toggles the row's check and refreshes the action menu.
            // Otherwise it asks whether to continue the session.
            actionMode.ifPresent(ActionMode::invalidate);
            if (!actionMode.isPresent()) {
                BaseEntity session = adapter.getItem(position);

                Bundle additionalData = new Bundle();
                additionalData.putLong(PARAM_SESSION_ID, session.getId());
                ConfirmationDialog.newInstanceWithText(4, ConfirmationDialog.ButtonSet.YES_CANCEL,
                        "", getString(R.string.dialog_continueSession_text), additionalData)
                        .show(getFragmentManager(), null);
            }
        });
        ViewHolder.getSessions(viewHolder).setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // A long press during selection does nothing more. It still returns true, so no
                // normal click follows.
                if (!actionMode.isPresent()) {
                    toggleItemsChoiceModeEnabled();
                    // The action mode is stored before the simulated click, so that click checks
                    // the row instead of opening the continue dialog.
                    actionMode = DatabaseResult.of(startActionMode(ExamSessionsFragment.this));
                    ViewHolder.getSessions(viewHolder).performItemClick(null, position, 0);
                }
                return true;
            }
        });

    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void setupViews() {
        ViewHolder.getSessions(viewHolder).setEmptyView(ViewHolder.getListEmptyView(viewHolder));
        updateSessionList();
    }

    /**
     * Updates the session list.
     */
    public void updateSessionList() {
        List<ExamSession> sessions = getDatabaseHelper().getSessionDao().findPendingSessions(exam);
        // On the first call the adapter is created. Later calls update it and set it on the list
        // again, so a newly injected list view gets it as well.
        if (adapter == null) {
            adapter = new SessionListAdapter(getActivity(), getDatabaseHelper(), sessions);
            ViewHolder.getSessions(viewHolder).setAdapter(adapter);
            adapter.notifyDataSetInvalidated();
        } else {
            adapter.setSessions(sessions);
            adapter.setContext(getActivity());
            adapter.setDatabaseHelper(getDatabaseHelper());
            adapter.notifyDataSetInvalidated();
            ViewHolder.getSessions(viewHolder).setAdapter(adapter);
        }
        // Keeps the delete item's enabled state in line with the reloaded list.
        actionMode.ifPresent(ActionMode::invalidate);
    }

    /**
     * The exam sessions view holder.
     */
    private static class ViewHolder {
        @InjectView(R.id.sessions)
        private ListViewEx sessions;

        @InjectView(R.id.listEmptyView)
        private View listEmptyView;

        /**
         * Gets the list empty view.
         *
         * @param viewHolder the view holder.
         * @return the list empty view.
         */
        static View getListEmptyView(ViewHolder viewHolder) {
            return viewHolder.listEmptyView;
        }

        /**
         * Gets the sessions.
         *
         * @param viewHolder the view holder.
         * @return the sessions.
         */
        static ListViewEx getSessions(ViewHolder viewHolder) {
            return viewHolder.sessions;
        }
    }

}
