/*
 * Queries the question table through ORMLite for the questions of an exam library item or of one
 * structure entry, returning them as entities, as parallel id and type lists, or as counts. Two
 * private finders do all the reading, and each public method narrows, shuffles or counts their
 * lists. The full flag decides whether a demo-accessibility filter is added; when it is false,
 * only rows marked open in the demo take part.
 */
package unnamed;

import com.bradebex.vcesimulator.database.DatabaseHelper;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.welritix.utilsdk.database.model.ExamLibraryEntity;
import com.welritix.utilsdk.database.model.QuestionEntity;
import com.welritix.utilsdk.database.model.StructureEntryEntity;
import com.welritix.utilsdk.database.model.StructureEntryQuestionLinkEntity;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The questions of imported exams. "full" is the purchased flag: without it only the questions
 * open in the demo version count.
 */
public class QuestionDao extends BaseDao<QuestionEntity> {

    public QuestionDao(ConnectionSource connectionSource) {
        super(connectionSource, QuestionEntity.class);
    }

    /**
     * The library item's questions in exam order (offset).
     */
    private List<QuestionEntity> findByLibraryItem(Long libraryItemId, boolean full) {
        try {
            // Ordering by id after offset fixes the order when two questions share an offset.
            QueryBuilder<QuestionEntity, Long> builder = getDao().queryBuilder()
                    .orderBy(QuestionEntity.FIELD_OFFSET, true).orderBy(QuestionEntity.FIELD_ID, true);
            Where<QuestionEntity, Long> where = builder.where().eq(QuestionEntity.FIELD_EXAM_LIBRARY_ITEM_ID, libraryItemId);
            if (!full) {
                where.and().eq(QuestionEntity.FIELD_IS_ACCESSIBLE_IN_DEMO_VERSION, true);
            }
            return builder.query();
        } catch (SQLException e) {
            // SQLException is wrapped in an unchecked RuntimeException, so the public methods need
            // no throws clause.
            throw new RuntimeException("SQL query failed.", e);
        }
    }

    /**
     * The structure entry's (variant's or section's) questions in link order.
     */
    private List<QuestionEntity> findByStructureEntry(StructureEntryEntity entry, boolean full) {
        final List<Long> ids = new ArrayList<>();
            // The join with the question table keeps only links whose question row exists. In demo
            // mode the filter reads the link's own demo flag, not the question's. Ordering by the
            // link _id keeps the order in which the links were stored.
            String sql = "select l." + StructureEntryQuestionLinkEntity.FIELD_QUESTION_ID + " from " + StructureEntryQuestionLinkEntity.TABLE_NAME
                    + " l join " + QuestionEntity.TABLE_NAME + " q on q._id = l." + StructureEntryQuestionLinkEntity.FIELD_QUESTION_ID
                    + " where l." + StructureEntryQuestionLinkEntity.FIELD_STRUCTURE_ENTRY_ID + " = ?"
                    + (full ? "" : " and l." + StructureEntryQuestionLinkEntity.FIELD_IS_ACCESSIBLE_IN_DEMO_VERSION + " = 1")
                    + " order by l._id";
            // The entry id is bound as the single ? argument, and each row holds one column: the
            // question id as text.
            for (String[] row : getDao().queryRaw(sql, String.valueOf(entry.getId()))) {
                ids.add(Long.parseLong(row[0]));
            }
            final List<QuestionEntity> questions = new ArrayList<>();
            // Each id is loaded with a separate getById call, in link order.
            for (Long id : ids) {
                questions.add(getById(id));
            }
            return questions;
    }

    private static List<Long> ids(List<QuestionEntity> questions) {
        final List<Long> ids = new ArrayList<>();
        for (QuestionEntity question : questions) {
            ids.add(question.getIdValue());
        }
        return ids;
    }

    private static List<QuestionType> types(List<QuestionEntity> questions) {
        final List<QuestionType> types = new ArrayList<>();
        for (QuestionEntity question : questions) {
            types.add(question.getType());
        }
        return types;
    }

    private static Pair2<List<Long>, List<QuestionType>> idsAndTypes(List<QuestionEntity> questions) {
        return Pair2.of(ids(questions), types(questions));
    }

    public List<Long> getQuestionIds(StructureEntryEntity entry, boolean full) {
        return ids(findByStructureEntry(entry, full));
    }

    public List<QuestionType> getQuestionTypes(DatabaseHelper databaseHelper, StructureEntryEntity entry, boolean full) {
        return types(findByStructureEntry(entry, full));
    }

    public long countQuestions(ExamLibraryEntity libraryItem, boolean full) {
        // Counting loads every matching row and takes the list size rather than running a count
        // query.
        return findByLibraryItem(libraryItem.getIdValue(), full).size();
    }

    public long countQuestions(Exam exam, boolean full) {
        return findByLibraryItem(exam.getExamLibraryItemId(), full).size();
    }

    public long countQuestions(StructureEntryEntity entry, boolean full) {
        return findByStructureEntry(entry, full).size();
    }

    /**
     * The question's answers JSON ("answers", "allowShuffleAnswers").
     */
    public String getQuestionJson(long questionId) {
        return getById(questionId).getAnswers();
    }

    /**
     * Questions start..end (1-based, inclusive) of the library item in exam order, counted among
     * the questions open to the user.
     */
    public Pair2<List<Long>, List<QuestionType>> getQuestionsInRange(Long libraryItemId, int start, int end, boolean full) {
        final List<QuestionEntity> questions = findByLibraryItem(libraryItemId, full);
        // Worked example: start 3 and end 5 over 10 questions give from 2 and to 5, so sublist
        // indexes 2 to 4, which are the third to fifth questions. A start of 0 or below clamps to
        // the first question, and an end past the list clamps to its size. A start after end or
        // past the list yields empty lists.
        final int from = Math.max(0, start - 1);
        final int to = Math.min(questions.size(), end);
        return idsAndTypes(from < to ? questions.subList(from, to) : Collections.<QuestionEntity>emptyList());
    }

    /**
     * count questions of the library item picked at random.
     */
    public Pair2<List<Long>, List<QuestionType>> getQuestionsByCount(Long libraryItemId, int count) {
        // The list is copied before shuffling. This variant reads with full set to true, so demo
        // restrictions do not apply here.
        final List<QuestionEntity> questions = new ArrayList<>(findByLibraryItem(libraryItemId, true));
        Collections.shuffle(questions);
        // A count above the list size returns the whole shuffled list.
        return idsAndTypes(questions.subList(0, Math.min(count, questions.size())));
    }

    /**
     * count questions of the library item open to the user, picked at random.
     */
    public Pair2<List<Long>, List<QuestionType>> getQuestionsByTypeCount(Long libraryItemId, int count, boolean full) {
        final List<QuestionEntity> questions = new ArrayList<>(findByLibraryItem(libraryItemId, full));
        Collections.shuffle(questions);
        // A negative count is clamped to 0, giving empty lists.
        return idsAndTypes(questions.subList(0, Math.min(Math.max(count, 0), questions.size())));
    }
}
