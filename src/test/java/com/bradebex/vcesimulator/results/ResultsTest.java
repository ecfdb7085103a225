/*
 * Checks the results screen, the full and per-section review lists, and the retake and practice
 * flows on a finished session of the sample exam. setUp imports the sample from the app's assets
 * itself, creates a timed session over all its sections, writes a fixed answer pattern into every
 * row and saves the session as finished, then records the existing session ids and row count.
 * Tests open each screen from the intent the previous one started, pass results between screens by
 * hand with receiveResult, and compare what the screens show or create with counts worked out from
 * the rows. newSession() finds the single session a test made by comparing against that record,
 * and tearDown destroys the opened screens, clears the static start guards and releases the
 * database.
 */
package com.bradebex.vcesimulator.results;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.view.View;
import android.widget.TextView;

import com.bradebex.vcesimulator.R;
import com.bradebex.vcesimulator.activity.ExamResultsActivity;
import com.bradebex.vcesimulator.activity.ExamResultsActivityNew;
import com.bradebex.vcesimulator.activity.QuestionActivity;
import com.bradebex.vcesimulator.database.DatabaseHelper;
import com.bradebex.vcesimulator.task.ExamLibraryImporter;
import com.welritix.utilsdk.database.model.ExamLibraryEntity;
import com.welritix.utilsdk.database.model.SessionQuestionEntity;
import com.welritix.utilsdk.database.model.StructureEntryEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import unnamed.Crc32Util;
import unnamed.DatabaseAccess;
import unnamed.Exam;
import unnamed.ExamDocument;
import unnamed.ExamLoader;
import unnamed.ExamSession;
import unnamed.Pair2;
import unnamed.ReviewSectionsAdapter;
import unnamed.SectionReviewListAdapter;

