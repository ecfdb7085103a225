package com.bradebex.vcesimulator.cloud;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;


import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import unnamed.DatabaseAccess;
import unnamed.Exam;

/**
 * What the cloud import tests share: the app's own application with the package's signing
 * certificate (as a device reports it), a WorkManager whose work runs at once, the sample exam
 * as a file, and following the app from a picking screen through its download screen until the
 * library holds the exam.
 */
final class CloudTestSupport {

    private CloudTestSupport() {
    }

    static void useImmediateWorkManager(Context context) {
        Configuration configuration = new Configuration.Builder()
                .setExecutor(Runnable::run)
                .setTaskExecutor(Runnable::run)
                .build();
        WorkManagerImpl.setDelegate(new WorkManagerImpl(context, configuration,
                new WorkManagerTaskExecutor(configuration.getTaskExecutor()), true));
    }

    static void tearDown() {
        WorkManagerImpl.setDelegate(null);
        DatabaseAccess.releaseDatabase();
    }

    /** Runs the main looper until the condition holds (servers answer on other threads). */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }

    /** The sample exam asset, copied to a file of the given name in the directory. */
    static File sampleExam(Context context, File dir, String name) throws IOException {
        dir.mkdirs();
        File target = new File(dir, name);
        try (InputStream in = context.getAssets().open("Exam Sample.vce");
             FileOutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
        return target;
    }

    /** The names of the exams in the library. */
    static List<String> examNames(Context context) {
        List<String> names = new ArrayList<>();
        for (Exam exam : DatabaseAccess.getHelper(context).getExamDao().getAll()) {
            names.add(exam.getName());
        }
        return names;
    }

    /**
     * Opens the download screen the picking screen started (for a result, as the app starts it)
     * and waits until the library holds an exam whose name ends with the given one.
     */
    static void downloadAndImport(Activity picker, String examName) throws InterruptedException {
        ShadowActivity shadow = shadowOf(picker);
        await(() -> shadow.peekNextStartedActivityForResult() != null);
        Intent download = shadow.getNextStartedActivityForResult().intent;
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(activityClass(download), download).setup();
        // A single download is imported under its cache file's name (<time>_temp_padding_postfix_NAME).
        await(() -> examNames(picker).stream().anyMatch(name -> name.endsWith(examName)));
        // Leaving the screen clears its guard against a second launch.
        screen.pause();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The names shown in the list's rows, in order. */
    static List<String> rowNames(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(list.getAdapter().getItem(i).toString());
        }
        return names;
    }
}
