/*
 * Robolectric tests for the history and saved-session lists, driven through the app's real
 * screens. setUp stores two library items and exams, crc32 31 and 32, each with passing score 700.
 * Each test stores sessions of two questions straight through the DAOs before startMain brings up
 * the main screen. Helpers find the shown fragment of a type, pick a session's row from an adapter
 * by id, and open ExamActivity from the library row's popup. tearDown destroys the exam screen
 * before the main screen and only then releases the database, so the screens are gone before the
 * database is released.
 */
package com.bradebex.vcesimulator.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.bradebex.vcesimulator.R;
import com.bradebex.vcesimulator.StartApp;
import com.bradebex.vcesimulator.activity.ExamActivity;
import com.bradebex.vcesimulator.activity.MainActivity;
import com.bradebex.vcesimulator.activity.QuestionActivity;
import com.bradebex.vcesimulator.database.DatabaseHelper;
import com.bradebex.vcesimulator.fragment.AllExamSessionsFragment;
import com.bradebex.vcesimulator.fragment.ExamSessionsFragment;
import com.bradebex.vcesimulator.fragment.ExamsFragment;
import com.bradebex.vcesimulator.fragment.history.AllExamsHistoryFragment;
import com.bradebex.vcesimulator.fragment.history.ExamHistoryFragment;
import com.valrivio.view.list.ListViewEx;
import com.welritix.utilsdk.database.model.ExamLibraryEntity;
import com.welritix.utilsdk.database.model.SessionQuestionEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;

import unnamed.ConfirmationDialog;
import unnamed.DatabaseAccess;
import unnamed.Exam;
import unnamed.ExamLibraryType;
import unnamed.ExamSession;
import unnamed.QuestionType;

