package com.bradebex.vcesimulator.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;


import com.bradebex.vcesimulator.R;
import com.bradebex.vcesimulator.StartApp;
import com.bradebex.vcesimulator.activity.MainActivity;
import com.bradebex.vcesimulator.activity.PreferencesActivity;
import com.bradebex.vcesimulator.fragment.preference.BaseCloudFragment;
import com.google.android.material.navigation.NavigationView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import unnamed.ConfirmationDialog;
import unnamed.DatabaseAccess;
import unnamed.Exam;

/**
 * What the cloud import tests share: the app's own application with the package's signing
 * certificate (as a device reports it), a WorkManager whose work runs at once, the sample exam
 * as a file, the way from the app's start to the library and on through its drawer, its floating
 * button's menu and the settings' cloud page, and following the app from a picking screen through
 * its download screen until the library holds the exam.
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
     * Opens the download screen the picking screen started (for a result, as the app starts it;
     * declared in the manifest, as a device requires) and waits until the library holds an exam of the given name.
     */
    static void downloadAndImport(Activity picker, String examName) throws InterruptedException {
        ShadowActivity shadow = shadowOf(picker);
        await(() -> shadow.peekNextStartedActivityForResult() != null);
        Intent download = shadow.getNextStartedActivityForResult().intent;
        try {
            // A device starts only screens that the manifest declares.
            picker.getPackageManager().getActivityInfo(download.getComponent(), 0);
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            throw new AssertionError("not in the manifest: " + download.getComponent().getClassName());
        }
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(activityClass(download), download).setup();
        await(() -> examNames(picker).contains(examName));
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

    /** Taps an item of the main screen's drawer. */
    static void chooseFromDrawer(MainActivity main, int itemId) {
        NavigationView navigation = main.findViewById(R.id.navigation);
        navigation.getMenu().performIdentifierAction(itemId, 0);
        // The drawer takes no other tap for 500 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    static boolean drawerShows(MainActivity main, int itemId) {
        NavigationView navigation = main.findViewById(R.id.navigation);
        return navigation.getMenu().findItem(itemId).isVisible();
    }

    /** The screen of the given type that the activity started, set up. */
    static <T extends Activity> ActivityController<T> started(Activity from, Class<T> type) {
        Intent intent;
        do {
            intent = shadowOf(from).getNextStartedActivity();
        } while (intent != null && !type.getName().equals(intent.getComponent().getClassName()));
        if (intent == null) {
            fail("no " + type.getSimpleName() + " started");
        }
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** The settings screen on its cloud page, opened by the drawer's green item given. */
    static ActivityController<PreferencesActivity> openCloudPage(MainActivity main, int drawerItemId) {
        chooseFromDrawer(main, drawerItemId);
        ActivityController<PreferencesActivity> settings = started(main, PreferencesActivity.class);
        StartApp.idle();
        ViewPager pager = settings.get().findViewById(R.id.pager);
        assertEquals(2, pager.getCurrentItem());
        return settings;
    }

    static BaseCloudFragment cloudPage(PreferencesActivity settings) {
        for (Fragment page : settings.getSupportFragmentManager().getFragments()) {
            if (page instanceof BaseCloudFragment) {
                return (BaseCloudFragment) page;
            }
        }
        throw new AssertionError("no cloud page");
    }

    /** Answers yes to the confirmation the screen shows. */
    static void confirm(FragmentActivity screen) {
        StartApp.idle();
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ConfirmationDialog) {
                ((AlertDialog) ((ConfirmationDialog) fragment).getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                StartApp.idle();
                return;
            }
        }
        fail("no confirmation shown");
    }

    /** Shares the named row's file through the row's menu and gives the link put on the clipboard. */
    static String shareFromRow(FragmentActivity screen, ListView list, String name) throws InterruptedException {
        int position = rowNames(list).indexOf(name);
        list.getAdapter().getView(position, null, list).findViewById(R.id.popupMenu).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.fileMenuShare).performClick();
        confirm(screen);
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        await(clipboard::hasPrimaryClip);
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    /** Taps the list's row of the given name (a file is chosen, a folder opened). */
    static void clickRow(ListView list, String name) {
        int position = rowNames(list).indexOf(name);
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, position);
    }
}
