/*
 * Answers questions of a session of the sample exam's "Exam A" variant, both through question
 * views bound directly and through the question screen, and checks what the session-question rows
 * store and count. setUp creates a fresh session for each test with answer shuffling turned on, so
 * answers are always found by their text, never by their position. show() binds a page with a save
 * listener that writes straight to the DAO, so every click or typed answer is in the database as
 * soon as it happens. start() and openResults() open the screens from the intents the app builds
 * and record their controllers, and tearDown destroys each recorded screen before releasing the
 * database.
 */
package com.bradebex.vcesimulator.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.bradebex.vcesimulator.R;
import com.bradebex.vcesimulator.StartApp;
import com.bradebex.vcesimulator.activity.ExamResultsActivityNew;
import com.bradebex.vcesimulator.activity.QuestionActivity;
import com.bradebex.vcesimulator.database.DatabaseHelper;
import com.bradebex.vcesimulator.view.question.ChoiceQuestionView;
import com.bradebex.vcesimulator.view.question.FillInTheBlankQuestionView;
import com.bradebex.vcesimulator.view.question.MultipleChoiceQuestionView;
import com.bradebex.vcesimulator.view.question.QuestionView;
import com.bradebex.vcesimulator.view.question.SingleChoiceQuestionView;
import com.bradebex.vcesimulator.view.question.component.ChoiceQuestionAnswerView;
import com.bradebex.vcesimulator.view.question.component.ChoiceQuestionAnswersContainerView;
import com.welritix.utilsdk.database.model.SessionQuestionEntity;
import com.welritix.utilsdk.database.model.StructureEntryEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.AnswerColorResolver;
import unnamed.ChoiceAnswer;
import unnamed.ChoiceQuestion;
import unnamed.DatabaseAccess;
import unnamed.Exam;
import unnamed.ExamSession;
import unnamed.Pair2;
import unnamed.PreferenceKeys;
import unnamed.Question;
import unnamed.QuestionSessionLoader;
import unnamed.QuestionType;

