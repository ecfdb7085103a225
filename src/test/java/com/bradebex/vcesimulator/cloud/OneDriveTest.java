package com.bradebex.vcesimulator.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.bradebex.vcesimulator.R;
import com.bradebex.vcesimulator.StartApp;
import com.bradebex.vcesimulator.activity.OneDriveExamActivity;
import com.bradebex.vcesimulator.app.VceSimulatorApplication;
import com.onedrive.sdk.core.ClientException;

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
import java.util.Arrays;
import java.util.List;

import unnamed.ResultCallback;
import unnamed.SessionProvider;

/**
 * Importing exams from OneDrive, against the OneDrive stand-in: signed in through the app, the
 * list walks the drive's folders and a chosen file is downloaded and imported.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartApp.Host.class)
public class OneDriveTest {

    private Context context;
    private VceSimulatorApplication app;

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
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        boolean[] signedIn = {false};
        app.signIn(host, new ResultCallback<Void>() {
            @Override
            public void success(Void result) {
                signedIn[0] = true;
            }

            @Override
            public void failure(ClientException ex) {
            }
        });
        CloudTestSupport.await(() -> signedIn[0]);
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
        OneDriveExamActivity screen = Robolectric.buildActivity(OneDriveExamActivity.class).setup().get();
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
    public void loggingOutClearsTheClient() throws Exception {
        assertNotNull(app.getOneDriveClient());
        app.logOut();
        CloudTestSupport.await(() -> app.getOneDriveClient() == null);
        assertNull(app.getOneDriveClient());
    }
}
