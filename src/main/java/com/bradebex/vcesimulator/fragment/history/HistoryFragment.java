/*
 * Lists completed exam sessions, opens a session's results on tap, and lets the user select and
 * delete sessions in an action mode. Subclasses choose the exam through getExam, which is passed
 * to findCompletedSessions. A long press switches the list to multiple choice and starts the
 * action mode. Ending that mode clears the checks and switches the list back. The delete item
 * opens a confirmation dialog; its result comes back through the event receiver, which deletes the
 * checked sessions, reloads the list and ends the mode. The same receiver reloads the list after
 * an import finishes.
 */
package com.bradebex.vcesimulator.fragment.history;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.bradebex.vcesimulator.R;
import com.bradebex.vcesimulator.activity.ExamResultsActivityNew;
import com.bradebex.vcesimulator.fragment.BaseFragment;
import com.valrivio.util.viewinjector.InjectView;
import com.valrivio.view.list.ListViewEx;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import androidx.appcompat.view.ActionMode;
import unnamed.ConfirmationDialog;
import unnamed.ConfirmationResult;
import unnamed.DatabaseResult;
import unnamed.EventBus;
import unnamed.ExamSession;
import unnamed.Exam;
import unnamed.HistoryAdapter;
import unnamed.ImportFinishedEvent;
import unnamed.Subscribe;
import unnamed.ToastUtils;

public abstract class HistoryFragment extends BaseFragment implements ActionMode.Callback {

    private static class ViewHolder {

        @InjectView(R.id.history) private ListViewEx history;
        @InjectView(R.id.historyEmptyView) private View historyEmptyView;
    }

    private final ViewHolder viewHolder = new ViewHolder();
    private HistoryAdapter adapter;
    /**
     * Used as an optional value: empty means no action mode is running, and click handling depends
     * on that.
     */
    protected DatabaseResult<ActionMode> actionMode = DatabaseResult.empty();

    @Override
    protected Collection<EventBus.EventSubscriber> getCustomEventReceivers() {
        // The single receiver returned here handles both the delete confirmation and the
        // import-finished event.
        return Collections.<EventBus.EventSubscriber>singleton(new CustomEventReceiver());
    }

