/*
 * Runs the app's Dropbox flows end to end against a DropboxStandInServer serving a cache folder.
 * setUp fills the folder with two copies of the sample exam and one text file, starts the server,
 * publishes its host through the system property and only then starts the app to its library.
 * Signing in goes through AuthActivity and a fetch of the server's connect page, whose redirect is
 * handed back to AuthActivity; the Dropbox screen is then opened from the floating button menu.
 * tearDown clears the property, stops the server and resets WorkManager and the database, in that
 * order.
 */
package com.bradebex.vcesimulator.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;

import androidx.preference.Preference;

import com.bradebex.vcesimulator.R;
import com.bradebex.vcesimulator.StartApp;
import com.bradebex.vcesimulator.activity.DropboxExamActivity;
import com.bradebex.vcesimulator.activity.MainActivity;
import com.bradebex.vcesimulator.activity.PreferencesActivity;
import com.bradebex.vcesimulator.fragment.preference.BaseCloudFragment;
import com.dropbox.core.android.AuthActivity;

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

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import standin.dropbox.DropboxStandInServer;
/**
 * Importing exams from Dropbox and sharing a Dropbox link, from the app's start against the Dropbox
 * stand-in: the user signs in from the drawer (or the settings' cloud page) through the SDK's
 * AuthActivity, opens Dropbox from the library's floating button, picks files and downloads them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartApp.Host.class)
public class DropboxTest {

    private Context context;
    private DropboxStandInServer dropbox;
    private MainActivity main;

    /**
     * The rule StartApp.accountServer() returns, applied once around all tests of the class.
     */
    @ClassRule
    public static final TestRule ACCOUNTS = StartApp.accountServer();

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Work the app enqueues runs at once on the calling thread, so imports complete while
        // await() idles the looper.
        CloudTestSupport.useImmediateWorkManager(context);
        File folder = new File(context.getCacheDir(), "dropbox");
        CloudTestSupport.sampleExam(context, folder, "Networking.vce");
        CloudTestSupport.sampleExam(context, folder, "Routing.vce");
        // A file that is not an exam, which the list test expects the Dropbox screen to leave out.
        Files.write(new File(folder, "notes.txt").toPath(), "not an exam".getBytes());
        dropbox = new DropboxStandInServer(folder, "ann@example.com").start();
        // Set before the app starts on the next line, and cleared in tearDown before the server
        // stops.
        System.setProperty(DropboxStandInServer.HOST_SETTING, dropbox.getHost());
        main = StartApp.startToLibrary();
    }

    @After
    public void tearDown() {
        System.clearProperty(DropboxStandInServer.HOST_SETTING);
        dropbox.stop();
        CloudTestSupport.tearDown();
    }

    /**
     * Signs in as the SDK does it once the app has started its AuthActivity: the browser goes to
     * the sign-in page (here the stand-in's), whose redirect comes back to AuthActivity.
     */
    private void signInThroughDropbox(Activity from) throws Exception {
        // Finds the AuthActivity intent among those the screen started and sets that activity up.
        ActivityController<AuthActivity> controller = CloudTestSupport.started(from, AuthActivity.class);
        AuthActivity auth = controller.get();
        // AuthActivity opens the sign-in page by starting another activity; that intent's data URI
        // carries the query the server needs.
        CloudTestSupport.await(() -> shadowOf(auth).peekNextStartedActivity() != null);
        Uri page = shadowOf(auth).getNextStartedActivity().getData();
        HttpURLConnection connection = (HttpURLConnection) new URL("http://" + dropbox.getHost()
                + "/1/connect?" + page.getEncodedQuery()).openConnection();
        // Redirects are not followed, so the Location header, the address back to AuthActivity,
        // can be read; getHeaderField makes the request.
        connection.setInstanceFollowRedirects(false);
        String redirect = connection.getHeaderField("Location");
        // Delivers the redirect as a VIEW intent to the running AuthActivity, as the browser's
        // return would.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(redirect)));
    }

    /** The drawer's Dropbox item signs in; back on the main screen, the item turns green. */
    private void signInFromTheDrawer() throws Exception {
        CloudTestSupport.chooseFromDrawer(main, R.id.dropbox);
        signInThroughDropbox(main);
        // The green item is checked only after the main screen has been paused and resumed, as on
        // return from sign-in.
        StartApp.controllerOf(main).pause().resume();
        assertTrue(CloudTestSupport.drawerShows(main, R.id.dropbox_green));
    }

    private DropboxExamActivity openFromTheLibrary() throws Exception {
        StartApp.chooseFromFabMenu(main, R.id.fabMenuDropbox);
        DropboxExamActivity screen = CloudTestSupport.started(main, DropboxExamActivity.class).get();
        ListView list = screen.findViewById(R.id.exams_list);
        // Waits until the list has an adapter before handing the screen back, since rowNames needs
        // one.
        CloudTestSupport.await(() -> list.getAdapter() != null);
        return screen;
    }

    @Test
    public void listShowsOnlyTheVceFilesAndChosenOnesAreImported() throws Exception {
        signInFromTheDrawer();
        DropboxExamActivity screen = openFromTheLibrary();
        ListView list = screen.findViewById(R.id.exams_list);
        List<String> rows = new ArrayList<>(CloudTestSupport.rowNames(list));
        // remove(Object) drops the parent row if it is shown and does nothing otherwise.
        rows.remove("..");
        assertEquals(new HashSet<>(Arrays.asList("Networking.vce", "Routing.vce")), new HashSet<>(rows));
        // The set comparison hides duplicates; this size check rules them out.
        assertEquals(2, rows.size());

        CloudTestSupport.clickRow(list, "Networking.vce");
        CloudTestSupport.clickRow(list, "Routing.vce");
        // Both files are chosen before the single tap that starts the download.
        screen.findViewById(R.id.goToPrivateExam).performClick();

        // Exam names drop the .vce extension; this call sets up the download screen, and the next
        // line only waits for Routing to arrive too.
        CloudTestSupport.downloadAndImport(screen, "Networking");
        CloudTestSupport.await(() -> CloudTestSupport.examNames(context).contains("Routing"));
    }

    @Test
    public void sharingAFilePutsTheStandInsLinkOnTheClipboard() throws Exception {
        signInFromTheDrawer();
        DropboxExamActivity screen = openFromTheLibrary();
        String link = CloudTestSupport.shareFromRow(screen, screen.findViewById(R.id.exams_list), "Routing.vce");
        // The link itself is the failure message, so a wrong one appears in the report.
        assertTrue(link, link.startsWith("http://" + dropbox.getHost() + "/s/"));
        assertTrue(link, link.contains("Routing.vce"));
    }

    @Test
    public void cloudPageSignsOutAndInAgain() throws Exception {
        signInFromTheDrawer();
        // Once signed in, the drawer shows the green Dropbox item, and that is the one that opens
        // the settings here.
        ActivityController<PreferencesActivity> settings = CloudTestSupport.openCloudPage(main, R.id.dropbox_green);
        Preference button = CloudTestSupport.cloudPage(settings.get())
                .findPreference(context.getString(R.string.preferenceKey_Cloud_dropboxLogin));
        assertEquals(context.getString(R.string.preferenceTitle_cloud_dropbox_On), button.getTitle().toString());

        // While signed in, the button signs out, but only after the confirmation is answered yes.
        button.performClick();
        CloudTestSupport.confirm(settings.get());
        // Awaited rather than checked at once, since the token may be cleared after the
        // confirmation returns.
        CloudTestSupport.await(() -> BaseCloudFragment.getDropboxToken(context) == null);
        assertEquals(context.getString(R.string.preferenceTitle_cloud_dropbox_Off), button.getTitle().toString());

        // Once signed out, the same button starts AuthActivity from the settings screen instead.
        button.performClick();
        signInThroughDropbox(settings.get());
        // Paused and resumed before the title is read, as when the user comes back from sign-in.
        settings.pause().resume();
        assertEquals(context.getString(R.string.preferenceTitle_cloud_dropbox_On), button.getTitle().toString());
        assertNotNull(BaseCloudFragment.getDropboxToken(context));
    }
}
