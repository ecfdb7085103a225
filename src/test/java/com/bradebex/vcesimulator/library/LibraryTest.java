/*
 * Drives the exam library tab end to end under Robolectric. Each test stores exams or categories
 * through the DAOs, reaches the main screen with launch(), then acts on the list, the selection
 * mode's menu and the dialogs, and checks both the rows shown and what the DAOs read back.
 * launch() sets the activity, controller and fragment fields, and the list, selection and dialog
 * helpers all read them, so those helpers work only after launch(). Each action helper drains
 * pending main-looper work before returning, so the next lookup sees the updated list. tearDown
 * destroys the main screen when one was opened and then releases the database.
 */
package com.bradebex.vcesimulator.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ActionMode;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.bradebex.vcesimulator.R;
import com.bradebex.vcesimulator.StartApp;
import com.bradebex.vcesimulator.activity.MainActivity;
import com.bradebex.vcesimulator.activity.MoveExamsActivity;
import com.bradebex.vcesimulator.database.DatabaseHelper;
import com.bradebex.vcesimulator.fragment.ExamsFragment;
import com.valrivio.view.list.ListViewEx;
import com.welritix.utilsdk.database.model.CategoryEntity;
import com.welritix.utilsdk.database.model.ExamLibraryEntity;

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

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import unnamed.ConfirmationDialog;
import unnamed.DatabaseAccess;
import unnamed.DatabaseResult;
import unnamed.DialogActions;
import unnamed.Exam;
import unnamed.ExamLibraryType;

