/*
 * Robolectric tests that host the settings pages in a bare, themed AppCompatActivity, drive their
 * preferences and dialogs, and check what the rest of the app then sees: values read through
 * AnswerColorResolver, the question screen, and requests arriving at a local account server. setUp
 * starts that server and points ApiProvider's base URL property at it, then creates the host
 * activity. tearDown undoes both and releases the database, so each test starts from fresh state.
 * Fragments enter through host(), which commits synchronously. After clicks, the tests call idle()
 * because dialogs, preference writes and results handed to the main thread are queued on the main
 * looper, which the tests drain explicitly.
 */
package com.bradebex.vcesimulator.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import androidx.preference.CheckBoxPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;
import androidx.preference.TwoStatePreference;

import com.bradebex.vcesimulator.R;
import com.bradebex.vcesimulator.StartApp;
import com.bradebex.vcesimulator.activity.MainActivity;
import com.bradebex.vcesimulator.activity.QuestionActivity;
import com.bradebex.vcesimulator.activity.PreferencesActivity;
import com.bradebex.vcesimulator.fragment.preference.AppearancePreferencesFragment;
import com.bradebex.vcesimulator.fragment.preference.BehaviorPreferencesFragment;
import com.bradebex.vcesimulator.preference.ThreeStatePreference;
import com.welritix.utilsdk.view.htmlview.HtmlView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import standin.AccountServer;
import unnamed.AnswerColorResolver;
import unnamed.DatabaseAccess;
import unnamed.EventBus;
import unnamed.Exam;
import unnamed.ExamQuickStartEvent;
import unnamed.ApiProvider;
import unnamed.FeedbackDialogFragment;
import unnamed.PreferenceKeys;