/**
 * Results and review of a finished session of the imported sample exam, answered with a fixed
 * pattern: every third question wrong, every fourth marked, the last one left unanswered.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.bradebex.vcesimulator.app.VceSimulatorApplication.class)
public class ResultsTest {
    private Context context;
    private DatabaseHelper helper;
    private Exam exam;
    private ExamLibraryEntity libraryItem;
    private ExamSession session;
    /**
     * A plain activity that launches the first screen of each test, so its started intent can be
     * read back.
     */
    private Activity host;
    /**
     * Ids of all sessions present at the end of setUp; newSession() treats any other id as new.
     */
    private final java.util.Set<Long> sessionsBefore = new java.util.HashSet<>();
    /**
     * Count of all session-question rows at the end of setUp, used to check that a temporary
     * session leaves no rows behind.
     */
    private int rowsBefore;
    /**
     * Screens built by open(), destroyed by tearDown in the order they were opened.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // The package's signatures are replaced with the certificate from the test resources
        // before the database helper or any screen is created.
        PackageInfo info = shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName());
        // read() copies the resource stream fully and closes it.
        info.signatures = new Signature[]{new Signature(read(ResultsTest.class.getResourceAsStream("/db/test-signing-cert.der")))};
        helper = DatabaseAccess.getHelper(context);

        // The asset is copied into a real file because the loader and the CRC computation both
        // take a File.
        File file = new File(context.getFilesDir(), "Exam Sample.vce");
        try (InputStream in = context.getAssets().open("Exam Sample.vce"); FileOutputStream out = new FileOutputStream(file)) {
            out.write(read(in));
        }
        ExamDocument document = ExamLoader.load(ExamDocument.createLoader(context), file, false);
        // Imports the loaded document into the database and returns its library item; the progress
        // callback does nothing.
        libraryItem = new ExamLibraryImporter(context.getFilesDir(), (i, n) -> { }, helper, document,
                Crc32Util.compute(file), context, true, null, null, null).call();
        // The document is released once the import has run; nothing later reads it.
        document.release();
        // An exam row pointing at the imported item, the kind the library lists.
        exam = new Exam();
        exam.setExamLibraryItem(libraryItem);
        exam.setName("Exam Sample");
        helper.getExamDao().create(exam);

        // The whole exam, timed, answered and finished.
        List<StructureEntryEntity> sections = helper.getStructureEntryDao().findEntries(libraryItem.getIdValue(), StructureEntryEntity.Type.SECTION, true);
        // 600_000 is the time limit; the retake test expects it scaled by the share of questions
        // retaken.
        session = helper.getSessionDao().createStructureEntriesSession(context, helper, exam, false, true, sections, "", "Exam Sample", 600_000L);
        List<SessionQuestionEntity> rows = rows(session);
        // Fixed pattern by index i in session order: right unless i % 3 == 2 or i is the last row,
        // marked when i % 4 == 0, and every row but the last gets the same answer string. With 10
        // rows, rows 2, 5, 8 and 9 are wrong, 6 are right, and rows 0, 4 and 8 are marked.
        for (int i = 0; i < rows.size(); i++) {
            SessionQuestionEntity row = rows.get(i);
            row.setCorrect(i % 3 != 2 && i != rows.size() - 1);
            row.setMarked(i % 4 == 0);
            if (i != rows.size() - 1) {
                row.setAnswersReal("{\"0\":true}");
            }
            helper.getSessionQuestionDao().update(row);
        }
        // The session is saved as finished only after all its rows are written.
        session.setFinished(true);
        helper.getSessionDao().update(session);
        // Recorded after the finished session exists, so that session counts as old and only
        // sessions a test makes count as new.
        for (ExamSession existing : helper.getSessionDao().getAll()) {
            sessionsBefore.add(existing.getIdValue());
        }
        rowsBefore = helper.getSessionQuestionDao().getAll().size();
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        // Each screen holds a database reference until destroyed.
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
        // Screens only started here, never shown, keep their static start guards set.
        for (Class<?> type : new Class<?>[]{QuestionActivity.class, com.bradebex.vcesimulator.activity.review.SectionReviewActivity.class}) {
            // mStarting is static, so it is read and written with a null receiver.
            Field starting = type.getDeclaredField("mStarting");
            starting.setAccessible(true);
            starting.setBoolean(null, false);
        }
        DatabaseAccess.releaseDatabase();
    }

    /** Opens the screen from the intent the given activity started last. */
    private <T extends Activity> T open(Activity from, Class<T> type) {
        // Takes the intent the given activity started last and checks its target before building,
        // so a wrong screen fails here rather than later.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        // Recorded so tearDown destroys this screen.
        opened.add(controller);
        return controller.get();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static byte[] read(InputStream in) throws Exception {
        // Copies the stream in 8192-byte chunks until read returns -1; the try closes the stream
        // even on failure.
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    /** The session's answer rows in session order. */
    private List<SessionQuestionEntity> rows(ExamSession of) {
        List<SessionQuestionEntity> rows = new ArrayList<>();
        // Scans every session-question row and keeps those of the given session, in the order
        // getAll returns them.
        for (SessionQuestionEntity row : helper.getSessionQuestionDao().getAll()) {
            if (row.getSessionId().equals(of.getIdValue())) {
                rows.add(row);
            }
        }
        return rows;
    }

    private List<SessionQuestionEntity> sectionRows(long sectionId) {
        // Takes the question ids of the section's entry, then keeps the session rows whose
        // question is one of them, still in session order.
        List<Long> sectionQuestionIds = helper.getQuestionDao().getQuestionIds(helper.getStructureEntryDao().getById(sectionId), true);
        List<SessionQuestionEntity> rows = new ArrayList<>();
        for (SessionQuestionEntity row : rows(session)) {
            if (sectionQuestionIds.contains(row.getQuestionId())) {
                rows.add(row);
            }
        }
        return rows;
    }

    private static List<Long> questionIds(List<SessionQuestionEntity> rows) {
        List<Long> ids = new ArrayList<>();
        for (SessionQuestionEntity row : rows) {
            ids.add(row.getQuestionId());
        }
        return ids;
    }

    @Test
    public void finishedSessionShowsItsScoreAndPassOrFailFromTheAnswers() {
        // Counts the rows flagged correct in setUp.
        int correct = 0;
        for (SessionQuestionEntity row : rows(session)) {
            correct += row.isCorrect() ? 1 : 0;
        }
        // Score as a whole percent: 6 right of 10 gives Math.round(60.0) = 60.
        int score = Math.round(correct * 100f / session.getQuestionCount());
        // Integer division: a passing score of 705 gives 70. The status should read pass when
        // score >= passing.
        int passing = libraryItem.getPassingScore() / 10;

        ExamResultsActivityNew.launch(host, session);
        ExamResultsActivityNew screen = open(host, ExamResultsActivityNew.class);

        assertEquals(score + "%", text(screen, R.id.yourScore));
        // Shown as "right / total", for example "6 / 10".
        assertEquals(correct + " / " + session.getQuestionCount(), text(screen, R.id.correct_value));
        assertEquals(context.getString(score >= passing ? R.string.view_exam_pass : R.string.view_exam_fail), text(screen, R.id.status));
        // Launched at the end of an exam: review and finish show, the lone cancel row does not.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.showReview).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.cancel_container).getVisibility());
    }

    @Test
    public void allAnswersRightPassAndNoneRightFail() {
        // The rows of the same finished session are flipped to all right, then to all wrong.
        List<SessionQuestionEntity> rows = rows(session);
        for (SessionQuestionEntity row : rows) {
            row.setCorrect(true);
            helper.getSessionQuestionDao().update(row);
        }
        ExamResultsActivityNew.launch(host, session);
        ExamResultsActivityNew passed = open(host, ExamResultsActivityNew.class);
        assertEquals("100%", text(passed, R.id.yourScore));
        assertEquals(context.getString(R.string.view_exam_pass), text(passed, R.id.status));
        // The first results screen is destroyed and taken out of opened so tearDown does not
        // destroy it a second time.
        opened.remove(opened.size() - 1).pause().stop().destroy();

        for (SessionQuestionEntity row : rows) {
            row.setCorrect(false);
            helper.getSessionQuestionDao().update(row);
        }
        ExamResultsActivityNew.launch(host, session);
        ExamResultsActivityNew failed = open(host, ExamResultsActivityNew.class);
        assertEquals("0%", text(failed, R.id.yourScore));
        // With a passing score of 0, even 0% reaches the threshold and passes, so the expected
        // status depends on the item.
        assertEquals(context.getString(libraryItem.getPassingScore() > 0 ? R.string.view_exam_fail : R.string.view_exam_pass),
                text(failed, R.id.status));
    }

    @Test
    public void sectionRetakeChosenInSectionReviewStartsASessionOfThatSectionsIncorrectOnes() {
        ExamResultsActivityNew.launch(host, session);
        ExamResultsActivityNew results = open(host, ExamResultsActivityNew.class);
        // The sections button starts the per-section results screen, built here from its intent.
        results.findViewById(R.id.sections_button).performClick();
        ExamResultsActivity sectionsScreen = open(results, ExamResultsActivity.class);
        android.widget.ListView list = sectionsScreen.findViewById(R.id.sections);
        // Clicking row 0 starts the section review; that row's item is a pair of section id and
        // name.
        list.performItemClick(null, 0, list.getAdapter().getItemId(0));
        @SuppressWarnings("unchecked")
        long sectionId = ((Pair2<Long, String>) list.getAdapter().getItem(0)).getFirst();
        Intent sectionReview = shadowOf(sectionsScreen).getNextStartedActivity();

        // Section review answers "take incorrect" for its section (result 18 with the section id).
        Intent data = new Intent().putExtra("sectionId", sectionId);
        // Gives the sections screen the section review's answer, RESULT_5 with the section id; the
        // sections screen must then finish and pass the same code on.
        shadowOf(sectionsScreen).receiveResult(sectionReview, ExamResultsActivityNew.RESULT_5, data);
        assertTrue(sectionsScreen.isFinishing());
        assertEquals(ExamResultsActivityNew.RESULT_5, shadowOf(sectionsScreen).getResultCode());
        // The results screen gets the sections screen's own result code and intent, which should
        // create the retake session and start the question screen.
        shadowOf(results).receiveResult(new Intent(results, ExamResultsActivity.class), shadowOf(sectionsScreen).getResultCode(),
                shadowOf(sectionsScreen).getResultIntent());

        // Expected: the section's wrong question ids in session order; the last, unanswered row
        // counts as wrong if it belongs to this section.
        List<Long> expected = new ArrayList<>();
        for (SessionQuestionEntity row : sectionRows(sectionId)) {
            if (!row.isCorrect()) {
                expected.add(row.getQuestionId());
            }
        }
        Intent question = shadowOf(results).getNextStartedActivity();
        assertEquals(QuestionActivity.class.getName(), question.getComponent().getClassName());
        // The one new session holds exactly those questions, in that order.
        assertEquals(expected, questionIds(rows(newSession())));
    }

    @Test
    public void practisingFromSectionReviewUsesATemporarySessionOfTheSameExam() {
        // getSessionSections gives pairs of section id and name; the first section is reviewed.
        Pair2<Long, String> section = helper.getStructureEntryDao().getSessionSections(helper, session).get(0);
        com.bradebex.vcesimulator.activity.review.SectionReviewActivity.launch(host, session, section.getFirst(), section.getSecond());
        com.bradebex.vcesimulator.activity.review.SectionReviewActivity review =
                open(host, com.bradebex.vcesimulator.activity.review.SectionReviewActivity.class);
        android.widget.ListView list = review.findViewById(R.id.review);
        // Clicking the first question of the review creates a practice session and starts the
        // question screen on it.
        list.performItemClick(null, 0, 0);

        ExamSession practice = newSession();
        assertEquals(session.getExamId(), practice.getExamId());
        assertEquals(session.isTraining(), practice.isTraining());
        // The practice session is not displayable and holds every question of the section, right
        // or wrong.
        assertFalse(practice.isDisplayable());
        assertEquals(questionIds(sectionRows(section.getFirst())), questionIds(rows(practice)));
        assertEquals(QuestionActivity.class.getName(), shadowOf(review).getNextStartedActivity().getComponent().getClassName());

        // Leaving the review removes the temporary session and its rows.
        review.finish();
        // After finish(), no session beyond the recorded ones is left, and the row total is back
        // to its setUp value.
        assertEquals(null, newSession());
        assertEquals(rowsBefore, helper.getSessionQuestionDao().getAll().size());
    }

    @Test
    public void sectionReviewListsEachQuestionWithItsRightOrWrongMark() {
        Pair2<Long, String> section = helper.getStructureEntryDao().getSessionSections(helper, session).get(0);
        List<SessionQuestionEntity> expected = sectionRows(section.getFirst());
        // The adapter is built directly for the section, with no screen around it.
        SectionReviewListAdapter adapter = new SectionReviewListAdapter(context, helper, session, true, section.getFirst());

        assertEquals(expected.size(), adapter.getCount());
        // Row i shows number i + 1 and exactly one of the right and wrong marks, plus the flag
        // when setUp marked that row.
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, null);
            assertEquals(String.valueOf(i + 1), ((TextView) row.findViewById(R.id.questionNumber)).getText().toString());
            boolean correct = expected.get(i).isCorrect();
            assertEquals(correct, row.findViewById(R.id.correctMark).getVisibility() == View.VISIBLE);
            assertEquals(!correct, row.findViewById(R.id.incorrectMark).getVisibility() == View.VISIBLE);
            assertEquals(expected.get(i).isMarked(), row.findViewById(R.id.mark).getVisibility() == View.VISIBLE);
        }
    }

    /** The one session made since the finished one. */
    private ExamSession newSession() {
        // Returns null when there is no new session; a second new one fails the assertion inside
        // the loop.
        ExamSession found = null;
        for (ExamSession candidate : helper.getSessionDao().getAll()) {
            if (!sessionsBefore.contains(candidate.getIdValue())) {
                assertEquals(null, found);
                found = candidate;
            }
        }
        return found;
    }

    @Test
    public void reviewListsEachQuestionWithItsMarkAndRetakingTheIncorrectOnesMakesASessionOfJustThose() {
        List<SessionQuestionEntity> rows = rows(session);
        ExamResultsActivityNew.launch(host, session);
        ExamResultsActivityNew results = open(host, ExamResultsActivityNew.class);
        // The showReview button starts the review list screen.
        results.findViewById(R.id.showReview).performClick();
        com.bradebex.vcesimulator.activity.review.ExamResultsReviewActivity review =
                open(results, com.bradebex.vcesimulator.activity.review.ExamResultsReviewActivity.class);

        android.widget.ListView list = review.findViewById(R.id.review);
        // One review row per session row, numbered from 1.
        assertEquals(rows.size(), list.getAdapter().getCount());
        for (int i = 0; i < rows.size(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(String.valueOf(i + 1), ((TextView) row.findViewById(R.id.questionNumber)).getText().toString());
            assertEquals(rows.get(i).isCorrect(), row.findViewById(R.id.correctMark).getVisibility() == View.VISIBLE);
            assertEquals(!rows.get(i).isCorrect(), row.findViewById(R.id.incorrectMark).getVisibility() == View.VISIBLE);
        }

        // takeIncorrectQuestions sets RESULT_1 on the review screen, which is then delivered to
        // the results screen with no data.
        review.findViewById(R.id.takeIncorrectQuestions).performClick();
        assertEquals(ExamResultsActivityNew.RESULT_1, shadowOf(review).getResultCode());
        shadowOf(results).receiveResult(new Intent(results, com.bradebex.vcesimulator.activity.review.ExamResultsReviewActivity.class),
                shadowOf(review).getResultCode(), null);

        // Wrong question ids in session order; with 10 rows, those of rows 2, 5, 8 and 9.
        List<Long> incorrect = new ArrayList<>();
        for (SessionQuestionEntity row : rows) {
            if (!row.isCorrect()) {
                incorrect.add(row.getQuestionId());
            }
        }
        ExamSession retake = newSession();
        assertEquals(incorrect, questionIds(rows(retake)));
        // The retake counts only those questions, and its time limit is 600_000 * wrong / total in
        // long arithmetic, so 4 wrong of 10 gives 240_000.
        assertEquals(incorrect.size(), retake.getQuestionCount());
        // The time limit shrinks with the share of questions taken over.
        assertEquals(600_000L * incorrect.size() / rows.size(), retake.getTimeLimit());
        assertEquals(QuestionActivity.class.getName(), shadowOf(results).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void perSectionResultsCountEachSectionOnItsOwn() {
        // Pairs of section id and name for the session's sections.
        List<Pair2<Long, String>> sections = helper.getStructureEntryDao().getSessionSections(helper, session);
        // At least two sections are needed so that the per-section counts differ from the whole
        // session's.
        assertTrue(sections.size() > 1);
        ReviewSectionsAdapter adapter = new ReviewSectionsAdapter(context, helper, session, sections);

        int total = 0;
        for (int i = 0; i < sections.size(); i++) {
            // Right answers and total for each section come from the session rows and are checked
            // against adapter row i: name, "right / total" and the rounded percentage.
            List<SessionQuestionEntity> rows = sectionRows(sections.get(i).getFirst());
            int correct = 0;
            for (SessionQuestionEntity row : rows) {
                correct += row.isCorrect() ? 1 : 0;
            }
            total += rows.size();
            View view = adapter.getView(i, null, null);
            assertEquals(sections.get(i).getSecond(), ((TextView) view.findViewById(R.id.sectionName)).getText().toString());
            assertEquals(correct + " / " + rows.size(), ((TextView) view.findViewById(R.id.answers_value)).getText().toString());
            assertEquals(Math.round(correct * 100f / rows.size()) + "%", ((TextView) view.findViewById(R.id.score_value)).getText().toString());
        }
        // The section totals add up to the session's question count, so each session row falls in
        // exactly one section.
        assertEquals(session.getQuestionCount(), total);
    }

    @Test
    public void sectionScoreIsRoundedAsOnTheResultsScreen() {
        com.bradebex.vcesimulator.view.item.review.SectionsReviewListItemView view =
                com.bradebex.vcesimulator.view.item.review.SectionsReviewListItemView.build(context);
        // 2 right of 3 is 66.67%, which rounds to "67%", the same as Math.round(2 * 100f / 3).
        view.bind("Section", 3, 2);
        assertEquals("67%", ((TextView) view.findViewById(R.id.score_value)).getText().toString());
    }
}
