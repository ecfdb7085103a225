/*
 * Stores, queries and creates exam sessions. The delete methods use raw SQL to remove sessions by
 * exam id, sessions without an exam row, and guest sessions. The find methods return displayable
 * sessions, newest first. Each create method wraps one SessionCreator subclass and runs it in a
 * transaction. A subclass picks questions through loadQuestions as two parallel lists of ids and
 * types, and the shared call() builds one SessionQuestionEntity per id, shuffles answers and
 * questions when the preferences ask for it, inserts the session to get its id, then stamps that
 * id on the question rows and inserts them.
 */
package unnamed;

import android.content.Context;

import com.bradebex.vcesimulator.R;
import com.bradebex.vcesimulator.database.DatabaseHelper;
import com.google.common.base.Preconditions;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.welritix.utilsdk.account.AccountCredentialsHolder;
import com.welritix.utilsdk.database.model.SessionQuestionEntity;
import com.welritix.utilsdk.database.model.StructureEntryEntity;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Methods called here without a qualifier, such as getDao, getAll, deleteIds and runInTransaction,
 * are inherited.
 */
public class SessionDao extends BaseDao<ExamSession> {
    public SessionDao(ConnectionSource connectionSource) {
        super(connectionSource, ExamSession.class);
    }


    /**
     * Runs as raw SQL on the sessions table, so the delete overrides below and their
     * session-question cleanup are not invoked. The id is concatenated into the text, and a null
     * examId becomes "exam_id = null", which matches no row in SQL.
     */
    private void deleteSessionsByExamId(Long examId) {
        final String deleteSessionsQuery = "delete from sessions where exam_id = " + examId;
        getDao().executeRawNoArgs(deleteSessionsQuery);
    }


    /**
     * Builds a session from the questions marked in filterSession. filterSession must be non-null:
     * the creator's constructor reads its training flag while the argument is evaluated, before
     * callInTransaction runs. The session type is a single space and the title comes from the
     * string resource.
     */
    public ExamSession createMarkedSession(Context context, DatabaseHelper databaseHelper, Exam libraryEntity, ExamSession filterSession, long timeLimit) {
        return callInTransaction(new MarkedSessionCreator(context, databaseHelper, libraryEntity, filterSession, " ",
                context.getResources().getString(R.string.session_type_marked), timeLimit));
    }


    /**
     * Every per-exam delete runs inside one runInTransaction call rather than one call per id.
     */
    public void deleteSessionsByExamIds(final Iterable<Long> examIds) {
        runInTransaction(new Callable<Void>() {
            @Override
            public Void call() {
                // Each id issues its own DELETE statement, and an empty iterable issues none.
                for (Long examId : examIds)
                    deleteExamSessions(SessionDao.this, examId);
                return null;
            }
        });
    }

    /**
     * Forwards to the private per-exam delete. It is static and package-visible, so other classes
     * in this package can call it with an explicit dao.
     */
    static void deleteExamSessions(SessionDao sessionDao, Long examId) {
        sessionDao.deleteSessionsByExamId(examId);
    }


    public void deleteOrphanedSessions() {
        // The inner exists yields 0 when no exams row has the session's exam_id, and such sessions
        // are deleted. This includes sessions whose exam_id is null, since "_id = null" is never
        // true.
        final String deleteOrphanedSessionsQuery = "delete from sessions where ( select exists (select _id from exams  where _id = sessions.exam_id) = 0 )";
        getDao().executeRawNoArgs(deleteOrphanedSessionsQuery);
    }


    public void deleteGuestSessions() {
        // Removes every session whose guest flag column holds 1, whatever exam it belongs to.
        final String deleteGuestSessionsQuery = "delete from sessions where started_by_guest_or_not = 1";
        getDao().executeRawNoArgs(deleteGuestSessionsQuery);
    }


    /**
     * Returns incomplete, displayable sessions ordered by start_time descending. A null
     * libraryEntity skips the exam filter and returns pending sessions of every exam.
     */
    public List<ExamSession> findPendingSessions(Exam libraryEntity) {
        try {
            Where<ExamSession, Long> where;
            where = getDao().queryBuilder().orderBy("start_time", false).where().
                    eq("is_completed", false).and().eq("is_displayable", true);
            if (libraryEntity != null) {
                where.and().eq("exam_library_item_id", libraryEntity.getExamLibraryItemId());
            }
            return where.query();
        } catch (SQLException e) {
            // The SQLException is wrapped unchecked, so callers see a RuntimeException with the
            // original as its cause.
            throw new RuntimeException("SQL query failed.", e);
        }
    }


