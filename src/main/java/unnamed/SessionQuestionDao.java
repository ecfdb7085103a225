package unnamed;

import com.bradebex.vcesimulator.database.DatabaseHelper;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.welritix.utilsdk.database.model.BaseEntity;
import com.welritix.utilsdk.database.model.SessionQuestionEntity;
import com.welritix.utilsdk.database.model.StructureEntryQuestionLinkEntity;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The answer rows of sessions (sessions_questions): one per question of a session, in the order
 * the session asks them (row id order). Counts and filters for results and reviews.
 */
public class SessionQuestionDao extends BaseDao<SessionQuestionEntity> {

    /**
     * Which rows of a session a query takes.
     */
    protected enum Filter {
        ALL, CORRECT, INCORRECT, MARKED, INCOMPLETE, ANSWERED
    }

    public SessionQuestionDao(ConnectionSource connectionSource) {
        super(connectionSource, SessionQuestionEntity.class);
    }

    /**
     * The session's rows that pass the filter, in the session's order. A sectionId other than null
     * keeps only questions of that section (structure entry).
     */
    protected List<SessionQuestionEntity> query(ExamSession session, Filter filter, Long sectionId) {
        try {
            QueryBuilder<SessionQuestionEntity, Long> builder = getDao().queryBuilder().orderBy(BaseEntity.FIELD_ID, true);
            Where<SessionQuestionEntity, Long> where = builder.where().eq(SessionQuestionEntity.FIELD_SESSION_ID, session.getIdValue());
            switch (filter) {
                case CORRECT:
                    where.and().eq(SessionQuestionEntity.FIELD_IS_CORRECT, true);
                    break;
                case INCORRECT:
                    where.and().eq(SessionQuestionEntity.FIELD_IS_CORRECT, false);
                    break;
                case MARKED:
                    where.and().eq(SessionQuestionEntity.FIELD_IS_MARKED, true);
                    break;
                case INCOMPLETE:
                    where.and().isNull(SessionQuestionEntity.FIELD_ANSWERS_REAL);
                    break;
                case ANSWERED:
                    where.and().isNotNull(SessionQuestionEntity.FIELD_ANSWERS_REAL);
                    break;
                default:
                    break;
            }
            if (sectionId != null) {
                where.and().in(SessionQuestionEntity.FIELD_QUESTION_ID, sectionQuestionIds(sectionId));
            }
            return builder.query();
        } catch (SQLException e) {
            throw new RuntimeException("SQL query failed.", e);
        }
    }

    private List<Long> sectionQuestionIds(long sectionId) {
        final List<Long> ids = new ArrayList<>();
        for (String[] row : getDao().queryRaw("select " + StructureEntryQuestionLinkEntity.FIELD_QUESTION_ID + " from "
                + StructureEntryQuestionLinkEntity.TABLE_NAME + " where " + StructureEntryQuestionLinkEntity.FIELD_STRUCTURE_ENTRY_ID
                + " = ?", String.valueOf(sectionId))) {
            ids.add(Long.parseLong(row[0]));
        }
        return ids;
    }

    protected int count(ExamSession session, Filter filter, Long sectionId) {
        return query(session, filter, sectionId).size();
    }

    public int countCorrectAnswers(ExamSession session) {
        return count(session, Filter.CORRECT, null);
    }

    /**
     * Questions not answered correctly; unanswered ones count too.
     */
    public int countIncorrectQuestions(ExamSession session) {
        return count(session, Filter.INCORRECT, null);
    }

    public int countMarkedQuestions(ExamSession session) {
        return count(session, Filter.MARKED, null);
    }

    /**
     * Questions with no answer given yet.
     */
    public int countIncompletedQuestions(ExamSession session) {
        return count(session, Filter.INCOMPLETE, null);
    }

    public int countAnsweredQuestions(ExamSession session) {
        return count(session, Filter.ANSWERED, null);
    }

    public int countIncorrectQuestions(DatabaseHelper databaseHelper, ExamSession session, long sectionId) {
        return count(session, Filter.INCORRECT, sectionId);
    }

    public int countMarkedQuestions(DatabaseHelper databaseHelper, ExamSession session, long sectionId) {
        return count(session, Filter.MARKED, sectionId);
    }

    /**
     * The section's question count in the session and how many of them are correct.
     */
    public Pair2<Integer, Integer> getQuestionCounts(ExamSession session, long sectionId) {
        return Pair2.of(count(session, Filter.ALL, sectionId), count(session, Filter.CORRECT, sectionId));
    }

    /**
     * The questions a retake of the session asks: the incorrect ones.
     */
    public List<SessionQuestionEntity> queryQuestionsForRetake(ExamSession session) {
        return query(session, Filter.INCORRECT, null);
    }

    /**
     * The questions a retry of the session asks: the marked ones.
     */
    public List<SessionQuestionEntity> queryQuestionsForRetry(ExamSession session) {
        return query(session, Filter.MARKED, null);
    }

    public List<SessionQuestionEntity> querySectionQuestionsForRetake(ExamSession session, long sectionId) {
        return query(session, Filter.INCORRECT, sectionId);
    }

    public List<SessionQuestionEntity> querySectionQuestionsForRetry(ExamSession session, long sectionId) {
        return query(session, Filter.MARKED, sectionId);
    }

    /**
     * The session's i-th question row (0-based, session order), or null past the end.
     */
    public SessionQuestionEntity getQuestion(ExamSession session, int index) {
        return nth(query(session, Filter.ALL, null), index);
    }

    protected static SessionQuestionEntity nth(List<SessionQuestionEntity> rows, int index) {
        return index >= 0 && index < rows.size() ? rows.get(index) : null;
    }

    /**
     * Deletes the rows of the sessions with these ids.
     */
    public void deleteBySessionIds(Collection<Long> sessionIds) {
        if (sessionIds.isEmpty()) {
            return;
        }
        try {
            com.j256.ormlite.stmt.DeleteBuilder<SessionQuestionEntity, Long> delete = getDao().deleteBuilder();
            delete.where().in(SessionQuestionEntity.FIELD_SESSION_ID, sessionIds);
            delete.delete();
        } catch (SQLException e) {
            throw new RuntimeException("SQL query failed.", e);
        }
    }

    /**
     * Deletes the rows whose session is not among sessionIds.
     */
    public void cleanUpForSessions(Collection<Long> sessionIds) {
        final Set<Long> keep = new HashSet<>(sessionIds);
        final List<Long> remove = new ArrayList<>();
        for (SessionQuestionEntity row : getAll()) {
            if (!keep.contains(row.getSessionId())) {
                remove.add(row.getIdValue());
            }
        }
        deleteIds(remove);
    }
}
