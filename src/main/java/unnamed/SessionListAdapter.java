/*
 * Binds each saved session to a SessionListItemView built from the stored context. The row gets
 * the database helper and the current choice-mode flag. The setters only replace fields. Rows
 * already on screen change only when the list binds them again, so a change of sessions or mode
 * shows after the next rebind. Count and items come straight from the given list, so the adapter
 * reads it live.
 */
package unnamed;

import android.content.Context;
import android.view.ViewGroup;

import com.bradebex.vcesimulator.database.DatabaseHelper;
import com.bradebex.vcesimulator.view.item.SessionListItemView;
import com.valrivio.view.list.MultiChoiceAdapter;

import java.util.List;

/**
 * The saved (unfinished) sessions of ExamSessionsFragment and AllExamSessionsFragment, one
 * SessionListItemView per session. While choice mode is enabled the rows show their checkboxes.
 */
public class SessionListAdapter extends MultiChoiceAdapter<SessionListItemView, ExamSession> {

    /**
     * Read on every bind, so toggling it affects only rows bound afterwards.
     */
    private boolean choiceModeEnabled;
    private Context context;
    private DatabaseHelper databaseHelper;
    private List<ExamSession> sessions;

    public SessionListAdapter(Context context, DatabaseHelper databaseHelper, List<ExamSession> sessions) {
        this.context = context;
        this.databaseHelper = databaseHelper;
        this.sessions = sessions;
    }

    @Override
    protected void bindView(SessionListItemView view, int position) {
        view.bind(databaseHelper, getItem(position), choiceModeEnabled);
    }

    @Override
    protected SessionListItemView createView(int position, ViewGroup group) {
        return SessionListItemView.build(context);
    }

    @Override
    public ExamSession getItem(int position) {
        return sessions.get(position);
    }

    @Override
    public int getCount() {
        return sessions.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it does not follow a session when the list changes.
        return position;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setDatabaseHelper(DatabaseHelper databaseHelper) {
        this.databaseHelper = databaseHelper;
    }

    public void setChoiceModeEnabled(boolean choiceModeEnabled) {
        this.choiceModeEnabled = choiceModeEnabled;
    }

    public void setSessions(List<ExamSession> sessions) {
        this.sessions = sessions;
    }
}
