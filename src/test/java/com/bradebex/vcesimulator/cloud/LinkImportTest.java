/*
 * Exercises the local-file, shared-file, direct-link and private-key import paths. Setup serves
 * one sample exam from a loopback HTTP server on a free port, starts the account server with one
 * private key mapped to the same file, and points the API base URL at that server. Teardown undoes
 * each step in reverse. Each success test feeds its input in its own way (a picker result, a VIEW
 * intent resolved to the splash screen, or text typed into a screen) and ends in downloadAndImport
 * with the exam name. Two tests check the error toasts instead.
 */
package com.bradebex.vcesimulator.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.EditText;

import com.bradebex.vcesimulator.R;
import com.bradebex.vcesimulator.StartApp;
import com.bradebex.vcesimulator.activity.DirectLinkExamActivity;
import com.bradebex.vcesimulator.activity.MainActivity;
import com.bradebex.vcesimulator.activity.PrivateExamKeyActivity;
import com.bradebex.vcesimulator.activity.SplashActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Collections;

import standin.AccountServer;
import unnamed.ApiProvider;

/**
 * Importing an exam from a local file, from another app, by a direct link and by a private exam key
 * (the library's floating button offers all but the second), against a local web server and the
 * account server's stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartApp.Host.class)
public class LinkImportTest {

    private Context context;
    private HttpServer web;
    private AccountServer accounts;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        CloudTestSupport.useImmediateWorkManager(context);
        File exam = CloudTestSupport.sampleExam(context, new File(context.getCacheDir(), "served"), "Networking.vce");
        // Port 0 lets the OS choose a free port, read back later through getAddress().getPort(),
        // and a backlog of 0 means the system default.
        web = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Every path under /files/ answers with the same exam bytes whatever name follows. The
        // length goes in the headers first, and the body stream is closed to complete the
        // exchange.
        web.createContext("/files/", exchange -> {
            byte[] body = Files.readAllBytes(exam.toPath());
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        web.start();
        // Only the key NET123 is mapped; the success test types it in lower case, so that entry
        // must still reach this exam.
        accounts = AccountServer.start(Collections.singletonMap("NET123", exam));
        // Set after the server starts, because its base URL carries the bound address.
        System.setProperty(ApiProvider.BASE_URL_PROPERTY, accounts.getBaseUrl());
    }

    @After
    public void tearDown() {
        System.clearProperty(ApiProvider.BASE_URL_PROPERTY);
        accounts.stop();
        web.stop(0);
        CloudTestSupport.tearDown();
    }

    /**
     * The URL screen and the key screen both use the privateExamKey field and the goToPrivateExam
     * button, so one helper serves both.
     */
    private static void enter(android.app.Activity activity, String text) {
        ((EditText) activity.findViewById(R.id.privateExamKey)).setText(text);
        activity.findViewById(R.id.goToPrivateExam).performClick();
    }

    @Test
    public void localFileChosenFromTheLibraryIsImported() throws Exception {
        File file = CloudTestSupport.sampleExam(context, new File(context.getCacheDir(), "picked"), "Switching.vce");
        MainActivity main = StartApp.startToLibrary();
        StartApp.chooseFromFabMenu(main, R.id.fabMenuLocal);
        ShadowActivity.IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.getAction());
        // The picker never runs; its answer is replayed as RESULT_OK with a file Uri for the
        // sample.
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));

        CloudTestSupport.downloadAndImport(main, "Switching");
    }

    @Test
    public void vceFileOpenedFromAnotherAppIsImported() throws Exception {
        // Another app's content provider hands the file over.
        File file = CloudTestSupport.sampleExam(context, new File(context.getCacheDir(), "shared"), "Security.vce");
        // The content Uri uses another app's authority. registerInputStream makes the shadow
        // resolver return the file's stream when the app opens it.
        Uri shared = Uri.parse("content://com.example.files/exams/Security.vce");
        shadowOf(context.getContentResolver()).registerInputStream(shared, new FileInputStream(file));
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(shared, "application/octet-stream")
                .setPackage(context.getPackageName());
        // setPackage limits resolution to this app, so this checks that its manifest routes such a
        // VIEW intent to the splash activity before that activity is built.
        ResolveInfo handler = context.getPackageManager().resolveActivity(view, 0);
        assertEquals(SplashActivity.class.getName(), handler.activityInfo.name);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, view).setup().get();

        CloudTestSupport.downloadAndImport(splash, "Security");
    }

    @Test
    public void urlOfAServedExamDownloadsAndImportsIt() throws Exception {
        MainActivity main = StartApp.startToLibrary();
        StartApp.chooseFromFabMenu(main, R.id.fabMenuDirectLink);
        DirectLinkExamActivity screen = CloudTestSupport.started(main, DirectLinkExamActivity.class).get();
        // The URL has no scheme, and its port is the live server's.
        enter(screen, "localhost:" + web.getAddress().getPort() + "/files/Networking.vce");

        CloudTestSupport.downloadAndImport(screen, "Networking");
        assertTrue(screen.isFinishing());
    }

    @Test
    public void malformedOrTooLongUrlShowsItsMessage() throws Exception {
        DirectLinkExamActivity screen = Robolectric.buildActivity(DirectLinkExamActivity.class).setup().get();
        // "port" is not a number, so the input must be rejected with the invalid-URL toast while
        // the screen stays open.
        enter(screen, "localhost:port/files/Networking.vce");
        CloudTestSupport.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals(context.getString(R.string.notification_invalidUrl), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        // "localhost/" has 10 characters and each "exam/" adds 5. The loop stops at the first
        // length above 2048: 10 + 5 × 408 = 2050.
        StringBuilder longUrl = new StringBuilder("localhost/");
        while (longUrl.length() <= 2048) {
            longUrl.append("exam/");
        }
        enter(screen, longUrl.toString());
        // There is no wait here, because getLatestToast is already non-null from the first
        // message. The second toast must therefore be shown during the click itself.
        assertEquals(context.getString(R.string.notification_too_long_url), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void knownPrivateKeyImportsItsExam() throws Exception {
        MainActivity main = StartApp.startToLibrary();
        StartApp.chooseFromFabMenu(main, R.id.fabMenuPrivateExamKey);
        PrivateExamKeyActivity screen = CloudTestSupport.started(main, PrivateExamKeyActivity.class).get();
        enter(screen, "net123");

        CloudTestSupport.downloadAndImport(screen, "Networking");
    }

    @Test
    public void unknownPrivateKeyShowsTheInvalidKeyMessage() throws Exception {
        PrivateExamKeyActivity screen = Robolectric.buildActivity(PrivateExamKeyActivity.class).setup().get();
        // This key is absent from the map given to the account server.
        enter(screen, "ZZZ999");

        CloudTestSupport.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals(context.getString(R.string.notification_invalidPrivateExamKey), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }
}
