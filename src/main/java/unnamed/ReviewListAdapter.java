/*
 * Base list adapter for reviewing the questions of an exam session. Subclasses say how to load the
 * entity for a position and what sort key it shows. The adapter caches each loaded entity by
 * position and binds it, together with the showAnswers flag, into a recycled or new item view.
 */
package unnamed;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bradebex.vcesimulator.database.DatabaseHelper;
import com.bradebex.vcesimulator.view.item.review.ReviewListItemView;
import com.welritix.utilsdk.database.model.SessionQuestionEntity;

public abstract class ReviewListAdapter extends BaseAdapter {
    private final Context context;
    protected DatabaseHelper databaseHelper;
    protected final ExamSession source;
    private final boolean showAnswers;
    /**
     * Position-keyed cache filled lazily by getItem. Entries stay once loaded, so
     * setDatabaseHelper does not reload rows that are already cached.
     */
    protected final SparseArray<SessionQuestionEntity> entities = new SparseArray<>();

    protected ReviewListAdapter(Context context, DatabaseHelper databaseHelper, ExamSession source, boolean showAnswers) {
        this.context = context;
        this.databaseHelper = databaseHelper;
        this.source = source;
        this.showAnswers = showAnswers;
    }

    protected DatabaseHelper getDatabaseHelper() {
        return databaseHelper;
    }

    @Override
    public SessionQuestionEntity getItem(int position) {
        // Loads at most once per position; asking for position 5 twice hits the database only the
        // first time.
        SessionQuestionEntity entity = entities.get(position);
        if (entity == null) {
            entity = loadEntity(databaseHelper, source, position);
            entities.put(position, entity);
        }
        return entity;
    }

    protected abstract long getSortKey(int position);

    protected ExamSession getSource() {
        return source;
    }

    protected abstract SessionQuestionEntity loadEntity(DatabaseHelper databaseHelper, ExamSession examSession, int i);

    public void setDatabaseHelper(DatabaseHelper databaseHelper) {
        this.databaseHelper = databaseHelper;
    }

    @Override
    public long getItemId(int i) {
        // The id is the position itself, so an id follows the row slot, not a particular question.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ReviewListItemView reviewListItemView;
        // A recycled view is cast straight to ReviewListItemView, which holds only because every
        // row view comes from the build call below.
        if (view != null) {
            reviewListItemView = (ReviewListItemView) view;
        } else {
            reviewListItemView = ReviewListItemView.build(context);
        }
        // Each bind asks the subclass for the sort key and takes the entity from the cache,
        // loading it if needed.
        reviewListItemView.bind(getSortKey(i), getItem(i), showAnswers);
        return reviewListItemView;
    }
}