/**
 * Taking an exam of the sample the app imports on its first start: a whole-exam (variant "Exam A") session created through
 * SessionDao, its questions loaded by row id as the question pages load them, answered in the choice
 * question views, and marked.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartApp.Host.class)
public class TakeExamTest {

    Context context;
    DatabaseHelper helper;
    /**
     * Created anew in setUp, so every test starts from its own unanswered session.
     */
    ExamSession session;
    /**
     * Controllers of each screen a test opened, in opening order; tearDown destroys them all, and
     * the timing test reads the first.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // The app's own first start (StartApp.Host) imported the sample exam.
        context = RuntimeEnvironment.getApplication();
        helper = DatabaseAccess.getHelper(context);
        // Shuffling is turned on before the session is made, so the answer order need not match
        // the exam's; click() and the reload check are written for that.
        AnswerColorResolver.putBoolean(context, PreferenceKeys.SHUFFLE_ANSWERS, true);
        // The first exam is the sample imported at start; get(0) throws if none was imported.
        Exam exam = helper.getExamDao().getAll().get(0);
        StructureEntryEntity variant = null;
        // Picks the structure entry of type VARIANT named "Exam A"; the last such entry wins, and
        // variant stays null when there is none.
        for (StructureEntryEntity entry : helper.getStructureEntryDao().getAll()) {
            if (entry.getType() == StructureEntryEntity.Type.VARIANT && "Exam A".equals(entry.getName())) {
                variant = entry;
            }
        }
        session = helper.getSessionDao().createSingleEntrySession(context, helper, exam, false, true, variant,
                "Exam A", "Exam ", 0);
    }

    @After
    public void tearDown() {
        // Each screen holds a database reference until destroyed; leaving it also clears its
        // launch guard.
        for (ActivityController<?> controller : opened) {
            // Each controller is paused, stopped and destroyed in that order, all before the
            // database release below.
            controller.pause().stop().destroy();
        }
        DatabaseAccess.releaseDatabase();
    }

    @Test
    public void wholeExamSessionScoresSingleChoiceRightAndMultipleChoiceWrong() {
        // getNormalQuestionIds returns two parallel lists: the session-question row ids, and each
        // row's question type at the same index.
        Pair2<List<Long>, List<QuestionType>> rows = helper.getStructureEntryQuestionLinkDao().getNormalQuestionIds(session);
        assertEquals(session.getQuestionCount(), rows.getFirst().size());
        // indexOf picks the first row of each type; when the type is absent it returns -1, and
        // get(-1) throws and fails the test.
        long singleRow = rows.getFirst().get(rows.getSecond().indexOf(QuestionType.SINGLE_CHOICE));
        long multipleRow = rows.getFirst().get(rows.getSecond().indexOf(QuestionType.MULTIPLE_CHOICE));

        // Single choice: DHCP, then DNS; the radio rows leave only DNS checked.
        ChoiceQuestionView single = show(SingleChoiceQuestionView.build(context), singleRow);
        // Each click saves through show()'s listener, so the row's correct flag follows each
        // click, not just the final state.
        click(single, "DHCP");
        click(single, "DNS");
        // Multiple choice: one right range and the public one.
        ChoiceQuestionView multiple = show(MultipleChoiceQuestionView.build(context), multipleRow);
        click(multiple, "10.0.0.0/8");
        click(multiple, "8.8.8.0/24");

        // Read back through the DAO, not from the views, so this checks what the listener saved.
        SessionQuestionEntity singleEntity = helper.getSessionQuestionDao().getById(singleRow);
        SessionQuestionEntity multipleEntity = helper.getSessionQuestionDao().getById(multipleRow);
        assertTrue(singleEntity.isCorrect());
        assertFalse(multipleEntity.isCorrect());

        // A page built again shows the answers in the order and with the checks given.
        ChoiceQuestion reloaded = (ChoiceQuestion) QuestionSessionLoader.loadSessionQuestionById(context, multipleRow).getFirst();
        ChoiceQuestion shown = multiple.getQuestion();
        List<String> checked = new ArrayList<>();
        // Compares answers position by position: reloaded answer i has the same text as shown
        // answer i and the letter 'A' + i (for i = 2 that is "C"), so both order and letters come
        // back as they were shown.
        for (int i = 0; i < reloaded.getAnswers().size(); i++) {
            ChoiceAnswer answer = reloaded.getAnswers().get(i);
            assertEquals(shown.getAnswers().get(i).getContent().getText(), answer.getContent().getText());
            assertEquals(String.valueOf((char) ('A' + i)), answer.getLetter());
            if (answer.isChecked()) {
                checked.add(answer.getContent().getText());
            }
        }
        // Exactly the two clicked answers are checked after the reload.
        assertEquals(2, checked.size());
        assertTrue(checked.containsAll(Arrays.asList("10.0.0.0/8", "8.8.8.0/24")));

        // The session counts the one right answer (the results screen scores from this count).
        assertEquals(1, helper.getSessionQuestionDao().countCorrectAnswers(session));
    }

    @Test
    public void fillInQuestionCountsAsAnsweredOnlyOnceTyped() {
        Pair2<List<Long>, List<QuestionType>> rows = helper.getStructureEntryQuestionLinkDao().getNormalQuestionIds(session);
        long fillInRow = rows.getFirst().get(rows.getSecond().indexOf(QuestionType.FILL_IN_THE_BLANK));

        // The page is built (and its saved answer restored) without the user typing.
        FillInTheBlankQuestionView page = show(FillInTheBlankQuestionView.build(context), fillInRow);
        // Building and restoring the page saves nothing that counts: every question of the session
        // is still incomplete and none is answered.
        assertEquals(session.getQuestionCount(), helper.getSessionQuestionDao().countIncompletedQuestions(session));
        assertEquals(0, helper.getSessionQuestionDao().countAnsweredQuestions(session));

        ((EditText) page.findViewById(R.id.userAnswer)).setText("255.255.255.0");
        // Typing alone saves through show()'s listener, so the text is already in answersReal with
        // no other step.
        assertEquals("255.255.255.0", helper.getSessionQuestionDao().getById(fillInRow).getAnswersReal());
        // One answered question in the whole session; the rest stay unanswered.
        assertEquals(1, helper.getSessionQuestionDao().countAnsweredQuestions(session));
    }

    @Test
    public void markingOnTheQuestionScreenFillsTheMarkedFilter() {
        // The first normal row is the question the screen opens on, and it is the one the mark
        // item should mark.
        long firstRow = helper.getStructureEntryQuestionLinkDao().getNormalQuestionIds(session).getFirst().get(0);
        QuestionActivity activity = start(session);
        // Nothing is marked beforehand, so afterwards the filter holds only what the menu item
        // marked.
        assertTrue(helper.getStructureEntryQuestionLinkDao().getMarkedQuestionIds(session).getFirst().isEmpty());

        // The toolbar's own menu item (a bare Robolectric item has no title, which the screen
        // takes for the finish-type item).
        activity.onOptionsItemSelected(((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.markQuestion));
        // Drains work posted by the menu handler before the DAO is read.
        shadowOf(Looper.getMainLooper()).idle();

        Pair2<List<Long>, List<QuestionType>> marked = helper.getStructureEntryQuestionLinkDao().getMarkedQuestionIds(session);
        // The marked filter, the reloaded entity's flag and the session's count all agree on
        // exactly one question, the first.
        assertEquals(Arrays.asList(firstRow), marked.getFirst());
        assertTrue(QuestionSessionLoader.loadSessionQuestionById(context, firstRow).getSecond().isMarked());
        assertEquals(1, helper.getSessionQuestionDao().countMarkedQuestions(session));
    }

    @Test
    public void finishingFromTheQuestionScreenOpensTheResults() {
        QuestionActivity activity = start(session);
        // finishExam asks for confirmation; the dialog appears only after the looper runs.
        activity.findViewById(R.id.finishExam).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Confirming saves the session as finished and starts the results screen.
        assertTrue(helper.getSessionDao().getById(session.getId()).isFinished());
        int correct = helper.getSessionQuestionDao().countCorrectAnswers(session);
        // The screen shows the share of right answers rounded to a whole percent: 7 right of 20
        // gives Math.round(35.0) = 35, shown as "35%".
        assertEquals(Math.round(correct * 100f / session.getQuestionCount()) + "%",
                ((TextView) openResults(activity).findViewById(R.id.yourScore)).getText().toString());
    }

    @Test
    public void timeUpInATimedSessionFinishesIt() {
        // A 2000 ms limit, against the 3 seconds the looper is advanced below, lets the countdown
        // run out.
        session.setTimeLimit(2000);
        // Saved through the DAO so the session row holds the limit when the screen opens.
        helper.getSessionDao().update(session);
        QuestionActivity activity = start(session);

        // Advancing the looper's clock by 3 seconds lets the timer pass its limit and show the
        // time-up dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The time-up dialog of an exam (not training) offers only Finish.
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Finishing after time-up leaves the session finished and the results screen started,
        // which openResults asserts.
        assertTrue(helper.getSessionDao().getById(session.getId()).isFinished());
        openResults(activity);
    }

    @Test
    public void leavingATimedSessionAtOnceUsesNoTime() {
        // A 60-second limit that cannot run out while the test runs.
        session.setTimeLimit(60_000);
        helper.getSessionDao().update(session);
        start(session);

        // The countdown ticks once as it starts; leaving saves the time used, under a second.
        opened.get(0).pause().resume();
        // Read back from the database, so this checks the elapsed time the pause wrote, not the
        // session object held here.
        assertTrue(helper.getSessionDao().getById(session.getId()).getElapsedTime() < 1000);
    }

    /** Opens the results screen the question screen started (which also clears its launch guard). */
    private ExamResultsActivityNew openResults(QuestionActivity activity) {
        // The intent the question screen started last; the results screen is built from it and
        // recorded for tearDown.
        Intent results = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExamResultsActivityNew.class.getName(), results.getComponent().getClassName());
        ActivityController<ExamResultsActivityNew> screen = Robolectric.buildActivity(ExamResultsActivityNew.class, results).setup();
        opened.add(screen);
        return screen.get();
    }

    /** Opens the question screen from the intent its launch() builds. */
    private QuestionActivity start(ExamSession session) {
        // A bare Activity serves as the caller, so the intent launch() starts can be read back
        // from it.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        QuestionActivity.launch(caller, session, QuestionActivity.Mode.NORMAL);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        // Built from the very intent launch() made, so the screen gets the extras the app would
        // pass.
        ActivityController<QuestionActivity> controller = Robolectric.buildActivity(QuestionActivity.class, intent).setup();
        opened.add(controller);
        // Drains work the screen posted while opening before the caller acts on it.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /**
     * Binds the row's question as QuestionFragment does; answer changes are saved the way
     * QuestionFragment.saveSessionQuestion saves them.
     */
    private <T extends QuestionView> T show(T view, long row) {
        // The pair holds the question to bind and its session-question row; the listener below
        // keeps writing into that same entity object.
        Pair2<Question, SessionQuestionEntity> page = QuestionSessionLoader.loadSessionQuestionById(context, row);
        SessionQuestionEntity entity = page.getSecond();
        // Each save copies the view's answer state and its correctness into the entity and updates
        // the row, so the database follows every change.
        QuestionView.SaveSessionQuestionListener save = question -> {
            question.saveStateTo(entity);
            entity.setCorrect(question.isCorrect());
            helper.getSessionQuestionDao().update(entity);
        };
        // initialize() runs before bind(), which takes the library item id, the question and the
        // save listener.
        view.initialize();
        view.bind(session.getExamLibraryItemId(), page.getFirst(), save);
        // Lets work the bind posted, such as restoring the saved answer, run before the test
        // clicks.
        shadowOf(Looper.getMainLooper()).idle();
        return view;
    }

    private static void click(ChoiceQuestionView view, String answerText) {
        // Answer views are taken in the container's order and matched to the question's answers by
        // index, so the two lists must follow the same shuffled order.
        ChoiceQuestionAnswersContainerView container = view.findViewById(R.id.answers);
        List<ChoiceQuestionAnswerView> rows = new ArrayList<>(container.getAnswerViews());
        List<ChoiceAnswer> answers = view.getQuestion().getAnswers();
        for (int i = 0; i < answers.size(); i++) {
            // Matches by substring, so the first answer whose text contains answerText is clicked,
            // even if a later answer matches too.
            if (answers.get(i).getContent().getText().contains(answerText)) {
                rows.get(i).performClick();
                return;
            }
        }
        // Fails the test when no answer contains the text.
        throw new AssertionError("No answer " + answerText);
    }
}
