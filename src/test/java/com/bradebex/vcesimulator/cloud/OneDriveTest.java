/*
 * Covers OneDrive importing, sharing and sign-in. Setup builds a nested folder tree under the
 * cache with one exam two levels down and a text file one level down, points the session settings
 * at it, opens the library, and signs in through the drawer. It waits for the drawer's green item
 * before any test runs. The tests browse the list one folder at a time and import the exam, share
 * that file to get its link, or toggle sign-in from the settings page. The toggle test watches the
 * application's OneDrive client become null and then non-null.
 */
package com.bradebex.vcesimulator.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import android.app.ProgressDialog;

import android.content.Context;
import android.os.Looper;
import android.widget.ListView;

import androidx.preference.Preference;

import com.bradebex.vcesimulator.R;
import com.bradebex.vcesimulator.StartApp;
import com.bradebex.vcesimulator.activity.MainActivity;
import com.bradebex.vcesimulator.activity.OneDriveExamActivity;
import com.bradebex.vcesimulator.activity.PreferencesActivity;
import com.bradebex.vcesimulator.app.VceSimulatorApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import unnamed.SessionProvider;

/**
 * Importing exams from OneDrive, from the app's start against the OneDrive stand-in: signed in from
 * the drawer, the library's OneDrive entry lists the drive's folders and a chosen file is
 * downloaded and imported; the settings' cloud page signs out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartApp.Host.class)
public class OneDriveTest {

    private Context context;
    private VceSimulatorApplication app;
    private MainActivity main;

    @ClassRule
    public static final TestRule ACCOUNTS = StartApp.accountServer();

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        app = (VceSimulatorApplication) context;
        CloudTestSupport.useImmediateWorkManager(context);
        File drive = new File(context.getCacheDir(), "onedrive");
        CloudTestSupport.sampleExam(context, new File(drive, "Exams/Cisco"), "Routing.vce");
        // Files.write does not create directories, so this relies on Exams already existing from
        // the sampleExam call above.
        Files.write(new File(drive, "Exams/notes.txt").toPath(), "not an exam".getBytes());
        System.setProperty(SessionProvider.FOLDER_SETTING, drive.getPath());
        System.setProperty(SessionProvider.ACCOUNT_SETTING, "ann@example.com");
        main = StartApp.startToLibrary();

        // The drawer's OneDrive item signs in; then its green item shows.
        CloudTestSupport.chooseFromDrawer(main, R.id.onedrive);
        // Sign-in finishes asynchronously; until the green item shows, the library's OneDrive
        // entry would meet a signed-out app.
        CloudTestSupport.await(() -> CloudTestSupport.drawerShows(main, R.id.onedrive_green));
    }

    @After
    public void tearDown() {
        System.clearProperty(SessionProvider.FOLDER_SETTING);
        System.clearProperty(SessionProvider.ACCOUNT_SETTING);
        CloudTestSupport.tearDown();
    }

    /**
     * The first row is the up entry, so, for example, [.., Cisco] becomes [Cisco]. subList returns
     * a view backed by rows, not a copy.
     */
    private static List<String> files(ListView list) {
        List<String> rows = CloudTestSupport.rowNames(list);
        return rows.subList(1, rows.size());
    }

    @Test
    public void listShowsTheNestedVceFileAndChoosingItImportsIt() throws Exception {
        StartApp.chooseFromFabMenu(main, R.id.fabMenuOneDrive);
        OneDriveExamActivity screen = CloudTestSupport.started(main, OneDriveExamActivity.class).get();
        ListView list = screen.findViewById(R.id.exams_list);
        CloudTestSupport.await(() -> list.getAdapter() != null);
        // Every folder answered before the loading dialog was due, so none is left over the list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog && ShadowDialog.getLatestDialog().isShowing());

        // The first row leads up; the folders hold no file but the one exam.
        assertEquals(Arrays.asList("..", "Exams"), CloudTestSupport.rowNames(list));
        // Opening a folder refills the same ListView, so each check rereads list after the click.
        CloudTestSupport.clickRow(list, "Exams");
        assertEquals(Arrays.asList("Cisco"), files(list));
        CloudTestSupport.clickRow(list, "Cisco");
        assertEquals(Arrays.asList("Routing.vce"), files(list));

        // Selecting the row and then pressing the confirm button starts the download of that file.
        CloudTestSupport.clickRow(list, "Routing.vce");
        screen.findViewById(R.id.goToPrivateExam).performClick();
        CloudTestSupport.downloadAndImport(screen, "Routing");
    }

    @Test
    public void sharingAFilePutsItsLinkOnTheClipboard() throws Exception {
        StartApp.chooseFromFabMenu(main, R.id.fabMenuOneDrive);
        OneDriveExamActivity screen = CloudTestSupport.started(main, OneDriveExamActivity.class).get();
        ListView list = screen.findViewById(R.id.exams_list);
        CloudTestSupport.await(() -> list.getAdapter() != null);
        CloudTestSupport.clickRow(list, "Exams");
        CloudTestSupport.clickRow(list, "Cisco");
        // The link is passed as the assertion message, so a failure prints the link that was
        // actually produced.
        String link = CloudTestSupport.shareFromRow(screen, list, "Routing.vce");
        assertTrue(link, link.endsWith("Exams/Cisco/Routing.vce"));
    }

    @Test
    public void cloudPageSignsOutAndInAgain() throws Exception {
        // setUp signed in, so the client must exist before the page is opened.
        assertNotNull(app.getOneDriveClient());
        ActivityController<PreferencesActivity> settings = CloudTestSupport.openCloudPage(main, R.id.onedrive_green);
        Preference button = CloudTestSupport.cloudPage(settings.get())
                .findPreference(context.getString(R.string.preferenceKey_Cloud_oneDriveLogin));
        assertEquals(context.getString(R.string.preferenceTitle_cloud_oneDrive_On), button.getTitle().toString());

        button.performClick();
        // Signing out waits for this confirmation; signing back in below needs none.
        CloudTestSupport.confirm(settings.get());
        CloudTestSupport.await(() -> app.getOneDriveClient() == null);
        assertEquals(context.getString(R.string.preferenceTitle_cloud_oneDrive_Off), button.getTitle().toString());

        button.performClick();
        // The title must follow the client's state both ways: On while signed in, Off after
        // sign-out.
        CloudTestSupport.await(() -> app.getOneDriveClient() != null);
        assertEquals(context.getString(R.string.preferenceTitle_cloud_oneDrive_On), button.getTitle().toString());
    }
}
