/*
 * Lists unfinished exam sessions whose exam still exists and lets the user resume or delete them.
 * Tapping a session asks for confirmation and, on yes, opens it in the question screen. A long
 * press switches the list to multiple choice and starts a contextual action mode whose delete item
 * asks for confirmation before removing the checked sessions. Dialog answers arrive as bus events
 * told apart by request code, 4 for resume and 5 for delete. Choice mode and action mode are kept
 * in step: entering one turns the other on, and destroying the action mode turns choice mode off
 * and clears the checks.
 */
package com.bradebex.vcesimulator.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Toast;

import com.bradebex.vcesimulator.R;
import com.bradebex.vcesimulator.activity.QuestionActivity;
import com.valrivio.util.viewinjector.InjectView;
import com.valrivio.view.list.ListViewEx;
import com.welritix.utilsdk.database.model.BaseEntity;

import java.util.ArrayList;
import java.util.List;

import androidx.appcompat.view.ActionMode;
import unnamed.ConfirmationDialog;
import unnamed.ConfirmationResult;
import unnamed.DatabaseResult;
import unnamed.ExamSession;
import unnamed.SessionListAdapter;
import unnamed.Subscribe;
import unnamed.ToastUtils;

public class AllExamSessionsFragment extends BaseFragment implements ActionMode.Callback {

    /**
     * Bundle key that carries the tapped session's id through the resume dialog to its result.
     */
    private static final String PARAM_SESSION_ID = "session_id";

    private SessionListAdapter adapter;
    private ViewHolder viewHolder = new ViewHolder();
    /**
     * Empty whenever no contextual action mode is running; other methods test it to tell selection
     * mode from normal mode.
     */
    private DatabaseResult<ActionMode> actionMode = DatabaseResult.empty();


    // ================================================================================================
    // Static methods
    // ================================================================================================

    /**
     * Constructs a new AllExamSessionsFragment.
     * @return ready AllExamSessionsFragment object.
     */
    public static AllExamSessionsFragment build() {
        AllExamSessionsFragment fragment = new AllExamSessionsFragment();
        fragment.setArguments(new Bundle());

        return fragment;
    }


    // ================================================================================================
    // Override methods
    // ================================================================================================

