package com.bradebex.vcesimulator.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.preference.Preference;

import com.bradebex.vcesimulator.R;
import com.bradebex.vcesimulator.StartApp;
import com.bradebex.vcesimulator.activity.MainActivity;
import com.bradebex.vcesimulator.activity.OneDriveExamActivity;
import com.bradebex.vcesimulator.activity.PreferencesActivity;
import com.bradebex.vcesimulator.app.VceSimulatorApplication;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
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

    @BeforeClass
    public static void startAccountServer() throws Exception {
        StartApp.startAccountServer();
    }

    @AfterClass
    public static void stopAccountServer() {
        StartApp.stopAccountServer();
    }

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        app = (VceSimulatorApplication) context;
        CloudTestSupport.useImmediateWorkManager(context);
        File drive = new File(context.getCacheDir(), "onedrive");
        CloudTestSupport.sampleExam(context, new File(drive, "Exams/Cisco"), "Routing.vce");
        Files.write(new File(drive, "Exams/notes.txt").toPath(), "not an exam".getBytes());
        System.setProperty(SessionProvider.FOLDER_SETTING, drive.getPath());
        System.setProperty(SessionProvider.ACCOUNT_SETTING, "ann@example.com");
        main = CloudTestSupport.startToLibrary();

        // The drawer's OneDrive item signs in; then its green item shows.
        CloudTestSupport.chooseFromDrawer(main, R.id.onedrive);
        CloudTestSupport.await(() -> CloudTestSupport.drawerShows(main, R.id.onedrive_green));
    }

    @After
    public void tearDown() {
        System.clearProperty(SessionProvider.FOLDER_SETTING);
        System.clearProperty(SessionProvider.ACCOUNT_SETTING);
        CloudTestSupport.tearDown();
    }

    private static List<String> files(ListView list) {
        List<String> rows = CloudTestSupport.rowNames(list);
        return rows.subList(1, rows.size());
    }

    private static void open(ListView list, String name) {
        int position = CloudTestSupport.rowNames(list).indexOf(name);
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, position);
    }

    @Test
    public void listShowsTheNestedVceFileAndChoosingItImportsIt() throws Exception {
        CloudTestSupport.chooseFromFabMenu(main, R.id.fabMenuOneDrive);
        OneDriveExamActivity screen = CloudTestSupport.started(main, OneDriveExamActivity.class).get();
        ListView list = screen.findViewById(R.id.exams_list);
        CloudTestSupport.await(() -> list.getAdapter() != null);

        // The first row leads up; the folders hold no file but the one exam.
        assertEquals(Arrays.asList("..", "Exams"), CloudTestSupport.rowNames(list));
        open(list, "Exams");
        assertEquals(Arrays.asList("Cisco"), files(list));
        open(list, "Cisco");
        assertEquals(Arrays.asList("Routing.vce"), files(list));

        open(list, "Routing.vce");
        screen.findViewById(R.id.goToPrivateExam).performClick();
        CloudTestSupport.downloadAndImport(screen, "Routing");
    }

    @Test
    public void sharingAFilePutsItsLinkOnTheClipboard() throws Exception {
        CloudTestSupport.chooseFromFabMenu(main, R.id.fabMenuOneDrive);
        OneDriveExamActivity screen = CloudTestSupport.started(main, OneDriveExamActivity.class).get();
        ListView list = screen.findViewById(R.id.exams_list);
        CloudTestSupport.await(() -> list.getAdapter() != null);
        open(list, "Exams");
        open(list, "Cisco");
        int position = CloudTestSupport.rowNames(list).indexOf("Routing.vce");
        list.getAdapter().getView(position, null, list).findViewById(R.id.popupMenu).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.fileMenuShare).performClick();
        CloudTestSupport.confirm(screen);

        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        CloudTestSupport.await(clipboard::hasPrimaryClip);
        String link = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(link, link.endsWith("Exams/Cisco/Routing.vce"));
    }

    @Test
    public void cloudPageSignsOutAndInAgain() throws Exception {
        assertNotNull(app.getOneDriveClient());
        ActivityController<PreferencesActivity> settings = CloudTestSupport.openCloudPage(main, R.id.onedrive_green);
        Preference button = CloudTestSupport.cloudPage(settings.get())
                .findPreference(context.getString(R.string.preferenceKey_Cloud_oneDriveLogin));
        assertEquals(context.getString(R.string.preferenceTitle_cloud_oneDrive_On), button.getTitle().toString());

        button.performClick();
        CloudTestSupport.confirm(settings.get());
        CloudTestSupport.await(() -> app.getOneDriveClient() == null);
        assertEquals(context.getString(R.string.preferenceTitle_cloud_oneDrive_Off), button.getTitle().toString());

        button.performClick();
        CloudTestSupport.await(() -> app.getOneDriveClient() != null);
        assertEquals(context.getString(R.string.preferenceTitle_cloud_oneDrive_On), button.getTitle().toString());
    }
}