    protected abstract Exam getExam();

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_history;
    }

    @Override
    protected Object getViewHolder() {
        return viewHolder;
    }

    /**
     * Each call flips the mode, so calls must come in pairs. One is made when the action mode
     * starts (long press or restore) and one when it is destroyed, which brings the list back to
     * CHOICE_MODE_NONE.
     */
    private void toggleItemsChoiceModeEnabled() {
        boolean multipleChoiceModeEnabled = viewHolder.history.isMultipleChoiceModeEnabled();
        multipleChoiceModeEnabled = !multipleChoiceModeEnabled;

        viewHolder.history.setChoiceMode(multipleChoiceModeEnabled ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_NONE);
        adapter.setShowDetails(multipleChoiceModeEnabled);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void setupViews() {
        viewHolder.history.setEmptyView(viewHolder.historyEmptyView);
        // Creates the adapter, which setupListeners needs, so this must run before the listeners
        // are set up.
        updateSessionList();
    }

    @Override
    protected void setupListeners() {
        // A tap on a row's checkable view is forwarded as a click on that row, so it toggles the
        // check in the same way as tapping the row.
        adapter.setOnListItemCheckableViewClickedListener(position -> viewHolder.history.performItemClick(null, position, 0));
        viewHolder.history.setOnItemClickListener((parent, view, position, id) -> {
            // In the action mode the list toggles the check itself, and invalidate re-runs
            // onPrepareActionMode so the delete item follows the new count. Results are opened
            // only outside the mode.
            actionMode.ifPresent(ActionMode::invalidate);
            if (!actionMode.isPresent()) {
                ExamSession session = ((HistoryAdapter) viewHolder.history.getTypedAdapter()).getItem(position);
                ExamResultsActivityNew.launch(getActivity(), session);
            }
        });
        viewHolder.history.setOnItemLongClickListener((parent, view, position, id) -> {
            // The order matters: choice mode is enabled and the mode started before the simulated
            // click, so the pressed row becomes the first checked item. Returning true consumes
            // the long press.
            if (!actionMode.isPresent()) {
                toggleItemsChoiceModeEnabled();
                actionMode = DatabaseResult.of(startActionMode(this));
                viewHolder.history.performItemClick(null, position, 0);
                ToastUtils.show(getContext(), R.string.toast_back_from_edit, Toast.LENGTH_SHORT);
            }
            return true;
        });
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.invertSelection:
                viewHolder.history.invertCheckedItems();
                actionMode.get().invalidate();
                break;
            case R.id.delete:
                // Picks the singular dialog texts for exactly one checked session and the plural
                // ones otherwise.
                boolean singleItemSelected = viewHolder.history.getCheckedItems().size() == 1;
                int titleResId = singleItemSelected ? R.string.dialog_deleteSession_title : R.string.dialog_deleteSessions_title;
                int textResId = singleItemSelected ? R.string.dialog_deleteSession_text : R.string.dialog_deleteSessions_text;

                // 21 identifies the delete-sessions confirmation in the result handler below. The
                // sessions tabs use 5 and the library 6 for theirs, and share the pager with this one.
                ConfirmationDialog dialog = ConfirmationDialog.newInstance(
                        21, ConfirmationDialog.ButtonSet.YES_CANCEL, titleResId, textResId);
                dialog.show(getFragmentManager(), null);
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

        if (getActionBar() != null) {
            // The title is cleared only when there is an action bar.
            mode.setTitle("");
        }

        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // The field is cleared before the list is reset, so later clicks open results again. The
        // toggle then switches the list back out of multiple choice.
        actionMode = DatabaseResult.empty();
        viewHolder.history.resetCheckedItems();
        toggleItemsChoiceModeEnabled();
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Delete is enabled only while at least one session is checked; the mode is invalidated
        // after each change so this is checked again.
        menu.findItem(R.id.delete).setEnabled(viewHolder.history.getCheckedItemCount() > 0);
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Sessions finished or deleted on other screens meanwhile are picked up here. The adapter
        // is kept, so checks made in the action mode stay.
        HistoryAdapter historyAdapter = viewHolder.history.getTypedAdapter();
        historyAdapter.setItems(getDatabaseHelper().getSessionDao().findCompletedSessions(getExam()));
        historyAdapter.notifyDataSetChanged();
        viewHolder.history.invalidate();
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        // Checks that survived re-creation mean the user was in the action mode, so the mode is
        // started again to match them.
        if (viewHolder.history.hasCheckedItems()) {
            toggleItemsChoiceModeEnabled();
            actionMode = DatabaseResult.of(startActionMode(this));
        }
    }

    /**
     * The first call builds the adapter. Later calls reuse it and give it the current activity and
     * database helper before swapping the items, then set it on the list again.
     */
    private void updateSessionList() {
        List<ExamSession> items = getDatabaseHelper().getSessionDao().findCompletedSessions(getExam());

        if (adapter == null) {
            adapter = new HistoryAdapter(getActivity(), getDatabaseHelper(), items);
            viewHolder.history.setAdapter(adapter);
        } else {
            adapter.setContext(getActivity());
            adapter.setDatabaseHelper(getDatabaseHelper());
            adapter.setItems(items);

            adapter.notifyDataSetInvalidated();
            viewHolder.history.setAdapter(adapter);
        }
        // Refreshes the action mode's menu, since the checked count may have changed with the new
        // items.
        actionMode.ifPresent(ActionMode::invalidate);
    }

    private class CustomEventReceiver implements EventBus.EventSubscriber {

        @Subscribe
        public void onConfirmationDialogResultReceived(ConfirmationResult result) {
            // 21 matches the id given in onActionItemClicked. Results of other dialogs are ignored.
            if (result.getRequestCode() == 21) {
                if (result.getResult() == ConfirmationDialog.DialogResult.YES) {
                    List<ExamSession> checkedSessions = viewHolder.history.getCheckedItems();
                    // Only sessions checked at the moment of the confirmation are deleted.
                    getDatabaseHelper().getSessionDao().delete(checkedSessions);

                    viewHolder.history.resetCheckedItems();
                    actionMode.ifPresent(ActionMode::invalidate);
                    // The list is reloaded after the checks are cleared, so no stale positions
                    // stay checked against the new items.
                    updateSessionList();
                    if (viewHolder.history.isMultipleChoiceModeEnabled() && actionMode != null && actionMode.get() != null) {
                        // Finishing the mode calls onDestroyActionMode, which empties the field
                        // and turns the list's choice mode off.
                        actionMode.get().finish();
                    }
                }
            }
        }

        @Subscribe
        public void onSessionListUpdateRequested(ImportFinishedEvent event) {
            // An import can add completed sessions, so the list is rebuilt from the database.
            updateSessionList();
        }
    }
}