    /**
     * Same as findPendingSessions except that is_completed must be true. The ordering and the null
     * libraryEntity case are unchanged.
     */
    public List<ExamSession> findCompletedSessions(Exam libraryEntity) {
        try {
            Where<ExamSession, Long> where;
            where = getDao().queryBuilder().orderBy("start_time", false).where().
                    eq("is_completed", true).and().eq("is_displayable", true);
            if (libraryEntity != null) {
                where.and().eq("exam_library_item_id", libraryEntity.getExamLibraryItemId());
            }
            return where.query();
        } catch (SQLException e) {
            throw new RuntimeException("SQL query failed.", e);
        }
    }


    /**
     * Ids of every session.
     */
    public List<Long> findAllIds() {
        List<Long> ids = new ArrayList<>();
        // Loads full rows through getAll to read their ids. The list follows getAll's order and is
        // empty for an empty table.
        for (ExamSession session : getAll()) {
            ids.add(session.getIdValue());
        }
        return ids;
    }


    /**
     * Deletes the session together with its answer rows.
     */
    @Override
    public void delete(ExamSession session) {
        delete(Collections.singletonList(session));
    }


    /**
     * Deletes the sessions together with their answer rows, in one transaction.
     */
    @Override
    public void delete(final Collection<ExamSession> sessions) {
        // Ids are gathered before the transaction starts, and the Callable captures the final
        // list.
        final List<Long> ids = new ArrayList<>();
        for (ExamSession session : sessions) {
            ids.add(session.getIdValue());
        }
        runInTransaction(new Callable<Void>() {
            @Override
            public Void call() throws SQLException {
                // Order matters here. Question rows are removed by session id first, then the
                // session rows with the same ids, so no question row is left referring to a
                // deleted session.
                new SessionQuestionDao(getConnectionSource()).deleteBySessionIds(ids);
                deleteIds(ids);
                return null;
            }
        });
    }


    /**
     * Unlike findPendingSessions, libraryEntity is required here: a null argument throws
     * NullPointerException when its id is read.
     */
    public List<ExamSession> findPendingSessionsForExam(Exam libraryEntity) {
        try {
            return getDao().queryBuilder().orderBy("start_time", false).where()
                    .eq("exam_library_item_id", libraryEntity.getExamLibraryItemId()).and().eq("is_completed", false)
                    .and().eq("is_displayable", true).query();
        } catch (SQLException e) {
            throw new RuntimeException("SQL query failed.", e);
        }
    }


    /**
     * filterSession is required, as in createMarkedSession.
     */
    public ExamSession createIncorrectSession(Context context, DatabaseHelper databaseHelper, Exam libraryEntity, ExamSession filterSession, long timeLimit) {
        // The session type is a single space and the title is the incorrect-type string resource.
        // The training flag comes from filterSession.
        return callInTransaction(new IncorrectSessionCreator(context, databaseHelper, libraryEntity, filterSession, " ",
                context.getResources().getString(R.string.session_type_incorrect), timeLimit));
    }


    public ExamSession createNumberedRangeSession(Context context, DatabaseHelper databaseHelper, Exam libraryEntity, boolean training, boolean full, int start,
                                                  int end, String name, long timeLimit) {
        // The type text is built from the bounds. Example: start 10 and end 25 give the session
        // type "10 - 25", and name becomes the title.
        String sessionType = start + " - " + end;
        return callInTransaction(new RangeCreator(context, databaseHelper, libraryEntity, training, full, start, end, sessionType, name, timeLimit));
    }


    public ExamSession createRangeSession(Context context, DatabaseHelper databaseHelper, Exam libraryEntity, boolean training, boolean full, int start,
                                          int end, String sessionType, String name, long timeLimit) {
        // Same creator as createNumberedRangeSession, but the caller supplies the type text
        // instead of "start - end".
        return callInTransaction(new RangeCreator(context, databaseHelper, libraryEntity, training, full, start, end, sessionType, name, timeLimit));
    }


