package unnamed;

import com.j256.ormlite.support.ConnectionSource;
import com.welritix.utilsdk.database.model.SessionQuestionEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The answer rows (sessions_questions) as the question screens walk them, and the question lists
 * new sessions are built from.
 */
public class SessionQuestionDao2 extends SessionQuestionDao {

    public SessionQuestionDao2(ConnectionSource connectionSource) {
        super(connectionSource);
    }

    /**
     * The question ids and types of the rows, paired by index.
     */
    private static Pair2<List<Long>, List<QuestionType>> idsAndTypes(List<SessionQuestionEntity> rows) {
        final List<Long> ids = new ArrayList<>();
        final List<QuestionType> types = new ArrayList<>();
        for (SessionQuestionEntity row : rows) {
            ids.add(row.getQuestionId());
            types.add(row.getType());
        }
        return Pair2.of(ids, types);
    }

    /**
     * The row ids (not question ids) and question types of the rows, paired by index: the question
     * screen pages through these and loads each page by its row id.
     */
    private static Pair2<List<Long>, List<QuestionType>> rowIdsAndTypes(List<SessionQuestionEntity> rows) {
        final List<Long> ids = new ArrayList<>();
        final List<QuestionType> types = new ArrayList<>();
        for (SessionQuestionEntity row : rows) {
            ids.add(row.getIdValue());
            types.add(row.getType());
        }
        return Pair2.of(ids, types);
    }

    /**
     * All rows of the session (row ids and types), in the session's order.
     */
    public Pair2<List<Long>, List<QuestionType>> getNormalQuestionIds(ExamSession session) {
        return rowIdsAndTypes(query(session, Filter.ALL, null));
    }

    public Pair2<List<Long>, List<QuestionType>> getMarkedQuestionIds(ExamSession session) {
        return rowIdsAndTypes(query(session, Filter.MARKED, null));
    }

    /**
     * The rows with no answer given yet.
     */
    public Pair2<List<Long>, List<QuestionType>> getIncompletedQuestionIds(ExamSession session) {
        return rowIdsAndTypes(query(session, Filter.INCOMPLETE, null));
    }

    public Pair2<List<Long>, List<QuestionType>> getIncorrectQuestionIds(ExamSession session) {
        return rowIdsAndTypes(query(session, Filter.INCORRECT, null));
    }

    public Pair2<List<Long>, List<QuestionType>> getIncorrectQuestions(ExamSession session) {
        return idsAndTypes(query(session, Filter.INCORRECT, null));
    }

    public Pair2<List<Long>, List<QuestionType>> getMarkedQuestions(ExamSession session) {
        return idsAndTypes(query(session, Filter.MARKED, null));
    }

    public Pair2<List<Long>, List<QuestionType>> getIncorrectQuestionsById(ExamSession session, long sectionId) {
        return idsAndTypes(query(session, Filter.INCORRECT, sectionId));
    }

    public Pair2<List<Long>, List<QuestionType>> getMarkedQuestionsById(ExamSession session, long sectionId) {
        return idsAndTypes(query(session, Filter.MARKED, sectionId));
    }

    /**
     * The index-th row of the session (0-based), or null.
     */
    public SessionQuestionEntity getSequenced(ExamSession session, int index) {
        return nth(query(session, Filter.ALL, null), index);
    }

    /**
     * The index-th incorrect row of the session, or null.
     */
    public SessionQuestionEntity getFiltered(ExamSession session, int index) {
        return nth(query(session, Filter.INCORRECT, null), index);
    }

    /**
     * The index-th marked row of the session, or null.
     */
    public SessionQuestionEntity getMarked(ExamSession session, int index) {
        return nth(query(session, Filter.MARKED, null), index);
    }

    /**
     * The index-th unanswered row of the session, or null.
     */
    public SessionQuestionEntity getRandomized(ExamSession session, int index) {
        return nth(query(session, Filter.INCOMPLETE, null), index);
    }

    /**
     * Gives target a fresh copy of source's rows of the section, in source's order.
     */
    public void linkSectionQuestions(ExamSession source, ExamSession target, long sectionId) {
        final List<SessionQuestionEntity> copies = new ArrayList<>();
        for (SessionQuestionEntity row : query(source, Filter.ALL, sectionId)) {
            final SessionQuestionEntity copy = new SessionQuestionEntity();
            copy.setExamLibraryItemId(row.getExamLibraryItemId());
            copy.setSessionId(target.getIdValue());
            copy.setQuestionId(row.getQuestionId());
            copy.setType(row.getType());
            copy.setCorrect(row.isCorrect());
            copy.setMarked(row.isMarked());
            copy.setExplanationVisible(row.isExplanationVisible());
            copy.setAnswersNotReal(row.getAnswers());
            copy.setAnswersReal(row.getAnswersReal());
            copies.add(copy);
        }
        createAll(copies);
    }
}