/**
 * The history and saved-sessions tabs where the app shows them: MainActivity's pager (all exams),
 * reached as the app reaches it (StartApp), and ExamActivity's pager (one exam), opened from the
 * library row's popup menu. Sessions are put in the database through the DAOs before the start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartApp.Host.class)
public class HistoryTest {

    private Context context;
    private DatabaseHelper helper;
    /**
     * Set by startMain; tearDown destroys it only when a test has started it.
     */
    private MainActivity main;
    /**
     * Kept so tearDown can take the exam screen opened from the popup through pause, stop and
     * destroy.
     */
    private ActivityController<ExamActivity> examController;
    private Exam exam;
    private Exam otherExam;

    /**
     * Built by StartApp.accountServer() and applied once around the whole class, not around each
     * test.
     */
    @ClassRule
    public static final TestRule ACCOUNTS = StartApp.accountServer();

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        helper = DatabaseAccess.getHelper(context);

        // Two exams with separate library items, so rows can be told apart by exam name.
        exam = exam(libraryItem(31, 700), "Networking Basics");
        otherExam = exam(libraryItem(32, 700), "Storage Basics");
    }

    @After
    public void tearDown() {
        // A paused ExamActivity lets the next ExamActivity.launch through.
        if (examController != null) {
            examController.pause().stop().destroy();
        }
        // The screens let go of the event bus and the database as they are destroyed.
        if (main != null) {
            StartApp.controllerOf(main).pause().stop().destroy();
        }
        DatabaseAccess.releaseDatabase();
    }

    private ExamLibraryEntity libraryItem(long crc32, int passingScore) {
        ExamLibraryEntity item = new ExamLibraryEntity();
        item.setType(ExamLibraryType.STANDARD);
        // Hash, crc32 and file name all derive from crc32, so item 31 gets "hash31" and
        // "exam31.vce", keeping the two items distinct.
        item.setHash("hash" + crc32);
        item.setCrc32(crc32);
        item.setOriginalFileName("exam" + crc32 + ".vce");
        item.setPassingScore(passingScore);
        // The item is stored before the exam is linked to it.
        helper.getExamLibraryDao().create(item);
        return item;
    }

    private Exam exam(ExamLibraryEntity item, String name) {
        Exam exam = new Exam();
        exam.setExamLibraryItem(item);
        exam.setName(name);
        helper.getExamDao().create(exam);
        return exam;
    }

    /** A session of two questions, the first `correct` of them answered (right), the rest not. */
    private ExamSession session(Exam exam, boolean finished, int correct) {
        ExamSession session = new ExamSession();
        session.setExam(exam);
        // The library item id is copied onto the session and onto each answer row, not only
        // reached through the exam.
        session.setExamLibraryItemId(exam.getExamLibraryItemId());
        session.setFinished(finished);
        // The count of 2 matches the two answer rows created below.
        session.setQuestionCount(2);
        helper.getSessionDao().create(session);
        for (int i = 0; i < 2; i++) {
            SessionQuestionEntity row = new SessionQuestionEntity();
            row.setExamLibraryItemId(exam.getExamLibraryItemId());
            row.setSessionId(session.getIdValue());
            // Question ids 100 and 101.
            row.setQuestionId(100L + i);
            row.setType(QuestionType.SINGLE_CHOICE);
            // For example, correct = 1 marks question 100 right with answer "A" and leaves 101
            // unanswered, which the sessions tab then shows as 50 percent progress.
            row.setCorrect(i < correct);
            if (i < correct) {
                row.setAnswersReal("A");
            }
            helper.getSessionQuestionDao().create(row);
        }
        return session;
    }

    /** The main screen as the app reaches it, its library settled. */
    private MainActivity startMain() throws Exception {
        main = StartApp.startToLibrary();
        // Runs the main looper until the sample exam's name is among the visible texts, so the
        // library has loaded.
        StartApp.runMainLooperUntil(() -> StartApp.visibleTexts(main).contains("Exam Sample"));
        // The main screen rebuilds its tabs 200 ms after the start's results; the user comes later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return main;
    }

    private static <F extends Fragment> F shown(FragmentActivity activity, Class<F> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // Skips fragments that are being removed, so a replaced fragment is not returned. The
            // first match in the manager's list wins.
            if (type.isInstance(fragment) && fragment.isAdded() && !fragment.isRemoving()) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " in " + activity);
    }

    /**
     * Taps the entry of the exam's row popup in the library and opens the ExamActivity it asks
     * for.
     */
    private ExamActivity openFromLibraryPopup(Exam exam, int entryId) throws Exception {
        ListViewEx library = shown(main, ExamsFragment.class).getView().findViewById(R.id.list);
        View row = null;
        // Only rows currently laid out as children are searched, so the exam must be on screen. If
        // two rows carry the name, the last one wins.
        for (int i = 0; i < library.getChildCount(); i++) {
            TextView name = library.getChildAt(i).findViewById(R.id.displayName);
            if (name != null && exam.getName().equals(name.getText().toString())) {
                row = library.getChildAt(i);
            }
        }
        assertNotNull("no library row for " + exam.getName(), row);
        row.findViewById(R.id.popupMenu).performClick();
        // The popup is the latest one the application shadow recorded, the one opened by the click
        // above.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(entryId).performClick();
        StartApp.idle();

        // ExamActivity is started for a result, so its intent is read from the for-result starts.
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(ExamActivity.class.getName(), intent.getComponent().getClassName());
        examController = Robolectric.buildActivity(ExamActivity.class, intent);
        return StartApp.show(examController, "exam");
    }

    private static int currentTab(ExamActivity activity) {
        // Index of the exam screen's pager page: the tests expect 1 for sessions and 2 for
        // history.
        return ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem();
    }

    private static ListViewEx list(Fragment fragment, int id) {
        return fragment.getView().findViewById(id);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The row the list's adapter shows for the session. */
    private View row(ListViewEx list, ExamSession session) {
        for (int position = 0; position < list.getAdapter().getCount(); position++) {
            // Compares sessions by id rather than by object, and builds a fresh row view for the
            // matching position with no recycled view.
            if (((ExamSession) list.getAdapter().getItem(position)).getId() == session.getId()) {
                return list.getAdapter().getView(position, null, list);
            }
        }
        throw new AssertionError("not listed: " + session);
    }

    private long answerRows(ExamSession session) {
        // Counts the answer rows by their session_id column; 0 after a delete shows the answers
        // went with the session.
        return helper.getSessionQuestionDao().getDao().queryForEq("session_id", session.getIdValue()).size();
    }

    /** Answers the confirmation dialog on the activity's screen with its positive button. */
    private static void confirm(FragmentActivity activity) {
        // The first idle lets the dialog fragment be shown; the second lets the effects of the
        // answer run.
        StartApp.idle();
        ConfirmationDialog dialog = shown(activity, ConfirmationDialog.class);
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartApp.idle();
    }

    @Test
    public void finishedSessionIsListedInBothHistoryTabsWithExamNameDateAndResult() throws Exception {
        ExamSession passed = session(exam, true, 2);
        session(exam, false, 1);
        // Two finished sessions belong in history; the unfinished one goes to the sessions tab.
        ExamSession failedOfOtherExam = session(otherExam, true, 0);
        startMain();

        ListViewEx all = list(shown(main, AllExamsHistoryFragment.class), R.id.history);
        // Only the two finished sessions are listed, one from each exam.
        assertEquals(2, all.getAdapter().getCount());
        assertEquals("Networking Basics", text(row(all, passed), R.id.examName));
        View otherRow = row(all, failedOfOtherExam);
        assertEquals("Storage Basics", text(otherRow, R.id.examName));
        // With no right answer, the other exam's session is marked failed.
        assertEquals(context.getString(R.string.view_historyListItem_failed), text(otherRow, R.id.status));

        // The row popup's "history" opens the exam screen on its history tab.
        ExamActivity examScreen = openFromLibraryPopup(exam, R.id.examMenuHistory);
        assertEquals(2, currentTab(examScreen));
        ListViewEx ofExam = list(shown(examScreen, ExamHistoryFragment.class), R.id.history);
        // The exam's own history lists only its finished session, not the other exam's.
        assertEquals(1, ofExam.getAdapter().getCount());
        View row = row(ofExam, passed);
        assertEquals("Networking Basics", text(row, R.id.examName));
        // The date text must match the session's own formatted date and time.
        assertEquals(passed.getFormattedDateTime(), text(row, R.id.dateTime));
        assertEquals(context.getString(R.string.view_historyListItem_passed), text(row, R.id.status));
    }

    @Test
    public void unfinishedSessionIsListedUnderSessionsAndResumesThroughQuestionActivity() throws Exception {
        session(exam, true, 2);
        ExamSession pending = session(exam, false, 1);
        pending.setCurrentQuestionIndex(1);
        pending.setElapsedTime(30_000);
        // Position and elapsed time are stored before the start, so the listed session is one
        // already in progress.
        helper.getSessionDao().update(pending);
        session(otherExam, true, 0);
        startMain();

        ListViewEx all = list(shown(main, AllExamSessionsFragment.class), R.id.sessions);
        // Only the unfinished session appears; the two finished ones do not.
        assertEquals(1, all.getAdapter().getCount());
        View row = row(all, pending);
        assertEquals("Networking Basics", text(row, R.id.sessionExamName));
        assertEquals(pending.getFormattedDateTime(), text(row, R.id.sessionDateTime));
        // 50 comes from one of the two questions answered, passed as the format argument of the
        // progress string.
        assertEquals(context.getString(R.string.view_sessionListItem_sessionProgress, 50), text(row, R.id.sessionProgress));

        // Tapping the row asks for confirmation, and the positive answer starts QuestionActivity.
        all.performItemClick(null, 0, 0);
        confirm(main);

        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(QuestionActivity.class.getName(), started.getComponent().getClassName());
        // The default of -1 makes a missing extra fail the comparison.
        assertEquals(pending.getIdValue().longValue(), started.getLongExtra("session_id", -1));
        assertEquals(QuestionActivity.Mode.NORMAL, started.getSerializableExtra("mode"));
        // No explicit start index: QuestionActivity takes the session's last question index.
        assertFalse(started.hasExtra("initial_question_index"));

        // The row popup's "sessions" opens the exam screen on its sessions tab, listing it too.
        ExamActivity examScreen = openFromLibraryPopup(exam, R.id.examMenuSessions);
        // The sessions tab is at index 1 and lists the exam's single unfinished session.
        assertEquals(1, currentTab(examScreen));
        assertEquals(1, list(shown(examScreen, ExamSessionsFragment.class), R.id.sessions).getAdapter().getCount());
    }

    @Test
    public void deletingFromHistoryRemovesSessionsWithTheirAnswersAndLeavesSavedOnes() throws Exception {
        ExamSession first = session(exam, true, 2);
        ExamSession second = session(otherExam, true, 1);
        ExamSession pending = session(exam, false, 1);
        startMain();

        // Both tabs are resumed side by side, as the main screen's pager keeps them.
        ListViewEx sessions = list(shown(main, AllExamSessionsFragment.class), R.id.sessions);
        ListViewEx history = list(shown(main, AllExamsHistoryFragment.class), R.id.history);

        // The long click on position 0 starts selection, and the click on position 1 checks the
        // second row, covering both finished sessions.
        history.getOnItemLongClickListener().onItemLongClick(history, null, 0, 0);
        history.performItemClick(null, 1, 0);
        assertEquals(2, history.getCheckedItemCount());
        // Delete runs through the menu of the action mode the main screen holds in
        // currentActionMode, and the confirmation follows.
        main.currentActionMode.getMenu().performIdentifierAction(R.id.delete, 0);
        confirm(main);

        assertFalse(helper.getSessionDao().getDao().idExists(first.getIdValue()));
        assertFalse(helper.getSessionDao().getDao().idExists(second.getIdValue()));
        assertEquals(0, answerRows(first));
        assertEquals(0, answerRows(second));
        // The history list is read again after the delete and is empty.
        assertEquals(0, list(shown(main, AllExamsHistoryFragment.class), R.id.history).getAdapter().getCount());
        // Only the checked history rows go: the saved session beside them stays with its answers.
        assertTrue(helper.getSessionDao().getDao().idExists(pending.getIdValue()));
        // Two rows: both the answered and the unanswered question of the saved session remain.
        assertEquals(2, answerRows(pending));
        assertEquals(1, list(shown(main, AllExamSessionsFragment.class), R.id.sessions).getAdapter().getCount());
    }

    @Test
    public void historyReloadsWhenItsScreenComesBack() throws Exception {
        startMain();
        // No finished session exists yet, so history starts empty.
        assertEquals(0, list(shown(main, AllExamsHistoryFragment.class), R.id.history).getAdapter().getCount());

        // A session finished on another screen meanwhile.
        ExamSession session = session(exam, false, 2);
        session.setFinished(true);
        // The session is created unfinished and then marked finished straight in the database,
        // with nothing posted to the screen.
        helper.getSessionDao().update(session);
        // Pausing and resuming the main screen is what has to make the history tab reload.
        StartApp.controllerOf(main).pause().resume();
        StartApp.idle();

        assertEquals(1, list(shown(main, AllExamsHistoryFragment.class), R.id.history).getAdapter().getCount());
    }
}
