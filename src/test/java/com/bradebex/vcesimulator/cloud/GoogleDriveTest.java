package com.bradebex.vcesimulator.cloud;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.bradebex.vcesimulator.R;
import com.bradebex.vcesimulator.StartApp;
import com.bradebex.vcesimulator.activity.GoogleDriveExamActivity;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.drive.Drive;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * Importing exams from Google Drive, against the Play services stand-in: signed in through the
 * sign-in screen, the list shows the Drive's .vce files and a chosen one is imported.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartApp.Host.class)
public class GoogleDriveTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        CloudTestSupport.useImmediateWorkManager(context);
        File drive = new File(context.getCacheDir(), "gdrive");
        CloudTestSupport.sampleExam(context, drive, "Networking.vce");
        CloudTestSupport.sampleExam(context, drive, "Routing.vce");
        Files.write(new File(drive, "notes.txt").toPath(), "not an exam".getBytes());
        System.setProperty(Drive.FOLDER_SETTING, drive.getPath());
        System.setProperty(Drive.ACCOUNT_SETTING, "ann@example.com");
        // The sign-in screen, as the app's sign-in request starts it.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Intent signIn = Auth.GoogleSignInApi.getSignInIntent(new GoogleApiClient.Builder(host).build());
        Robolectric.buildActivity(SignInHubActivity.class, signIn).setup();
    }

    @After
    public void tearDown() {
        System.clearProperty(Drive.FOLDER_SETTING);
        System.clearProperty(Drive.ACCOUNT_SETTING);
        CloudTestSupport.tearDown();
    }

    @Test
    public void listShowsTheVceFilesAndChoosingOneImportsIt() throws Exception {
        GoogleDriveExamActivity screen = Robolectric.buildActivity(GoogleDriveExamActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.exams_list);
        CloudTestSupport.await(() -> list.getAdapter() != null);
        List<String> rows = new ArrayList<>(CloudTestSupport.rowNames(list));
        rows.remove("..");
        assertEquals(new HashSet<>(Arrays.asList("Networking.vce", "Routing.vce")), new HashSet<>(rows));
        assertEquals(2, rows.size());

        int position = CloudTestSupport.rowNames(list).indexOf("Routing.vce");
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, position);
        screen.findViewById(R.id.goToPrivateExam).performClick();
        CloudTestSupport.downloadAndImport(screen, "Routing");
    }
}