    public ExamSession createSingleEntrySession(Context context, DatabaseHelper databaseHelper, Exam libraryEntity, boolean training, boolean full, StructureEntryEntity structureEntry, String sessionType, String name, long timeLimit) {
        // Delegates to the multi-entry loading through a one-element set.
        return callInTransaction(new SingleEntryCreator(context, databaseHelper, libraryEntity, training, full, structureEntry, sessionType, name, timeLimit));
    }

    public ExamSession createStructureEntriesSession(Context context, DatabaseHelper databaseHelper, Exam libraryEntity, boolean training, boolean full,
                                                     Collection<StructureEntryEntity> structureEntries, String sessionType, String name, long timeLimit) {
        // Ids and types are appended entry by entry, in the iteration order of structureEntries.
        return callInTransaction(new StructureEntriesCreator(context, databaseHelper, libraryEntity, training, full, structureEntries, sessionType, name, timeLimit));
    }


    /**
     * The questions answered incorrectly at least questionCount times in finished sessions. The
     * creator always takes all questions and no time limit for this kind of session.
     */
    public ExamSession createWithQuestionCount(Context context, DatabaseHelper databaseHelper, Exam libraryEntity, boolean training, int questionCount, String sessionType, String name) {
        return callInTransaction(new QuestionCountCreator(context, databaseHelper, libraryEntity, training, questionCount, sessionType, name));
    }


    public ExamSession createMarkedQuestions(Context context, DatabaseHelper databaseHelper, Exam libraryEntity, ExamSession filterSession, long questionId, long timeLimit) {
        // Like createMarkedSession, but questionId is also passed to the link dao. filterSession
        // must be non-null, because its training flag is read while the creator is constructed.
        return callInTransaction(new MarkedQuestionsCreator(context, databaseHelper, libraryEntity, filterSession, questionId, " ",
                context.getResources().getString(R.string.session_type_marked), timeLimit));
    }


    public ExamSession createByTypeCount(Context context, DatabaseHelper databaseHelper, Exam libraryEntity, boolean training, boolean full, int typeAllQuestionCount,
                                         String sessionType, String name, long timeLimit) {
        // typeAllQuestionCount becomes the count that TypeCountCreator hands to
        // getQuestionsByTypeCount, together with the full flag.
        return callInTransaction(new TypeCountCreator(context, databaseHelper, libraryEntity, training, full, typeAllQuestionCount, sessionType, name, timeLimit));
    }


    public ExamSession createIncorrectQuestions(Context context, DatabaseHelper databaseHelper, Exam libraryEntity, ExamSession filterSession, long questionId, long timeLimit) {
        // Counterpart of createMarkedQuestions for incorrectly answered questions. It uses the
        // incorrect-type title and requires a non-null filterSession.
        return callInTransaction(new IncorrectQuestionsCreator(context, databaseHelper, libraryEntity, filterSession, questionId, " ",
                context.getResources().getString(R.string.session_type_incorrect), timeLimit));
    }


    /**
     * Narrows runInTransaction to ExamSession results. Only the creator's call(), with its
     * question loading and both inserts, runs inside the transaction.
     */
    private ExamSession callInTransaction(Callable<ExamSession> sessionCreator) {
        return runInTransaction(sessionCreator);
    }


    /**
     * Template shared by every session kind. Subclasses only decide which questions to take
     * through loadQuestions, and call() builds and stores the session and its question rows.
     */
    private static abstract class SessionCreator implements Callable<ExamSession> {
        private String sessionType;
        private String title;
        /**
         * The purchased flag: without it the loaders take only the questions open in the demo.
         */
        private final boolean full;
        /**
         * Copied to the session unchanged. QuestionCountCreator passes 0.
         */
        private final long timeLimit;
        /**
         * Copied to the session. The filter-based creators take it from their filter session.
         */
        private final boolean training;

        private final Context context;
        private final DatabaseHelper databaseHelper;
        private final Exam libraryItem;

        /**
         * Fetched on the first call() and kept afterwards, so calling the same creator again
         * reuses these credentials.
         */
        private AccountCredentialsHolder credentials;

