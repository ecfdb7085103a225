package com.bradebex.vcesimulator.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.bradebex.vcesimulator.R;
import com.bradebex.vcesimulator.StartApp;
import com.bradebex.vcesimulator.activity.DropboxExamActivity;
import com.dropbox.core.android.AuthActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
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
import unnamed.ConfirmationDialog;

/**
 * Importing exams from Dropbox and sharing a Dropbox link, against the Dropbox stand-in: the
 * user signs in through the SDK's AuthActivity, picks files in the list and downloads them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartApp.Host.class)
public class DropboxTest {

    private Context context;
    private DropboxStandInServer dropbox;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        CloudTestSupport.useImmediateWorkManager(context);
        File folder = new File(context.getCacheDir(), "dropbox");
        CloudTestSupport.sampleExam(context, folder, "Networking.vce");
        CloudTestSupport.sampleExam(context, folder, "Routing.vce");
        Files.write(new File(folder, "notes.txt").toPath(), "not an exam".getBytes());
        dropbox = new DropboxStandInServer(folder, "ann@example.com").start();
        System.setProperty(DropboxStandInServer.HOST_SETTING, dropbox.getHost());
    }

    @After
    public void tearDown() {
        System.clearProperty(DropboxStandInServer.HOST_SETTING);
        dropbox.stop();
        CloudTestSupport.tearDown();
    }

    /**
     * Opens the Dropbox screen and signs in as the SDK does it: AuthActivity sends the browser to
     * the sign-in page (here the stand-in's), whose redirect comes back to AuthActivity.
     */
    private DropboxExamActivity signedInScreen() throws Exception {
        ActivityController<DropboxExamActivity> controller = Robolectric.buildActivity(DropboxExamActivity.class).setup();
        DropboxExamActivity screen = controller.get();
        Intent auth = shadowOf(screen).getNextStartedActivity();
        ActivityController<AuthActivity> authController = Robolectric.buildActivity(AuthActivity.class, auth).setup();
        CloudTestSupport.await(() -> shadowOf(authController.get()).peekNextStartedActivity() != null);
        Uri page = shadowOf(authController.get()).getNextStartedActivity().getData();
        HttpURLConnection connection = (HttpURLConnection) new URL("http://" + dropbox.getHost()
                + "/1/connect?" + page.getEncodedQuery()).openConnection();
        connection.setInstanceFollowRedirects(false);
        String redirect = connection.getHeaderField("Location");
        authController.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(redirect)));

        controller.pause().resume();
        ListView list = screen.findViewById(R.id.exams_list);
        CloudTestSupport.await(() -> list.getAdapter() != null);
        return screen;
    }

    private static void choose(DropboxExamActivity screen, String name) {
        ListView list = screen.findViewById(R.id.exams_list);
        int position = CloudTestSupport.rowNames(list).indexOf(name);
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, position);
    }

    @Test
    public void listShowsOnlyTheVceFilesAndChosenOnesAreImported() throws Exception {
        DropboxExamActivity screen = signedInScreen();
        ListView list = screen.findViewById(R.id.exams_list);
        List<String> rows = new ArrayList<>(CloudTestSupport.rowNames(list));
        rows.remove("..");
        assertEquals(new HashSet<>(Arrays.asList("Networking.vce", "Routing.vce")), new HashSet<>(rows));
        assertEquals(2, rows.size());

        choose(screen, "Networking.vce");
        choose(screen, "Routing.vce");
        screen.findViewById(R.id.goToPrivateExam).performClick();

        CloudTestSupport.downloadAndImport(screen, "Networking");
        CloudTestSupport.await(() -> CloudTestSupport.examNames(context).contains("Routing"));
    }

    @Test
    public void sharingAFilePutsTheStandInsLinkOnTheClipboard() throws Exception {
        DropboxExamActivity screen = signedInScreen();
        ListView list = screen.findViewById(R.id.exams_list);
        int position = CloudTestSupport.rowNames(list).indexOf("Routing.vce");
        View row = list.getAdapter().getView(position, null, list);
        row.findViewById(R.id.popupMenu).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.fileMenuShare).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ConfirmationDialog) {
                ((AlertDialog) ((ConfirmationDialog) fragment).getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            }
        }

        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        CloudTestSupport.await(clipboard::hasPrimaryClip);
        String link = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(link, link.startsWith("http://" + dropbox.getHost() + "/s/"));
        assertTrue(link, link.contains("Routing.vce"));
    }
}
