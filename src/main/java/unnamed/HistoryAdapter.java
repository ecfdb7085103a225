/*
 * Lists exam sessions in a multi-choice list. Each row is a HistoryListItemView bound to its
 * session, the exam's name, the database helper and the show-details flag. Exam names are looked
 * up through DatabaseHelper's exam DAO and cached by exam id. If the database is not open when a
 * row is bound, binding is retried once after 300 ms. The context, helper, item list and flag can
 * each be replaced through setters; none of the setters clears the name cache.
 */
package unnamed;

import android.content.Context;
import android.view.ViewGroup;

import com.bradebex.vcesimulator.database.DatabaseHelper;
import com.bradebex.vcesimulator.view.item.HistoryListItemView;
import com.valrivio.view.list.MultiChoiceAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HistoryAdapter extends MultiChoiceAdapter<HistoryListItemView, ExamSession> {

    /**
     * Exam names cached per exam id, including empty names from failed lookups, so each id is
     * queried at most once.
     */
    private final Map<Long, CharSequence> titleCache = new HashMap<>();
    /**
     * Passed to every bind, so a change made through setShowDetails shows only when rows are bound
     * again.
     */
    private boolean showDetails;
    private Context context;
    private DatabaseHelper databaseHelper;
    /**
     * Positions index directly into this list, which getItem and getCount read on every call.
     */
    private List<ExamSession> items;

    public HistoryAdapter(Context context, DatabaseHelper databaseHelper, List<ExamSession> items) {
        this.context = context;
        this.databaseHelper = databaseHelper;
        this.items = items;
    }

    /**
     * For example, the first row with exam id 7 calls getById(7) and caches that exam's name;
     * later rows with id 7 read the cache. If getById returns null, getName throws, and the catch
     * stores an empty name.
     */
    private CharSequence loadTitle(int position) {
        Long examId = getItem(position).getExamId();
        CharSequence title;
        // Uses containsKey rather than a null check, so a null name stored from the DAO still
        // counts as cached and is not fetched again.
        if (titleCache.containsKey(examId)) {
            title = titleCache.get(examId);
        } else {
            try {
                ExamDao dao = databaseHelper.getExamDao();
                Exam exam = dao.getById(examId);
                title = exam.getName();
                titleCache.put(examId, title);
            } catch (Exception e) {
                title = "";
                titleCache.put(examId, title);
            }
        }
        return title;
    }

    @Override
    protected void bindView(final HistoryListItemView view, final int position) {
        // An open database binds at once. Otherwise the bind is posted on the view 300 ms later
        // without checking isOpen again.
        if (databaseHelper.isOpen()) {
            view.bind(loadTitle(position), getItem(position), databaseHelper, showDetails);
        } else {
            view.postDelayed(new Runnable() {
                                 @Override
                                 public void run() {
                                     // Any failure in the delayed bind is swallowed and the row is
                                     // left as it was. Such failures include a closed database, or
                                     // a position that no longer exists after setItems.
                                     try {
                                         view.bind(loadTitle(position), getItem(position), databaseHelper, showDetails);
                                     } catch (Exception e) {
                                         //do nothing
                                     }
                                 }
                             }
                    , 300);
        }
    }

    @Override
    protected HistoryListItemView createView(int position, ViewGroup group) {
        // Each row gets a new view built from the current context; position and parent are not
        // used.
        return HistoryListItemView.build(context);
    }

    @Override
    public ExamSession getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so the same session can get a different id after setItems.
        return position;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Later binds and lookups use the new helper. Names cached through the old helper are kept.
     */
    public void setDatabaseHelper(DatabaseHelper databaseHelper) {
        this.databaseHelper = databaseHelper;
    }

    public void setShowDetails(boolean showDetails) {
        this.showDetails = showDetails;
    }

    /**
     * Replaces only the list reference; cached names stay, keyed by exam id.
     */
    public void setItems(List<ExamSession> items) {
        this.items = items;
    }
}