        private SessionCreator(Context context, DatabaseHelper databaseHelper, Exam libraryItem,
                               boolean training, boolean full, String sessionType, String title, long timeLimit) {
            this.context = context;
            this.databaseHelper = databaseHelper;
            this.libraryItem = libraryItem;
            this.training = training;
            this.full = full;
            this.sessionType = sessionType;
            this.timeLimit = timeLimit;
            this.title = title;
        }

        /**
         * Must return two lists of equal length in which index i of each describes the same
         * question. buildQuestions enforces the length rule.
         */
        protected abstract Pair2<List<Long>, List<QuestionType>> loadQuestions();

        /**
         * Must run after the session insert, because each row takes the id that is now set on the
         * session.
         */
        private void setSessionIdOnQuestions(Iterable<SessionQuestionEntity> questions, ExamSession session) {
            for (SessionQuestionEntity question : questions) {
                question.setSessionId(session.getId());
            }
        }

        private Collection<SessionQuestionEntity> buildQuestions() {
            Pair2<List<Long>, List<QuestionType>> pair = loadQuestions();
            List<Long> questionIds = pair.getFirst();
            List<QuestionType> questionTypes = pair.getSecond();

            // A length mismatch throws IllegalStateException before the session is inserted, so a
            // failing loader leaves no session behind.
            Preconditions.checkState(questionIds.size() == questionTypes.size(), "Lengths of ids and types collections must be equal.");
            List<SessionQuestionEntity> questions = new ArrayList<>();
            for (int i = 0; i < questionIds.size(); i++) {
                // Unboxed here, so a null id in the list throws NullPointerException.
                long questionId = questionIds.get(i);
                QuestionType questionType = questionTypes.get(i);

                SessionQuestionEntity question = new SessionQuestionEntity();
                // Each row records the creator's exam id, even when its questions come from a
                // filter session.
                question.setExamLibraryItemId(libraryItem.getExamLibraryItemId());
                question.setQuestionId(questionIds.get(i));
                question.setType(questionType);
                // Answer shuffling applies only to single- and multiple-choice questions and only
                // while the shuffle-answers preference is on. Other rows keep answersNotReal
                // unset.
                if ((questionType == QuestionType.SINGLE_CHOICE || questionType == QuestionType.MULTIPLE_CHOICE) && AnswerColorResolver.getBoolean(context, PreferenceKeys.SHUFFLE_ANSWERS)) {
                    String answerString = databaseHelper.getQuestionDao().getQuestionJson(questionId);
                    // The question JSON must hold a boolean allowShuffleAnswers and an answers
                    // array. A missing allowShuffleAnswers key makes get return null and the call
                    // throws.
                    JsonObject jsonObject = new JsonParser().parse(answerString).getAsJsonObject();
                    if (jsonObject.get("allowShuffleAnswers").getAsBoolean()) {
                        int elements = jsonObject.getAsJsonArray("answers").size();
                        List<Integer> shuffleArr = new ArrayList<>();
                        // Example: 4 answers give the indices 0, 1, 2 and 3, which the shuffle may
                        // reorder to 2, 0, 3, 1.
                        for (int z = 0; z < elements; z++) {
                            shuffleArr.add(z);
                        }
                        Collections.shuffle(shuffleArr);
                        // Shuffled answer order, keyed by original answer index
                        JsonObject answersNotReal = new JsonObject();
                        // Gson's JsonObject keeps insertion order, so the stored text follows the
                        // shuffled sequence, e.g. {"2":false,"0":false,"3":false,"1":false}. Every
                        // value is false.
                        for (int r : shuffleArr) {
                            answersNotReal.addProperty(String.valueOf(r), false);
                        }
                        question.setAnswersNotReal(answersNotReal.toString());
                    }
                }
                questions.add(question);
            }
            // Question order is shuffled after all entities are built, for every session kind.
            if (AnswerColorResolver.getBoolean(context, PreferenceKeys.SHUFFLE_QUESTIONS)) {
                Collections.shuffle(questions);
            }
            return questions;
        }

