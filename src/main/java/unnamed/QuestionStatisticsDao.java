package unnamed;

import com.j256.ormlite.support.ConnectionSource;
import com.welritix.utilsdk.database.model.ExamLibraryEntity;
import com.welritix.utilsdk.database.model.QuestionEntity;
import com.welritix.utilsdk.database.model.SessionQuestionEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * How often each question of an exam was answered incorrectly. Nothing records these numbers on
 * their own: they are counted from the answer rows of the finished sessions that the user sees
 * (temporary review sessions are not displayable, so their copied rows don't count twice).
 */
public class QuestionStatisticsDao extends BaseDao<SessionQuestionEntity> {

    public QuestionStatisticsDao(ConnectionSource connectionSource) {
        super(connectionSource, SessionQuestionEntity.class);
    }

    /**
     * Question id and its incorrect-answer count, for the questions answered incorrectly at least
     * minCount times, in exam order.
     */
    private List<String[]> queryIncorrectCounts(Long libraryItemId, int minCount) {
        String sql = "select sq." + SessionQuestionEntity.FIELD_QUESTION_ID + ", count(*), q." + QuestionEntity.FIELD_TYPE
                + " from " + SessionQuestionEntity.TABLE_NAME + " sq"
                + " join " + ExamSession.TABLE_NAME + " s on s._id = sq." + SessionQuestionEntity.FIELD_SESSION_ID
                + " join " + QuestionEntity.TABLE_NAME + " q on q._id = sq." + SessionQuestionEntity.FIELD_QUESTION_ID
                + " where sq." + SessionQuestionEntity.FIELD_EXAM_LIBRARY_ITEM_ID + " = ?"
                + " and s." + ExamSession.FIELD_IS_COMPLETED + " = 1"
                + " and s." + ExamSession.FIELD_IS_DISPLAYABLE + " = 1"
                + " and sq." + SessionQuestionEntity.FIELD_IS_CORRECT + " = 0"
                + " group by sq." + SessionQuestionEntity.FIELD_QUESTION_ID
                + " having count(*) >= cast(? as integer)"
                + " order by q." + QuestionEntity.FIELD_OFFSET + ", q._id";
        List<String[]> rows = new ArrayList<>();
        for (String[] row : getDao().queryRaw(sql, String.valueOf(libraryItemId), String.valueOf(minCount))) {
            rows.add(row);
        }
        return rows;
    }

    public long countQuestionsIncorrectlyAnsweredAtLeast(ExamLibraryEntity libraryItem, int count) {
        return queryIncorrectCounts(libraryItem.getIdValue(), count).size();
    }

    /**
     * The most times any one question of the exam was answered incorrectly; 0 if none was.
     */
    public long getMaxIncorrectAnswerCount(ExamLibraryEntity libraryItem) {
        long max = 0;
        for (String[] row : queryIncorrectCounts(libraryItem.getIdValue(), 1)) {
            max = Math.max(max, Long.parseLong(row[1]));
        }
        return max;
    }

    /**
     * Ids and types of the questions answered incorrectly at least count times, in exam order.
     */
    public Pair2<List<Long>, List<QuestionType>> getQuestionsIncorrectlyAnsweredAtLeast(Long libraryItemId, int count) {
        List<Long> ids = new ArrayList<>();
        List<QuestionType> types = new ArrayList<>();
        for (String[] row : queryIncorrectCounts(libraryItemId, count)) {
            ids.add(Long.parseLong(row[0]));
            types.add(QuestionType.fromId(Integer.parseInt(row[2])));
        }
        return Pair2.of(ids, types);
    }
}
