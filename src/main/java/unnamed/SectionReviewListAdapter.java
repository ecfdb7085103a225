package unnamed;

import android.content.Context;

import com.bradebex.vcesimulator.database.DatabaseHelper;
import com.welritix.utilsdk.database.model.SessionQuestionEntity;

/**
 * Review list of one section of a session: the session's questions of that section, in session
 * order, numbered from 1 as the temporary section session asks them.
 */
public class SectionReviewListAdapter extends ReviewListAdapter {

    private final long sectionId;

    public SectionReviewListAdapter(Context context, DatabaseHelper databaseHelper, ExamSession source, boolean showAnswers, long sectionId) {
        super(context, databaseHelper, source, showAnswers);
        this.sectionId = sectionId;
    }

    @Override
    protected long getSortKey(int position) {
        return position + 1;
    }

    @Override
    protected SessionQuestionEntity loadEntity(DatabaseHelper helper, ExamSession session, int position) {
        return SessionQuestionDao.nth(helper.getSessionQuestionDao().query(session, SessionQuestionDao.Filter.ALL, sectionId), position);
    }

    @Override
    public int getCount() {
        return getDatabaseHelper().getSessionQuestionDao().getQuestionCounts(getSource(), sectionId).getFirst();
    }
}