        @Override
        public ExamSession call() {
            // These fields do not depend on the loaded questions, so they are set before
            // buildQuestions runs.
            ExamSession session = new ExamSession();
            session.setExamLibraryItemId(libraryItem.getExamLibraryItemId());
            session.setExam(libraryItem);
            session.setDisplayable(true);
            session.setTraining(training);

            Collection<SessionQuestionEntity> questions = buildQuestions();

            session.setSessionType(sessionType);
            if (credentials == null) {
                credentials = CredentialsProvider.get(context);
            }
            session.setAuthenticated(credentials.isAuthenticated());
            session.setTitle(title);
            session.setTimeLimit(timeLimit);
            // Equals the number of built rows, which is 0 when loadQuestions returns empty lists.
            // The session is still inserted in that case.
            session.setQuestionCount(questions.size());
            // Inserting the session first gives it the id that the question rows need.
            databaseHelper.getSessionDao().create(session);

            setSessionIdOnQuestions(questions, session);
            // All question rows are inserted through the structure-entry link dao in one createAll
            // call.
            databaseHelper.getStructureEntryQuestionLinkDao().createAll(questions);

            return session;
        }

        protected DatabaseHelper getDatabaseHelper() {
            return databaseHelper;
        }

        protected Exam getExamLibraryItem() {
            return libraryItem;
        }

        protected boolean isFull() {
            return full;
        }
    }

    /**
     * Needs no loader of its own: the single entry travels up as a one-element set.
     */
    private static class SingleEntryCreator extends StructureEntriesCreator {
        private SingleEntryCreator(Context context, DatabaseHelper databaseHelper, Exam libraryItem, boolean training, boolean full,
                                   StructureEntryEntity structureEntry, String sessionType, String name, long timeLimit) {
            super(context, databaseHelper, libraryItem, training, full, Collections.singleton(structureEntry), sessionType, name, timeLimit);
        }
    }

    private static class StructureEntriesCreator extends SessionCreator {
        private final Collection<StructureEntryEntity> structureEntries;

        private StructureEntriesCreator(Context context, DatabaseHelper databaseHelper, Exam libraryItem,
                                        boolean training, boolean full, Collection<StructureEntryEntity> structureEntries, String sessionType, String name, long timeLimit) {
            super(context, databaseHelper, libraryItem, training, full, sessionType, name, timeLimit);
            this.structureEntries = structureEntries;
        }

        @Override
        protected Pair2<List<Long>, List<QuestionType>> loadQuestions() {
            List<Long> questionIds = new ArrayList<>();
            List<QuestionType> questionTypes = new ArrayList<>();
            for (StructureEntryEntity structureEntry : structureEntries) {
                // Ids and types come from two separate queries per entry. Their counts must match,
                // or the state check in buildQuestions fails.
                questionIds.addAll(getDatabaseHelper().getQuestionDao().getQuestionIds(structureEntry, isFull()));
                questionTypes.addAll(getDatabaseHelper().getQuestionDao().getQuestionTypes(getDatabaseHelper(), structureEntry, isFull()));
            }
            return Pair2.of(questionIds, questionTypes);
        }
    }

    private static class RangeCreator extends SessionCreator {
        private final int start;
        private final int end;

        private RangeCreator(Context context, DatabaseHelper databaseHelper, Exam libraryItem, boolean training, boolean full,
                             int start, int end, String sessionType, String name, long timeLimit) {
            super(context, databaseHelper, libraryItem, training, full, sessionType, name, timeLimit);
            this.start = start;
            this.end = end;
        }

        @Override
        protected Pair2<List<Long>, List<QuestionType>> loadQuestions() {
            // The range bounds and the full flag go straight to the question dao, which returns
            // ids and types already paired.
            return getDatabaseHelper().getQuestionDao().getQuestionsInRange(getExamLibraryItem().getExamLibraryItemId(), start, end, isFull());
        }
    }


    private static class QuestionCountCreator extends SessionCreator {
        private final int questionCount;

        private QuestionCountCreator(Context context, DatabaseHelper databaseHelper, Exam libraryItem, boolean training, int questionCount, String sessionType,
                                     String name) {
            // Always takes all questions and no time limit.
            super(context, databaseHelper, libraryItem, training, true, sessionType, name, 0);
            this.questionCount = questionCount;
        }

        @Override
        protected Pair2<List<Long>, List<QuestionType>> loadQuestions() {
            // Reads question statistics rather than the exam structure, and isFull is not
            // consulted here.
            return getDatabaseHelper().getQuestionStatisticsDao().getQuestionsIncorrectlyAnsweredAtLeast(getExamLibraryItem().getExamLibraryItemId(), questionCount);
        }
    }