/**
 * The settings pages write what the exam screens read, and feedback reaches the account server.
 * The pages are hosted as PreferencesActivity's pager hosts them; a plain Application keeps the
 * app's first-run import out, except where a test runs the app from its start (StartApp.Host).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SettingsTest {

    /**
     * Host for every fragment and dialog in these tests; pages are added straight into its content
     * view instead of through the settings pager.
     */
    private AppCompatActivity activity;
    private AccountServer server;

    @Before
    public void setUp() throws Exception {
        // Each test gets its own server, so feedback counted by getFeedback() comes only from that
        // test.
        server = AccountServer.start();
        // Routes the app's API calls to the local server; the property is cleared in tearDown so
        // it does not carry over to other tests.
        System.setProperty(ApiProvider.BASE_URL_PROPERTY, server.getBaseUrl());
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme must be applied before setup() runs onCreate; AlertDialog and the preference
        // layouts inflate against it.
        controller.get().setTheme(R.style.AppTheme);
        activity = controller.setup().get();
    }

    @After
    public void tearDown() {
        // Undone in reverse order of setUp; releasing the database drops whatever a test wrote to
        // settings-related tables.
        System.clearProperty(ApiProvider.BASE_URL_PROPERTY);
        server.stop();
        DatabaseAccess.releaseDatabase();
    }

    private <T extends Fragment> T host(T fragment) {
        // commitNow runs the transaction before returning, so the fragment's preferences exist and
        // findPreference works as soon as host() returns.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        idle();
        return fragment;
    }

    private static void idle() {
        // Runs every task queued on the main looper up to now, including ones posted by the tasks
        // it runs.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void settingsScreenOpensOnAppearanceWithThreePages() {
        // With go_to_cloud false, the activity is expected to open on its first page, not the
        // cloud page.
        Intent intent = new Intent(activity, PreferencesActivity.class).putExtra("go_to_cloud", false);
        PreferencesActivity settings = Robolectric.buildActivity(PreferencesActivity.class, intent).setup().get();
        idle();

        ViewPager pager = settings.findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());
        // Page index 2, the last of the three, is expected to be the cloud tab.
        assertEquals(activity.getString(R.string.preferencesTab_cloud), pager.getAdapter().getPageTitle(2).toString());
        assertEquals(0, pager.getCurrentItem());
        // The first fragment held by the activity's manager is the one the pager built for page 0.
        assertTrue(settings.getSupportFragmentManager().getFragments().get(0) instanceof AppearancePreferencesFragment);
    }

    @Test
    public void textSizeChosenInSettingsIsTheSizeQuestionTextUses() {
        // Baseline text size of question text while the setting is still at its default of 100%.
        float sizeAt100 = new HtmlView(activity).getTextSize();
        AppearancePreferencesFragment page = host(AppearancePreferencesFragment.build((v, keyCode, event) -> false));
        String key = PreferenceKeys.FONT_SIZE.getKey();
        assertEquals("100%", page.findPreference(key).getSummary().toString());

        // Clicking the font size preference opens its seek-bar dialog through a dialog fragment.
        page.findPreference(key).performClick();
        // The dialog comes up a moment after its fragment.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // The latest dialog Robolectric recorded is the one just opened.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        SeekBar seekBar = dialog.findViewById(R.id.seekBar);
        // The seek bar starts at the minimum, so progress is the percentage minus that minimum;
        // for example, with a minimum of 50 the progress is 100 to select 150%.
        seekBar.setProgress(150 - activity.getResources().getInteger(R.integer.preference_appearance_fontSize_minValue));
        // Only the positive button stores the value; without it the preference would stay at 100%.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        // The setting the question screen's text size dialog (RESULT_FONT) reads and writes.
        assertEquals(150, AnswerColorResolver.getInt(activity, PreferenceKeys.FONT_SIZE));
        // The summary is refreshed from the stored value, so it follows the change without
        // reopening the page.
        assertEquals("150%", page.findPreference(key).getSummary().toString());
        // Question text (HtmlView) made afterwards takes the size.
        assertEquals(sizeAt100 * 1.5f, new HtmlView(activity).getTextSize(), 0.01f);
    }

    @Test
    @Config(application = StartApp.Host.class)
    public void timerSwitchedOffInSettingsHidesTheTimerInANewSession() throws Exception {
        // The page is hosted in the bare activity, but the application here is the app's real host
        // so that the library start below works.
        BehaviorPreferencesFragment page = host(BehaviorPreferencesFragment.build());
        CheckBoxPreference timer = page.findPreference(PreferenceKeys.SHOW_TIMER.getKey());
        // The timer is on by default; one click turns it off and writes that to the setting the
        // session builder reads.
        assertTrue(timer.isChecked());
        timer.performClick();

        // From the app's start: the library's quick start of the sample exam (its exam menu posts
        // the event) makes the new session, then opens its description screen.
        MainActivity main = StartApp.startToLibrary();
        Exam exam = DatabaseAccess.getHelper(main).getExamDao().getAll().get(0);
        // Posting the event directly stands for the user picking quick start in the exam menu.
        EventBus.post(new ExamQuickStartEvent(exam));
        idle();
        // Robolectric records started activities instead of launching them, so the session id is
        // read from the recorded intent; -1 if it were missing.
        Intent description = shadowOf(main).getNextStartedActivityForResult().intent;
        long sessionId = description.getLongExtra("session_id", -1);
        // A time limit of 0 shows the session was created with the timer switched off.
        assertEquals(0, DatabaseAccess.getHelper(main).getSessionDao().getById(sessionId).getTimeLimit());

        // launch only records another intent, which is then built into a real QuestionActivity by
        // hand.
        QuestionActivity.launch(main, sessionId, QuestionActivity.Mode.NORMAL);
        Intent questions = shadowOf(main).getNextStartedActivityForResult().intent;
        QuestionActivity question = Robolectric.buildActivity(QuestionActivity.class, questions).setup().get();
        idle();

        // INVISIBLE rather than GONE: the timer keeps its place in the layout but is not shown.
        assertEquals(View.INVISIBLE, question.findViewById(R.id.timerQuestion).getVisibility());
    }

    @Test
    public void everySettingIsKeptUnderTheKeyAndDefaultItsReadersUse() {
        // Both pages are checked in the same activity; neither writes a setting while being
        // inflated.
        checkKeysAndDefaults(host(AppearancePreferencesFragment.build((v, keyCode, event) -> false)));
        checkKeysAndDefaults(host(BehaviorPreferencesFragment.build()));
    }

    /**
     * Checks each top-level preference against the PreferenceKeys entry with the same key. It
     * fails if none matches, since then no reader uses that key. Nothing has been written yet, so
     * the preference widget and AnswerColorResolver must report the same default; a default
     * declared in the layout that differs from the reader's default fails here. Preferences nested
     * inside categories are not visited, and types other than the three listed are checked only
     * for their key.
     */
    private void checkKeysAndDefaults(PreferenceFragmentCompat page) {
        PreferenceGroup screen = page.getPreferenceScreen();
        // Without this, an empty screen would pass the loop without checking anything.
        assertTrue(screen.getPreferenceCount() > 0);
        for (int i = 0; i < screen.getPreferenceCount(); i++) {
            Preference preference = screen.getPreference(i);
            PreferenceKeys setting = null;
            // The scan does not stop at a match, so if two entries shared a key, the last one
            // would be used.
            for (PreferenceKeys candidate : PreferenceKeys.values()) {
                if (candidate.getKey().equals(preference.getKey())) {
                    setting = candidate;
                }
            }
            assertNotNull("no reader reads " + preference.getKey(), setting);
            if (preference instanceof TwoStatePreference) {
                // The setting's name is the failure message, naming which default differs.
                assertEquals(setting.name(), AnswerColorResolver.getBoolean(activity, setting), ((TwoStatePreference) preference).isChecked());
            } else if (preference instanceof ListPreference) {
                assertEquals(setting.name(), AnswerColorResolver.getString(activity, setting), ((ListPreference) preference).getValue());
            } else if (preference instanceof ThreeStatePreference) {
                assertEquals(setting.name(), AnswerColorResolver.getInt(activity, setting), ((ThreeStatePreference) preference).getState());
            }
        }
    }

    @Test
    public void answerColourCyclesAndItsSummaryFollowsTheState() {
        AppearancePreferencesFragment page = host(AppearancePreferencesFragment.build((v, keyCode, event) -> false));
        ThreeStatePreference colour = page.findPreference(PreferenceKeys.IS_CORRECT_ANSWER_BG_GREEN.getKey());

        // One click advances the three-state preference from its starting state to state 1 and
        // stores it.
        colour.performClick();
        idle();

        assertEquals(1, AnswerColorResolver.getInt(activity, PreferenceKeys.IS_CORRECT_ANSWER_BG_GREEN));
        String shown = activity.getString(R.string.preferenceSummary_appearance_answerColor_1);
        // The summary is searched for in the rendered list rows, not the Preference object, so
        // this checks what the user actually sees.
        assertTrue("summary of state 1 shown", hasText(page.getListView(), shown));
    }

    /**
     * Depth-first search for a TextView with exactly this text; only the view's own visibility is
     * checked, not that of its parents.
     */
    private static boolean hasText(android.view.View view, String text) {
        if (view instanceof android.widget.TextView && view.getVisibility() == android.view.View.VISIBLE
                && text.equals(((android.widget.TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (hasText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Opens the feedback dialog, fills in both fields, presses send and drains the looper. It
     * returns the dialog so tests can check whether it stayed open.
     */
    private AlertDialog showFeedback(String email, String text) {
        FeedbackDialogFragment feedback = FeedbackDialogFragment.newInstance();
        feedback.show(activity.getSupportFragmentManager(), null);
        idle();
        // getDialog() is available only after the show transaction has run in the idle above.
        AlertDialog dialog = (AlertDialog) feedback.getDialog();
        ((EditText) dialog.findViewById(R.id.email)).setText(email);
        ((EditText) dialog.findViewById(R.id.feedback)).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        return dialog;
    }

    @Test
    public void feedbackWithEmptyMessageSendsNothing() {
        // A message of only spaces counts as empty.
        AlertDialog dialog = showFeedback("user@example.org", "   ");

        // The dialog stays open, and the server's list shows no request went out.
        assertTrue(dialog.isShowing());
        assertTrue(server.getFeedback().isEmpty());
    }

    @Test
    public void feedbackWithTypedEmailReachesTheAccountServer() throws Exception {
        AlertDialog dialog = showFeedback("user@example.org", "The timer stops too early");

        // Sending runs off the main thread over a real socket, so the test polls for up to 10
        // seconds instead of assuming it finished.
        long deadline = System.currentTimeMillis() + 10000;
        while (server.getFeedback().isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        assertEquals(1, server.getFeedback().size());
        // startsWith allows extra content after the message; the received line is used as the
        // failure message.
        assertTrue(server.getFeedback().get(0), server.getFeedback().get(0).startsWith("user@example.org: The timer stops too early"));
        // The answer is handed to the main thread, which closes the dialog.
        deadline = System.currentTimeMillis() + 10000;
        while (dialog.isShowing() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            // Draining the looper on each pass runs the main-thread task that closes the dialog.
            idle();
        }
        assertFalse(dialog.isShowing());
    }

    @Test
    public void feedbackWithoutEmailOpensTheMailAppForItsResult() throws Exception {
        // The dialog's send intent resolves only if some activity accepts ACTION_SEND with this
        // type, so a mail compose component is registered below.
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addDataType("plain/text");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(new ComponentName("com.google.android.gm", "com.google.android.gm.ComposeActivity"));
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(new ComponentName("com.google.android.gm", "com.google.android.gm.ComposeActivity"), filter);

        // An empty email takes the mail-app path instead of the server.
        showFeedback("", "No address here");

        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(started);
        // Request code the dialog uses when it starts the mail app for a result.
        assertEquals(111101, started.requestCode);
        // Started in the caller's task, so the result comes back when the mail app is done.
        assertEquals(0, started.intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        // The empty-email path must not also send to the server.
        assertTrue(server.getFeedback().isEmpty());
    }
}