    @Override
    protected void onBeforeViewsInitialized(DatabaseResult<Bundle> savedInstanceState) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Finishing here runs onDestroyActionMode, so a configuration change leaves selection mode
        // with checks cleared.
        if (actionMode.isPresent()) {
            actionMode.get().finish();
        }
    }

    /**
     * Delivered through the event bus, on which BaseFragment registers this fragment only while it
     * is resumed.
     */
    @Subscribe
    public void onConfirmationDialogResultReceived(ConfirmationResult confirmationResult) {
        if (confirmationResult.getResult() == ConfirmationDialog.DialogResult.YES) {
            switch (confirmationResult.getRequestCode()) {
                case 4:
                    // The bundle is the one attached when the session was tapped, so it holds that
                    // session's id.
                    long sessionId = ((Bundle) confirmationResult.getParameters().get()).getLong(PARAM_SESSION_ID);
                    QuestionActivity.launch(getActivity(), sessionId, QuestionActivity.Mode.NORMAL);
                    break;
                // Code 5 comes from the delete action: remove the checked sessions, clear the
                // checks, refresh the list and leave selection mode.
                case 5:
                    List sessions = ViewHolder.getSessions(viewHolder).getCheckedItems();
                    getDatabaseHelper().getSessionDao().delete(sessions);
                    ViewHolder.getSessions(viewHolder).resetCheckedItems();
                    actionMode.ifPresent(ActionMode::invalidate);
                    updateSessionList();
                    // Finishing the action mode triggers onDestroyActionMode, which turns multiple
                    // choice off again.
                    if (ViewHolder.getSessions(viewHolder).isMultipleChoiceModeEnabled()) {
                        if (this.actionMode != null && this.actionMode.get() != null) {
                            this.actionMode .get().finish();
                        }
                    }
                    break;
                default :
                    break;
            }
        }
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        switch (item.getItemId()) {
            case R.id.delete:
                int checkedItemCount = ViewHolder.getSessions(viewHolder).getCheckedItems().size();
                // Exactly one checked item picks the singular title and text, e.g. 1 checked gives
                // the single-session strings while 3 gives the plural ones; nothing is deleted
                // until the dialog answers yes.
                boolean isModeforDeletion = checkedItemCount == 1;
                int titleResId = isModeforDeletion ? R.string.dialog_deleteSession_title : R.string.dialog_deleteSessions_title;
                int textResId = isModeforDeletion ? R.string.dialog_deleteSession_text : R.string.dialog_deleteSessions_text;

                ConfirmationDialog dialog = ConfirmationDialog.newInstance(
                        5, ConfirmationDialog.ButtonSet.YES_CANCEL, titleResId, textResId);
                dialog.show(getFragmentManager(), null);
                break;
            case R.id.invertSelection:
                ViewHolder.getSessions(viewHolder).invertCheckedItems();
                // Invalidating reruns onPrepareActionMode so the delete item's enabled state
                // follows the new check count.
                actionMode.get().invalidate();
                break;
            default:
                return false;
        }
        return true;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        MenuInflater inflater = mode.getMenuInflater();
        inflater.inflate(R.menu.cab_sessions, menu);
        // The title is blanked only when the host's action bar can be obtained.
        if (getActionBar() != null) {
            mode.setTitle("");
        }
        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // Clearing the handle lets item clicks open the resume dialog again, and the toggle
        // switches the list out of multiple choice.
        actionMode = DatabaseResult.empty();
        ViewHolder.getSessions(viewHolder).resetCheckedItems();
        toggleItemsChoiceModeEnabled();
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Delete is enabled only while at least one session is checked.
        menu.findItem(R.id.delete).setEnabled(ViewHolder.getSessions(viewHolder).getCheckedItemCount() > 0);

        return true;
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // The list restores its checked items with the view state, so any checked items mean
        // selection mode was active and is re-entered.
        if (ViewHolder.getSessions(viewHolder).hasCheckedItems()) {
            toggleItemsChoiceModeEnabled();
            actionMode = DatabaseResult.of(startActionMode(this));
        }
    }


    // ================================================================================================
    // Methods
    // ================================================================================================

    private void toggleItemsChoiceModeEnabled() {
        // Each call flips the list between no choice and multiple choice and tells the adapter the
        // new state, so it is called once on entering and once on leaving action mode.
        boolean isChoiceModeEnabled = ViewHolder.getSessions(viewHolder).isMultipleChoiceModeEnabled();
        boolean enabled = !isChoiceModeEnabled;
        ViewHolder.getSessions(viewHolder).setChoiceMode(isChoiceModeEnabled ? AbsListView.CHOICE_MODE_NONE
                : AbsListView.CHOICE_MODE_MULTIPLE);
        adapter.setChoiceModeEnabled(enabled);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_exam_sessions;
    }

    @Override
    protected Object getViewHolder() {
        return this.viewHolder;
    }

    @Override
    protected void setupListeners() {
        adapter.setOnListItemCheckableViewClickedListener(position -> {
            // Clicking the checkable view is routed as a list item click so it toggles the check
            // like tapping the row.
            ViewHolder.getSessions(viewHolder).performItemClick(null, position, 0);
        });

        ViewHolder.getSessions(viewHolder).setOnItemClickListener((parent, view, position, id) -> {
            // In selection mode the click has already toggled the check; invalidating refreshes
            // the delete item, and no dialog is shown.
            if (actionMode.isPresent()) {
                actionMode.get().invalidate();
            }
            if (!actionMode.isPresent()) {
                BaseEntity session = adapter.getItem(position);
                Bundle bundle = new Bundle();
                bundle.putLong(PARAM_SESSION_ID, session.getId());
                ConfirmationDialog dialog = ConfirmationDialog.newInstanceWithText(4,
                        ConfirmationDialog.ButtonSet.YES_CANCEL, "",
                        getString(R.string.dialog_continueSession_text), bundle);
                dialog.show(getFragmentManager(), null);
            }
        });
        ViewHolder.getSessions(viewHolder).setOnItemLongClickListener((parent, view, position, id) -> {
            if (!actionMode.isPresent()) {
                // Choice mode is switched on before the simulated click so that click checks the
                // pressed item.
                toggleItemsChoiceModeEnabled();
                actionMode = DatabaseResult.of(startActionMode(this));
                ViewHolder.getSessions(viewHolder).performItemClick(null, position, 0);
                ToastUtils.show(getContext(), R.string.toast_back_from_edit, Toast.LENGTH_SHORT);
            }

            // Returning true consumes the long press so no ordinary click follows.
            return true;
        });
    }

    @Override
    protected void setupViews() {
        ViewHolder.getSessions(viewHolder).setEmptyView(ViewHolder.getListEmptyView(viewHolder));
        updateSessionList();
    }

    public void updateSessionList() {
        // Only sessions whose exam is still in the library are listed.
        List<ExamSession> allSessions = getDatabaseHelper().getSessionDao().findPendingSessions(null);
        List<ExamSession> allSessionsWithData = new ArrayList<ExamSession>();
        // Each pending session costs one exam lookup, e.g. 3 pending sessions with one exam
        // removed leave 2 in the list.
        if (allSessions.size() > 0) {
            for (int i = 0; i < allSessions.size(); i++) {
                long examId = allSessions.get(i).getExamId();
                boolean examHasSession = getDatabaseHelper().getExamDao().existsById(examId);
                if (examHasSession) {
                    allSessionsWithData.add(allSessions.get(i));
                }
            }
        }
        if( this.adapter == null ) {
            this.adapter = new SessionListAdapter(getActivity(), getDatabaseHelper(), allSessionsWithData);

            ViewHolder.getSessions(viewHolder).setAdapter(adapter);
            adapter.notifyDataSetInvalidated();
        }
        else {
            // Later calls reuse the adapter with the fresh list and the fragment's current
            // activity and database helper.
            this.adapter.setSessions(allSessionsWithData);
            this.adapter.setContext(getActivity());
            this.adapter.setDatabaseHelper(getDatabaseHelper());

            adapter.notifyDataSetInvalidated();
            ViewHolder.getSessions(viewHolder).setAdapter(adapter);
        }

        // Rechecks the delete item's enabled state against the refreshed list.
        actionMode.ifPresent(ActionMode::invalidate);
    }


    // ================================================================================================
    // Inner classes
    // ================================================================================================

    private static class ViewHolder {
        /**
         * Filled by ViewInjector from these view ids when BaseFragment.onViewCreated runs, before
         * setupViews.
         */
        @InjectView(R.id.sessions) private ListViewEx sessions;
        @InjectView(R.id.listEmptyView) private View listEmptyView;

        static ListViewEx getSessions(ViewHolder viewHolder) {
            return viewHolder.sessions;
        }

        static View getListEmptyView(ViewHolder viewHolder) {
            return viewHolder.listEmptyView;
        }
    }
}