    private static class TypeCountCreator extends SessionCreator {
        private final int count;

        private TypeCountCreator(Context context, DatabaseHelper databaseHelper, Exam libraryItem, boolean training, boolean full,
                                 int typeAllQuestionCount, String sessionType, String name, long timeLimit) {
            super(context, databaseHelper, libraryItem, training, full, sessionType, name, timeLimit);
            this.count = typeAllQuestionCount;
        }

        @Override
        protected Pair2<List<Long>, List<QuestionType>> loadQuestions() {
            // The count and the full flag are handed to the question dao, which returns ids and
            // types already paired.
            return getDatabaseHelper().getQuestionDao().getQuestionsByTypeCount(getExamLibraryItem().getExamLibraryItemId(), count, isFull());
        }
    }


    private static class IncorrectQuestionsCreator extends SessionCreator {
        private final ExamSession session;
        private final long questionId;

        private IncorrectQuestionsCreator(Context context, DatabaseHelper databaseHelper, Exam libraryItem, ExamSession session, long questionId,
                                          String sessionType, String name, long timeLimit) {
            // The training flag is inherited from the filter session; its questions are taken
            // whole (they were already filtered when it was built).
            super(context, databaseHelper, libraryItem, session.isTraining(), true, sessionType, name, timeLimit);
            this.session = session;
            this.questionId = questionId;
        }

        @Override
        protected Pair2<List<Long>, List<QuestionType>> loadQuestions() {
            // Both the filter session and questionId are passed on. The link dao decides how
            // questionId narrows the result.
            return getDatabaseHelper().getStructureEntryQuestionLinkDao().getIncorrectQuestionsById(session, questionId);
        }
    }


    private static class MarkedQuestionsCreator extends SessionCreator {
        private final ExamSession session;
        private final long questionId;

        private MarkedQuestionsCreator(Context context, DatabaseHelper databaseHelper, Exam libraryItem, ExamSession session, long questionId,
                                       String sessionType, String name, long timeLimit) {
            // Same setup as IncorrectQuestionsCreator.
            super(context, databaseHelper, libraryItem, session.isTraining(), true, sessionType, name, timeLimit);
            this.session = session;
            this.questionId = questionId;
        }

        @Override
        protected Pair2<List<Long>, List<QuestionType>> loadQuestions() {
            // Marked counterpart of IncorrectQuestionsCreator's loader, with the same arguments
            // sent to the link dao.
            return getDatabaseHelper().getStructureEntryQuestionLinkDao().getMarkedQuestionsById(session, questionId);
        }
    }


    private static class IncorrectSessionCreator extends SessionCreator {
        private final ExamSession session;

        private IncorrectSessionCreator(Context context, DatabaseHelper databaseHelper, Exam libraryItem, ExamSession session,
                                        String sessionType, String name, long timeLimit) {
            // session.isTraining() is evaluated inside the super call, so a null session throws
            // before any field is set.
            super(context, databaseHelper, libraryItem, session.isTraining(), true, sessionType, name, timeLimit);
            this.session = session;
        }

        @Override
        protected Pair2<List<Long>, List<QuestionType>> loadQuestions() {
            // Takes the questions the link dao reports as incorrect in the filter session, with no
            // extra narrowing.
            return getDatabaseHelper().getStructureEntryQuestionLinkDao().getIncorrectQuestions(session);
        }
    }


    private static class MarkedSessionCreator extends SessionCreator {
        private final ExamSession session;

        private MarkedSessionCreator(Context context, DatabaseHelper databaseHelper, Exam libraryItem, ExamSession session,
                                     String sessionType, String name, long timeLimit) {
            super(context, databaseHelper, libraryItem, session.isTraining(), true, sessionType, name, timeLimit);
            this.session = session;
        }

        @Override
        protected Pair2<List<Long>, List<QuestionType>> loadQuestions() {
            // Takes the questions the link dao reports as marked in the filter session, with no
            // extra narrowing.
            return getDatabaseHelper().getStructureEntryQuestionLinkDao().getMarkedQuestions(session);
        }
    }
}
