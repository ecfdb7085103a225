/*
 * Drives each exam mode screen against the exam already in the database and checks the session it
 * writes. setUp picks the first stored exam and its library entry, and builds a plain host
 * activity. Each test calls a screen's static launch() from that host, and open() turns the
 * recorded intent into a live screen. The test then edits or taps the screen's views and reads the
 * result back through the DAOs. Expected question ids are worked out separately from the question
 * table, ordered by offset, and every screen opened is kept in opened so tearDown can destroy it
 * before the database is released.
 */
package com.bradebex.vcesimulator.activity.mode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.bradebex.vcesimulator.R;
import com.bradebex.vcesimulator.StartApp;
import com.bradebex.vcesimulator.database.DatabaseHelper;
import com.welritix.utilsdk.database.model.ExamLibraryEntity;
import com.welritix.utilsdk.database.model.QuestionEntity;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import unnamed.DatabaseAccess;
import unnamed.Exam;
import unnamed.ExamSession;

/**
 * The mode screens on the sample exam the app imports on its first start: each start button
 * creates the session its choice names. Screens are opened by the intents their own launch() builds.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartApp.Host.class)
public class ExamModesTest {
    private Context context;
    private DatabaseHelper helper;
    private Exam exam;
    private ExamLibraryEntity libraryItem;
    private Activity host;
    /**
     * Controllers of the screens open() built in the current test, in opening order; tearDown
     * walks this list.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() {
        // The app's own first start (StartApp.Host) imported the sample exam.
        context = RuntimeEnvironment.getApplication();
        helper = DatabaseAccess.getHelper(context);
        // Assumes at least one exam is stored: get(0) throws on an empty list and the test fails
        // in setUp.
        exam = helper.getExamDao().getAll().get(0);
        libraryItem = helper.getExamLibraryDao().getLibraryItem(exam.getExamLibraryItemId());
        // A bare activity whose shadow records the intents launch() starts from it, for open() to
        // pick up.
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Each screen holds a database reference until destroyed.
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
        DatabaseAccess.releaseDatabase();
    }

    /** Opens the screen from the intent its launch() started. */
    private <T extends Activity> T open(Class<T> type) {
        // getNextStartedActivity removes the intent it returns, so each launch() is opened once;
        // with no launch it returns null and the next line fails.
        Intent intent = shadowOf(host).getNextStartedActivity();
        // Fails the test if launch() aimed at a class other than the one asked for.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    private List<QuestionEntity> examQuestions(boolean full) {
        List<QuestionEntity> questions = new ArrayList<>();
        for (QuestionEntity question : helper.getQuestionDao().getAll()) {
            // With full false only questions open in the demo are kept; the unpaid range test
            // compares these with its session.
            if (full || question.isAccessibleInDemoVersion()) {
                questions.add(question);
            }
        }
        // Orders by offset and breaks ties by id, so the result does not depend on getAll's order;
        // for example offsets 3, 1, 1 with ids 7, 9, 5 give ids 5, 9, 7.
        questions.sort((a, b) -> a.getOffset() != b.getOffset() ? Integer.compare(a.getOffset(), b.getOffset()) : Long.compare(a.getId(), b.getId()));
        return questions;
    }

    private static List<Long> ids(List<QuestionEntity> questions) {
        List<Long> ids = new ArrayList<>();
        for (QuestionEntity question : questions) {
            ids.add(question.getId());
        }
        return ids;
    }

    /** The one session created so far and its question ids in session order. */
    private ExamSession onlySession() {
        // Only pending sessions of this exam count; a second one fails the size check, which is
        // why the variant step deletes its session before the section step.
        List<ExamSession> sessions = helper.getSessionDao().findPendingSessions(exam);
        assertEquals(1, sessions.size());
        return sessions.get(0);
    }

    private List<Long> sessionQuestionIds(ExamSession session) {
        List<Long> ids = new ArrayList<>();
        // Keeps the rows in the order getAll returns them, so the list equality checks rely on
        // that order matching the session's.
        for (SessionQuestionEntity row : helper.getSessionQuestionDao().getAll()) {
            if (row.getSessionId() == session.getId()) {
                ids.add(row.getQuestionId());
            }
        }
        return ids;
    }

    @Test
    public void rangeModeCreatesSessionOfTheRangeInLearningMode() {
        // The assertions in this file expect the third argument to give learning (training) mode
        // and the fourth the full question set.
        QuestionsRangeActivity.launch(host, exam, true, true);
        QuestionsRangeActivity screen = open(QuestionsRangeActivity.class);
        ((EditText) screen.findViewById(R.id.rangeStart)).setText("2");
        ((EditText) screen.findViewById(R.id.rangeEnd)).setText("4");
        screen.findViewById(R.id.startExam).performClick();

        ExamSession session = onlySession();
        // The range is 1-based and inclusive: 2 to 4 becomes indices 1, 2 and 3, which subList(1,
        // 4) takes from the offset-ordered ids.
        assertEquals(ids(examQuestions(true)).subList(1, 4), sessionQuestionIds(session));
        assertTrue(session.isTraining());
    }

    @Test
    public void randomModeDefaultsToTenAndTimesTheCount() {
        RandomQuestionsActivity.launch(host, exam, false, true);
        RandomQuestionsActivity screen = open(RandomQuestionsActivity.class);
        int total = examQuestions(true).size();
        // The count field starts at 10, or at the whole question count when the exam has fewer
        // questions.
        assertEquals(String.valueOf(Math.min(10, total)), ((EditText) screen.findViewById(R.id.questionCount)).getText().toString());

        ((EditText) screen.findViewById(R.id.questionCount)).setText("3");
        // The per-question seconds are read from the field as the screen shows it, before the
        // click.
        int seconds = Integer.parseInt(((EditText) screen.findViewById(R.id.editTime)).getText().toString());
        screen.findViewById(R.id.startExam).performClick();

        ExamSession session = onlySession();
        List<Long> picked = sessionQuestionIds(session);
        // Checks that three different questions were picked; the next line requires each to belong
        // to the exam.
        assertEquals(3, new HashSet<>(picked).size());
        assertTrue(ids(examQuestions(true)).containsAll(picked));
        // The limit is in milliseconds: seconds per question times count times 1000, so 60 seconds
        // for 3 questions gives 60 × 3 × 1000 = 180000.
        assertEquals(seconds * 3 * 1000L, session.getTimeLimit());
        assertFalse(session.isTraining());
    }

    @Test
    public void defaultSecondsPerQuestionSpreadTheExamTimeLimit() {
        ExamVariantsActivity.launch(host, exam, false, true);
        ExamVariantsActivity screen = open(ExamVariantsActivity.class);
        // Minutes × 60 spread over the real question count, truncated, then clamped to 10..300
        // seconds: 90 minutes over 60 questions gives 5400 / 60 = 90, and over 1000 questions the
        // 5 becomes 10.
        long expected = Math.max(10, Math.min(300, libraryItem.getTimeLimit() * 60L / libraryItem.getRealQuestionCount()));
        assertEquals(String.valueOf(expected), ((EditText) screen.findViewById(R.id.editTime)).getText().toString());
    }

    @Test
    public void variantAndSectionModesTakeTheirQuestions() {
        // Variant entries as the library item stores them; index 1 below is the second one, so the
        // sample exam needs at least two.
        List<StructureEntryEntity> variants = helper.getStructureEntryDao().findEntries(libraryItem.getIdValue(), StructureEntryEntity.Type.VARIANT, true);
        ExamVariantsActivity.launch(host, exam, false, true);
        ExamVariantsActivity variantsScreen = open(ExamVariantsActivity.class);
        ListView variantList = variantsScreen.findViewById(R.id.examVariants);
        // Tapping a variant row alone creates its session; no start button is pressed, unlike the
        // section list below.
        variantList.performItemClick(null, 1, variantList.getAdapter().getItemId(1));
        ExamSession variantSession = onlySession();
        assertEquals(helper.getQuestionDao().getQuestionIds(variants.get(1), true), sessionQuestionIds(variantSession));
        // Removed so the section step's session is the only pending one when onlySession() runs
        // again.
        helper.getSessionDao().delete(variantSession);

        List<StructureEntryEntity> sections = helper.getStructureEntryDao().findEntries(libraryItem.getIdValue(), StructureEntryEntity.Type.SECTION, true);
        ExamSectionsActivity.launch(host, exam, false, true);
        ExamSectionsActivity sectionsScreen = open(ExamSectionsActivity.class);
        ListView sectionList = sectionsScreen.findViewById(R.id.examSections);
        // Start stays disabled until a section is chosen.
        assertFalse(sectionsScreen.findViewById(R.id.startExam).isEnabled());
        // Passes an inflated row view as the tapped view, where the variant tap passed null.
        sectionList.performItemClick(sectionList.getAdapter().getView(1, null, sectionList), 1, sectionList.getAdapter().getItemId(1));
        sectionsScreen.findViewById(R.id.startExam).performClick();
        assertEquals(helper.getQuestionDao().getQuestionIds(sections.get(1), true), sessionQuestionIds(onlySession()));
    }

    @Test
    public void incorrectlyAnsweredModeTakesTheQuestionsAnsweredWrongOftenEnough() {
        // Offset-ordered ids of every question; positions 0 and 1 below refer to this order.
        List<Long> all = ids(examQuestions(true));
        // Two finished sessions: question 0 wrong twice, question 1 wrong once, the rest right.
        for (int run = 0; run < 2; run++) {
            // A range from 1 to all.size() puts every question into each of the two sessions.
            ExamSession finished = helper.getSessionDao().createRangeSession(context, helper, exam, false, true, 1, all.size(), "", "", 0);
            for (SessionQuestionEntity row : helper.getSessionQuestionDao().getAll()) {
                if (row.getSessionId() == finished.getId()) {
                    int index = all.indexOf(row.getQuestionId());
                    // The flag is false for index 0 on both runs and for index 1 only when run is
                    // 0.
                    row.setCorrect(!(index == 0 || (index == 1 && run == 0)));
                    helper.getSessionQuestionDao().update(row);
                }
            }
            // Marked finished and saved, so that onlySession() later sees only the session the
            // screen creates, not these two.
            finished.setFinished(true);
            helper.getSessionDao().update(finished);
        }

        IncorrectlyAnsweredModeActivity.launch(host, exam, false, false);
        IncorrectlyAnsweredModeActivity screen = open(IncorrectlyAnsweredModeActivity.class);
        android.widget.SeekBar count = screen.findViewById(R.id.incorrectlyRetryingCount);
        // With wrong counts of two and one, the bar's maximum is expected to be 1; start is then
        // pressed with the bar where the screen left it.
        assertEquals(1, count.getMax());
        screen.findViewById(R.id.startExam).performClick();
        // Both questions are expected, in exam order, while every question answered right each
        // time is left out.
        assertEquals(Arrays.asList(all.get(0), all.get(1)), sessionQuestionIds(onlySession()));
    }

    @Test
    public void unpaidRangeModeOffersOnlyTheDemoQuestions() {
        QuestionsRangeActivity.launch(host, exam, false, false);
        QuestionsRangeActivity screen = open(QuestionsRangeActivity.class);
        List<Long> demo = ids(examQuestions(false));
        // Keeps the test meaningful: if every question were in the demo, the demo list would equal
        // the full one.
        assertTrue(demo.size() < examQuestions(true).size());
        // Started with the range fields as the screen fills them, the session must hold exactly
        // the demo questions, in offset order.
        screen.findViewById(R.id.startExam).performClick();
        assertEquals(demo, sessionQuestionIds(onlySession()));
    }
}
