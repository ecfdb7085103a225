/*
 * Drives Google Drive importing end to end under Robolectric. Setup fills a cache folder with two
 * sample exams and one text file, points the Drive settings at that folder and an account, and
 * opens the library. The test answers the sign-in request by running the sign-in hub activity and
 * replaying its result into the main activity. It then waits for the Drive list to fill, checks
 * that only the two .vce files appear beside the up row, and imports one. Teardown signs out and
 * clears the settings so the next test starts signed out with no folder set.
 */
package com.bradebex.vcesimulator.cloud;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.ListView;

import com.bradebex.vcesimulator.R;
import com.bradebex.vcesimulator.StartApp;
import com.bradebex.vcesimulator.activity.DownloadExamFileActivityGoogle;
import com.bradebex.vcesimulator.activity.GoogleDriveExamActivity;
import com.bradebex.vcesimulator.activity.MainActivity;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.google.android.gms.drive.Drive;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * Importing exams from Google Drive, from the app's start against the Play services stand-in: the
 * library's Drive entry signs in first (request code 4), then the list shows the Drive's .vce files
 * and a chosen one is imported.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartApp.Host.class)
public class GoogleDriveTest {

    private Context context;
    private MainActivity main;

    @ClassRule
    public static final TestRule ACCOUNTS = StartApp.accountServer();

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        CloudTestSupport.useImmediateWorkManager(context);
        File drive = new File(context.getCacheDir(), "gdrive");
        // The text file beside the two exams is there to be filtered out: the row check below
        // expects exactly the two .vce names.
        CloudTestSupport.sampleExam(context, drive, "Networking.vce");
        CloudTestSupport.sampleExam(context, drive, "Routing.vce");
        Files.write(new File(drive, "notes.txt").toPath(), "not an exam".getBytes());
        // System properties are process-wide, so these must be set before the app starts and must
        // be cleared in tearDown, or they leak into other test classes in the same JVM.
        System.setProperty(Drive.FOLDER_SETTING, drive.getPath());
        System.setProperty(Drive.ACCOUNT_SETTING, "ann@example.com");
        main = StartApp.startToLibrary();
    }

    @After
    public void tearDown() {
        // The signed-in account is kept for the process; signing out leaves the next test signed out.
        main.clickOut();
        System.clearProperty(Drive.FOLDER_SETTING);
        System.clearProperty(Drive.ACCOUNT_SETTING);
        CloudTestSupport.tearDown();
    }

    @Test
    public void signedInFromTheLibraryTheListShowsTheVceFilesAndChoosingOneImportsIt() throws Exception {
        StartApp.chooseFromFabMenu(main, R.id.fabMenuGoogleDrive);
        // The Drive entry does not open the file screen directly; it first starts sign-in for a
        // result, and the request code identifies that flow.
        ShadowActivity.IntentForResult signIn = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MainActivity.REQUEST_CODE_SIGN_IN_AND_OPEN_DRIVE, signIn.requestCode);
        // Running the hub through setup lets it finish with a result code and intent. Feeding
        // those to receiveResult reproduces the delivery the framework would make to main.
        SignInHubActivity hub = Robolectric.buildActivity(SignInHubActivity.class, signIn.intent).setup().get();
        shadowOf(main).receiveResult(signIn.intent, shadowOf(hub).getResultCode(), shadowOf(hub).getResultIntent());
        assertEquals("ann@example.com", MainActivity.getGoogleSignInAccount().getEmail());

        GoogleDriveExamActivity screen = CloudTestSupport.started(main, GoogleDriveExamActivity.class).get();
        ListView list = screen.findViewById(R.id.exams_list);
        // The list fills asynchronously, so polling until an adapter is set keeps the rows from
        // being read before the listing arrives.
        CloudTestSupport.await(() -> list.getAdapter() != null);
        List<String> rows = new ArrayList<>(CloudTestSupport.rowNames(list));
        // With the ".." row dropped, rows holds two names in this setup. The set comparison
        // ignores order, and the size check catches a duplicate row that the set would hide.
        rows.remove("..");
        assertEquals(new HashSet<>(Arrays.asList("Networking.vce", "Routing.vce")), new HashSet<>(rows));
        assertEquals(2, rows.size());

        CloudTestSupport.clickRow(list, "Routing.vce");
        screen.findViewById(R.id.goToPrivateExam).performClick();
        // peek reads the next started-for-result intent without removing it from the shadow's
        // queue, unlike the getNext call used for sign-in.
        assertEquals(DownloadExamFileActivityGoogle.class.getName(),
                shadowOf(screen).peekNextStartedActivityForResult().intent.getComponent().getClassName());
        CloudTestSupport.downloadAndImport(screen, "Routing");
    }
}
