/*
 * Loads one exam-session question from the database and turns it into a ready-to-use Question
 * object. Each public load method picks a database task that finds the session's question-link
 * row, by id or by position in the sequenced, filtered, marked or randomized ordering.
 * loadQuestion runs that task, creates the Question implementation for the stored type by
 * reflection, then fills in content, explanation and exhibits. It then loads the answers and
 * reapplies any answers saved in the session. Exhibits are read in a separate database run, while
 * answers use a helper that is released once loading ends.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;

import com.bradebex.vcesimulator.database.DatabaseHelper;
import com.welritix.utilsdk.database.model.ExhibitEntity;
import com.welritix.utilsdk.database.model.QuestionEntity;
import com.welritix.utilsdk.database.model.SessionQuestionEntity;
import com.welritix.utilsdk.exam.image.Image;

import java.lang.reflect.InvocationTargetException;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import rx.Observable;

public final class QuestionSessionLoader {
    // all implementations should have a publicly visible no-argument constructor
    private static final Map<QuestionType, Class<? extends Question>> IMPLEMENTATIONS =
            new EnumMap<>(QuestionType.class);

    static {
        IMPLEMENTATIONS.put(QuestionType.SINGLE_CHOICE, SingleChoiceQuestion.class);
        IMPLEMENTATIONS.put(QuestionType.MULTIPLE_CHOICE, MultipleChoiceQuestion.class);
        IMPLEMENTATIONS.put(QuestionType.FILL_IN_THE_BLANK, FillInBlankQuestion.class);
        IMPLEMENTATIONS.put(QuestionType.SELECT_AND_PLACE, SelectAndPlaceQuestionModel.class);
        IMPLEMENTATIONS.put(QuestionType.POINT_AND_SHOOT, PointAndShootQuestion.class);
        IMPLEMENTATIONS.put(QuestionType.HOT_AREA, HotAreaQuestion.class);
        IMPLEMENTATIONS.put(QuestionType.REORDER_LIST, ReorderListQuestion.class);
        IMPLEMENTATIONS.put(QuestionType.CONNECT, ConnectQuestionModel.class);
        IMPLEMENTATIONS.put(QuestionType.CREATE_TREE, CreateTreeQuestionModel.class);
    }

    /**
     * Only static methods are offered, so no instances are made.
     */
    private QuestionSessionLoader() {}

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static Question createImplementation(QuestionType type) {
        // An unmapped type, for example one added to QuestionType without a put here, ends in a
        // RuntimeException naming that type.
        Class<? extends Question> implementation = IMPLEMENTATIONS.get(type);
        if (implementation == null) {
            throw new RuntimeException(
                    String.format("Cannot find suitable implementation for question type %s.",
                            type.name()));
        }

        Question result = null;
        Exception exception = null;

        try {
            // getConstructor finds only public constructors, so a class with a non-public or
            // argument-taking constructor fails here with NoSuchMethodException.
            result = implementation.getConstructor().newInstance();
        } catch (InstantiationException | IllegalAccessException | NoSuchMethodException | InvocationTargetException e) {
            exception = e;
        }

        // Any reflective failure, including an exception thrown inside the constructor, is wrapped
        // with the type name and the cause kept.
        if (exception != null) {
            throw new RuntimeException(
                    String.format("Cannot instantiate question implementation for type %s.",
                            type.name()),
                    exception);
        }

        return result;
    }

    /**
     * Looks the link row up by its own id rather than by position, but builds the same question
     * and link pair as BaseSessionLoader.call.
     */
    public static Pair2<Question, SessionQuestionEntity> loadSessionQuestionById(Context context, long id) {
        return loadQuestion(context, helper -> {
            SessionQuestionEntity sessionEntity = helper.getStructureEntryQuestionLinkDao().getById(id);
            // The question id is a boxed Long, so a row without one fails with
            // NullPointerException at the (long) unboxing below.
            Long questionId = sessionEntity.getQuestionId();
            return DatabaseResult.of(
                    Pair2.of(
                            helper.getQuestionDao().getById((long) questionId),
                            sessionEntity));
        });
    }

    /**
     * The index is passed unchanged to the matching DAO query, which decides how positions are
     * counted.
     */
    public static Pair2<Question, SessionQuestionEntity> loadSequenced(Context context, ExamSession source,
                                                              int index) {
        return loadQuestion(context, new SessionSequenceLoader(source, index));
    }

    public static Pair2<Question, SessionQuestionEntity> loadFiltered(Context context, ExamSession source,
                                                             int index) {
        return loadQuestion(context, new SessionFilterLoader(source, index));
    }

    public static Pair2<Question, SessionQuestionEntity> loadMarked(Context context, ExamSession source,
                                                           int index) {
        return loadQuestion(context, new SessionMarkedLoader(source, index));
    }

    public static Pair2<Question, SessionQuestionEntity> loadRandomized(Context context, ExamSession source,
                                                              int index) {
        return loadQuestion(context, new SessionRandomLoader(source, index));
    }

    private static Pair2<Question, SessionQuestionEntity> loadQuestion(Context context,
                                                             DatabaseAccess.DatabaseTask<Pair2<QuestionEntity, SessionQuestionEntity>> task) {
        // The task runs inside DatabaseAccess.runWithDatabase; an empty result stops loading with
        // a RuntimeException.
        DatabaseResult<Pair2<QuestionEntity, SessionQuestionEntity>> result = DatabaseAccess.runWithDatabase(context, task);

        if (!result.isPresent()) {
            throw new RuntimeException("Result is null");
        }

        Pair2<QuestionEntity, SessionQuestionEntity> data = result.get();

        QuestionEntity question = data.getFirst();
        SessionQuestionEntity session = data.getSecond();

        // The stored type alone chooses which Question class is built.
        Question questionImpl = createImplementation(question.getType());

        // add question content
        questionImpl.setContent(new QuestionText(question.getContent()));
        // and explanation
        questionImpl.setExplanation(new QuestionText(question.getExplanation()));
        // create exhibits
        attachExhibits(context, questionImpl, question);
        // create list of answers
        DatabaseHelper helper = DatabaseAccess.getHelper(context);
        // The helper is taken before the try, so the release in finally pairs with this getHelper
        // call.
        try {
            questionImpl.loadAnswers(helper, question);

            // Saved answers are applied only after loadAnswers has filled the answer list, and
            // this step is skipped when the session has none stored.
            if (session.getAnswers() != null) {
                questionImpl.restoreAnswers(session.getAnswers());
            }
        } finally {
            // Runs once the helper was obtained, whether or not loading and restoring succeeded.
            DatabaseAccess.releaseDatabase();
        }

        return Pair2.of(questionImpl, session);
    }

    private static void attachExhibits(Context context, ExhibitHolder question, QuestionEntity entity) {
        // Questions without exhibits skip the extra database run entirely.
        if (entity.hasExhibits()) {
            // The exhibit list is read without an isPresent check, and with no scheduler set the
            // mapping and adding happen on the calling thread before this method returns. A
            // missing image raises an error out of forEach and stops the remaining exhibits.
            Observable.from(
                    DatabaseAccess.runWithDatabase(
                            context,
                            new QuestionSessionLoader.ExhibitLoader(entity))
                            .get())
                    .map(exhibitEntity -> createExhibit(exhibitEntity))
                    .forEach(exhibit -> addExhibitTo(question, exhibit));

        }
    }

    private static Exhibit createExhibit(ExhibitEntity entity) {
        // The image is looked up by the stored file name, and a null result counts as a missing
        // exhibit.
        Image image = BitmapEncoder.loadImage(entity.getFileName());
        if (image == null) {
            throw new IllegalStateException("Exhibit image not found");
        }

        return new Exhibit(entity.getTitle(), image);
    }

    private static void addExhibitTo(ExhibitHolder question, Exhibit exhibit) {
        question.getExhibits()
                .add(exhibit);
    }

    /**
     * Template for the positional loaders: subclasses pick the link row, and call resolves its
     * question and returns both as one pair.
     */
    private abstract static class BaseSessionLoader implements DatabaseAccess.DatabaseTask<Pair2<QuestionEntity, SessionQuestionEntity>> {
        private final int index;
        private final ExamSession source;

        private BaseSessionLoader(ExamSession source, int index) {
            this.source = source;
            this.index = index;
        }

        protected abstract SessionQuestionEntity loadSessionQuestion(DatabaseHelper helper);

        @Override
        public DatabaseResult<Pair2<QuestionEntity, SessionQuestionEntity>> call(DatabaseHelper helper) {
            SessionQuestionEntity sessionEntity = loadSessionQuestion(helper);
            // As in loadSessionQuestionById, a null question id fails on unboxing.
            Long questionId = sessionEntity.getQuestionId();
            return DatabaseResult.of(
                    Pair2.of(
                            helper.getQuestionDao().getById((long) questionId),
                            sessionEntity));
        }

        protected int getIndex() {
            return index;
        }

        protected ExamSession getSource() {
            return source;
        }
    }

    /**
     * Picks the row at the given index in the session's plain sequence.
     */
    private static class SessionSequenceLoader extends BaseSessionLoader {
        private SessionSequenceLoader(ExamSession source, int index) {
            super(source, index);
        }

        @Override
        protected SessionQuestionEntity loadSessionQuestion(DatabaseHelper helper) {
            return helper.getStructureEntryQuestionLinkDao().getSequenced(getSource(), getIndex());
        }
    }

    /**
     * Picks the row at the given index among the session's filtered questions.
     */
    private static class SessionFilterLoader extends BaseSessionLoader {
        private SessionFilterLoader(ExamSession source, int index) {
            super(source, index);
        }

        @Override
        protected SessionQuestionEntity loadSessionQuestion(DatabaseHelper helper) {
            return helper.getStructureEntryQuestionLinkDao().getFiltered(getSource(), getIndex());
        }
    }

    /**
     * Picks the row at the given index among the session's marked questions.
     */
    private static class SessionMarkedLoader extends BaseSessionLoader {
        private SessionMarkedLoader(ExamSession source, int index) {
            super(source, index);
        }

        @Override
        protected SessionQuestionEntity loadSessionQuestion(DatabaseHelper helper) {
            return helper.getStructureEntryQuestionLinkDao().getMarked(getSource(), getIndex());
        }
    }

    /**
     * Picks the row at the given index in the session's randomized order.
     */
    private static class SessionRandomLoader extends BaseSessionLoader {
        private SessionRandomLoader(ExamSession source, int index) {
            super(source, index);
        }

        @Override
        protected SessionQuestionEntity loadSessionQuestion(DatabaseHelper helper) {
            return helper.getStructureEntryQuestionLinkDao().getRandomized(getSource(), getIndex());
        }
    }

    /**
     * Wraps the exhibit query so it runs through DatabaseAccess like the question tasks.
     */
    private static class ExhibitLoader implements DatabaseAccess.DatabaseTask<List<ExhibitEntity>> {
        private final QuestionEntity question;

        private ExhibitLoader(QuestionEntity question) {
            this.question = question;
        }

        @Override
        public DatabaseResult<List<ExhibitEntity>> call(DatabaseHelper helper) {
            return DatabaseResult.of(helper.getStructureEntryDao().getExhibits(question));
        }
    }
}