/**
 * The library tab (ExamsFragment in MainActivity) driven as the user does: the floating button's
 * menu and the name dialog, long press and the selection mode's menu, the move screen, the delete
 * confirmation. Exams are put in the database through the DAOs; the main screen is reached as the
 * app reaches it (StartApp: launcher, splash, registration against the account server's stand-in).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartApp.Host.class)
public class LibraryTest {

    /**
     * Taken in setUp before any launch, so a test can store rows that the tab lists when it first
     * loads.
     */
    private DatabaseHelper helper;
    /**
     * Set by launch(); it stays null in a test that fails before launching, which tearDown checks
     * before destroying.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    /**
     * The ExamsFragment found added to the main screen; every list helper goes through its view.
     */
    private ExamsFragment fragment;

    /**
     * A class rule from StartApp, applied once around all the tests of this class.
     */
    @ClassRule
    public static final TestRule ACCOUNTS = StartApp.accountServer();

    @Before
    public void setUp() {
        helper = DatabaseAccess.getHelper(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // The screens let go of the event bus and the database as they are destroyed.
        if (controller != null) {
            // Pause, stop and destroy run in that order, as the framework would run them, and all
            // of them finish before the database is released below.
            controller.pause().stop().destroy();
        }
        DatabaseAccess.releaseDatabase();
    }

    /**
     * The library item gets no separate exam name; its examName stays null.
     */
    private Exam addExam(String name) {
        return addExam(name, null);
    }

    /**
     * The library item is created first so that it has an id when the exam row pointing at it is
     * written. Hash and CRC are derived from the name: "Networking" gives hash "hash-Networking"
     * and crc32 "Networking".hashCode(), so distinct names give distinct hash strings.
     */
    private Exam addExam(String name, String examName) {
        ExamLibraryEntity item = new ExamLibraryEntity();
        item.setExamName(examName);
        item.setType(ExamLibraryType.STANDARD);
        item.setHash("hash-" + name);
        item.setCrc32(name.hashCode());
        item.setOriginalFileName(name + ".vce");
        helper.getExamLibraryDao().create(item);
        Exam exam = new Exam();
        exam.setExamLibraryItem(item);
        exam.setName(name);
        helper.getExamDao().create(exam);
        return exam;
    }

    private void launch() throws Exception {
        activity = StartApp.startToLibrary();
        // Waits until some view shows the sample exam's name, so the library has loaded before the
        // tab rebuild is waited out below.
        StartApp.runMainLooperUntil(() -> StartApp.visibleTexts(activity).contains("Exam Sample"));
        // The main screen rebuilds its tabs 200 ms after the start's results; the user comes later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The controller wraps the activity that is already running instead of building a new one,
        // so tearDown drives the same instance.
        controller = StartApp.controllerOf(activity);
        // If more than one ExamsFragment is added, the last in the manager's list wins; if none
        // is, fragment stays null and the assertion fails.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof ExamsFragment && f.isAdded()) {
                fragment = (ExamsFragment) f;
            }
        }
        assertNotNull(fragment);
    }

    private static void idle() {
        StartApp.idle();
    }

    /**
     * Looked up on every call, so a list that has been rebuilt is still the one used.
     */
    private ListViewEx list() {
        return fragment.getView().findViewById(R.id.list);
    }

    /**
     * Fetched fresh on every call, so the adapter set after a reload is the one read.
     */
    private ListAdapter adapter() {
        return list().getAdapter();
    }

    /**
     * The positions of the list's rows holding entities (the footer row left out).
     */
    private int positionOf(String name) {
        // Scans the current adapter and returns the first row whose category or exam name equals
        // name, or -1 when none does; tests use -1 to assert that a row is gone. Rows holding
        // neither type, such as the null ".." row, never match.
        for (int i = 0; i < adapter().getCount(); i++) {
            Object item = adapter().getItem(i);
            if (item instanceof CategoryEntity && name.equals(((CategoryEntity) item).getName())
                    || item instanceof Exam && name.equals(((Exam) item).getName())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Inflates a fresh row for the position, so the text is what the adapter would draw now, not
     * what an on-screen row last showed.
     */
    private String shownName(int position) {
        View row = adapter().getView(position, null, list());
        return ((TextView) row.findViewById(R.id.displayName)).getText().toString();
    }

    private void click(int position) {
        // The view argument is null and the id is 0, so the list's click handling must work from
        // the position alone.
        list().performItemClick(null, position, 0);
        idle();
    }

    private void longPress(int position) {
        // Calls the long-click listener directly with a null view and id 0; this opens the
        // selection mode that actionMode() reads.
        list().getOnItemLongClickListener().onItemLongClick(list(), null, position, 0);
        idle();
    }

    @SuppressWarnings("unchecked")
    private ActionMode actionMode() throws Exception {
        // The fragment's private actionMode field is read by reflection, so renaming it or
        // changing its DatabaseResult type breaks this at run time, not at compile time. The
        // assertion fails when no selection mode is open.
        Field field = ExamsFragment.class.getDeclaredField("actionMode");
        field.setAccessible(true);
        DatabaseResult<ActionMode> mode = (DatabaseResult<ActionMode>) field.get(fragment);
        assertTrue(mode.isPresent());
        return mode.get();
    }

    private void selectionMenu(int itemId) throws Exception {
        // performIdentifierAction returns false when no item with that id performs an action,
        // which fails the test.
        assertTrue(actionMode().getMenu().performIdentifierAction(itemId, 0));
        idle();
    }

    private <T extends DialogFragment> T shownDialog(Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Returns the first fragment of the type in the manager's list; any later ones are
            // ignored.
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }

    private void answerNameDialog(String name) {
        // The same DialogActions name dialog, an AlertDialog with the categoryName field, serves
        // both creating and renaming a category.
        AlertDialog dialog = (AlertDialog) shownDialog(DialogActions.class).getDialog();
        ((EditText) dialog.findViewById(R.id.categoryName)).setText(name);
        // The positive button submits the typed name; idle() then lets the list reload before the
        // caller looks up rows.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Stores a category of that name, starts the app and opens the category's rename dialog. */
    private void openRenameDialogOfANewCategory(String name) throws Exception {
        // Stored before launch() so the category is listed when the tab first loads.
        CategoryEntity category = new CategoryEntity();
        category.setName(name);
        helper.getCategoryDao().create(category);
        launch();
        // The long press selects the category, so the selection menu's rename item applies to it.
        longPress(positionOf(name));
        selectionMenu(R.id.rename);
    }

    private void createCategoryThroughFab(String name) throws Exception {
        // Picks the floating button's create-category item through StartApp; the name dialog it
        // shows is answered next.
        StartApp.chooseFromFabMenu(activity, R.id.fabMenuCreateCategory);
        answerNameDialog(name);
    }

    @Test
    public void categoryCreatedThenExamMovedIntoItThenCategoryDeleted() throws Exception {
        // Stored before launch, so the exam sits at the top level when the tab loads.
        Exam exam = addExam("Networking");
        launch();

        createCategoryThroughFab("Certs");
        int categoryPosition = positionOf("Certs");
        assertTrue(categoryPosition >= 0);
        // The adapter item is the stored entity, so its id is used to read the row back through
        // the DAO.
        CategoryEntity certs = (CategoryEntity) adapter().getItem(categoryPosition);
        assertEquals("Certs", helper.getCategoryDao().getById(certs.getId()).getName());
        // A category created at the top level has no parent.
        assertNull(certs.getParentCategoryId());

        // Move: select the exam, "move", pick "Certs" in the move screen, confirm with its button.
        longPress(positionOf("Networking"));
        selectionMenu(R.id.move);
        // The move item starts MoveExamsActivity; the test builds that screen itself from the
        // started intent, because Robolectric records the start without running the activity.
        Intent moveIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MoveExamsActivity.class.getName(), moveIntent.getComponent().getClassName());
        MoveExamsActivity move = Robolectric.buildActivity(MoveExamsActivity.class, moveIntent).setup().get();
        ListViewEx targets = move.findViewById(R.id.categories);
        int target = -1;
        // Finds the Certs row by its displayed name; the last match wins, and target stays -1 when
        // there is none.
        for (int i = 0; i < targets.getAdapter().getCount(); i++) {
            View row = targets.getAdapter().getView(i, null, targets);
            if ("Certs".equals(((TextView) row.findViewById(R.id.name)).getText().toString())) {
                target = i;
            }
        }
        // Greater than 0, not just found: row 0 of the move screen is not the Certs category.
        assertTrue(target > 0);
        targets.performItemClick(null, target, 0);
        // The floating button confirms the move; the screen must be finishing afterwards.
        move.findViewById(R.id.floatingActionButton).performClick();
        assertTrue(move.isFinishing());
        // Pausing and resuming the main screen repeats its return to the foreground after the move
        // screen closes, so the list reloads without the exam at the top level.
        controller.pause().resume();
        idle();

        assertEquals(Long.valueOf(certs.getId()), helper.getExamDao().getById(exam.getId()).getCategoryId());
        assertEquals(-1, positionOf("Networking"));
        // Inside the category: the ".." row, then the exam.
        click(positionOf("Certs"));
        assertNull(adapter().getItem(0));
        assertEquals("Networking", ((Exam) adapter().getItem(1)).getName());
        // Clicking the null row at position 0 leaves the category, back to the top level, where
        // Certs can be long-pressed.
        click(0);

        // Delete the category with what it holds.
        longPress(positionOf("Certs"));
        selectionMenu(R.id.delete);
        // The delete item asks for confirmation through a ConfirmationDialog before anything is
        // removed.
        AlertDialog confirm = (AlertDialog) shownDialog(ConfirmationDialog.class).getDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertEquals(-1, positionOf("Certs"));
        // getChildren(null) lists the top-level categories. Once Certs is deleted that list is
        // empty, and the exam inside was deleted too rather than moved back up.
        assertTrue(helper.getCategoryDao().getChildren((Long) null).isEmpty());
        assertTrue(helper.getExamDao().findByCategory(certs.getId()).isEmpty());
        assertTrue(!helper.getExamDao().existsById(exam.getId()));
    }

    @Test
    public void categoryMovedToWhereItAlreadyIsKeepsItsExams() throws Exception {
        // The category, and an exam linked to it with setCategory and written with update, are
        // both stored before launch.
        CategoryEntity certs = new CategoryEntity();
        certs.setName("Certs");
        helper.getCategoryDao().create(certs);
        Exam exam = addExam("Networking");
        exam.setCategory(certs);
        helper.getExamDao().update(exam);
        launch();

        // The move screen opens at the top level, where the category already is.
        longPress(positionOf("Certs"));
        selectionMenu(R.id.move);
        MoveExamsActivity move = Robolectric.buildActivity(MoveExamsActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        // No target row is clicked, so confirming at once moves the category onto the level it is
        // already on.
        move.findViewById(R.id.floatingActionButton).performClick();

        // Both the category row and the exam's link to it survive the move.
        assertEquals("Certs", helper.getCategoryDao().getById(certs.getId()).getName());
        assertEquals(Long.valueOf(certs.getId()), helper.getExamDao().getById(exam.getId()).getCategoryId());
    }

    @Test
    public void examNameSortFollowsTheExamNamesBothWays() throws Exception {
        // The library items' exam names order the two exams the opposite way from the exams' own
        // names ("Bar Cloud Storage" before "Bar Networking Basics", but "Networking" before
        // "Storage"), so the asserted order shows which field the sort used.
        addExam("Networking", "Bar Networking Basics");
        addExam("Storage", "Bar Cloud Storage");
        launch();

        Spinner sort = fragment.getView().findViewById(R.id.spinner);
        // The spinner's listener is called directly with position 4 and id 4 and a null view,
        // without a real selection.
        sort.getOnItemSelectedListener().onItemSelected(sort, null, 4, 4);
        // After imageButtonBottom, Storage lists above Networking; imageButtonTop below reverses
        // that.
        fragment.getView().findViewById(R.id.imageButtonBottom).performClick();
        idle();
        assertTrue(positionOf("Storage") < positionOf("Networking"));

        fragment.getView().findViewById(R.id.imageButtonTop).performClick();
        idle();
        assertTrue(positionOf("Networking") < positionOf("Storage"));
    }

    @Test
    public void renamedCategoryShowsItsNewName() throws Exception {
        openRenameDialogOfANewCategory("Old name");
        answerNameDialog("New name");

        int renamed = positionOf("New name");
        assertTrue(renamed >= 0);
        // shownName checks the row as the adapter would draw it, not just the stored entity, so an
        // old display name left on the row fails here.
        assertEquals("New name", shownName(renamed));
        assertEquals(-1, positionOf("Old name"));
        // Exactly one top-level category means the rename changed the row in place rather than
        // adding a second one.
        List<CategoryEntity> stored = helper.getCategoryDao().getChildren((Long) null);
        assertEquals(1, stored.size());
        assertEquals("New name", stored.get(0).getName());
    }

    @Test
    public void renameDialogRebuiltAfterTheProcessWasKilledStillRenames() throws Exception {
        openRenameDialogOfANewCategory("Old name");

        // After the process was killed, the framework rebuilds the dialog from its class and arguments.
        DialogActions shown = shownDialog(DialogActions.class);
        // Made through the fragment factory with no constructor arguments, the way the framework
        // restores fragments, so the dialog gets only the arguments Bundle copied next.
        DialogActions rebuilt = (DialogActions) activity.getSupportFragmentManager().getFragmentFactory()
                .instantiate(DialogActions.class.getClassLoader(), DialogActions.class.getName());
        rebuilt.setArguments(shown.getArguments());
        // The original is dismissed so that, after idling, shownDialog finds only the rebuilt
        // dialog.
        shown.dismiss();
        rebuilt.show(activity.getSupportFragmentManager(), null);
        idle();
        // Succeeds only if the rebuilt dialog can tell from its arguments alone which category to
        // rename.
        answerNameDialog("New name");

        List<CategoryEntity> stored = helper.getCategoryDao().getChildren((Long) null);
        assertEquals(1, stored.size());
        assertEquals("New name", stored.get(0).getName());
    }
}
