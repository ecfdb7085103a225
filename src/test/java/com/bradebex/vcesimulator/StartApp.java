package com.bradebex.vcesimulator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.startup.AppInitializer;
import androidx.work.impl.WorkManagerImpl;

import com.bradebex.vcesimulator.activity.MainActivity;
import com.bradebex.vcesimulator.activity.account.RegisterActivity;
import com.bradebex.vcesimulator.app.VceSimulatorApplication;
import com.bradebex.vcesimulator.fragment.ExamsFragment;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.TestLifecycleApplication;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import standin.AccountServer;
import unnamed.ApiProvider;
import unnamed.EventBus;

/**
 * Starts the app in Robolectric the way a device does: the launcher intent of the manifest, the
 * app's VceSimulatorApplication.onCreate, SplashActivity, then MainActivity (which first sends a new
 * user to RegisterActivity). The host's part and no more is done here: the package gets the signing
 * certificate a device's package manager reports (before the app's onCreate, which opens the
 * database with it), and the account server's stand-in runs with its address in the setting
 * vcesimulator.api.url. Each screen met is printed with its visible texts and drawn to a PNG in
 * target/.
 *
 * Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartApp.Host.class, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /**
     * The host around the app's own VceSimulatorApplication: before its onCreate runs, the package
     * manager reports the package's signing certificate, as it does on a device.
     */
    public static class Host extends VceSimulatorApplication implements TestLifecycleApplication {
        @Override
        public void beforeTest(java.lang.reflect.Method method) {
        }

        @Override
        public void prepareTest(Object test) {
        }

        /**
         * A device ends the process with its screens; a test run goes on in the same one, so the
         * screens a test left on the (static) event bus are dropped with it.
         */
        @Override
        public void afterTest(java.lang.reflect.Method method) {
            dropSubscribers();
            clearLaunchGuards(this);
            endProcessState();
        }

        /**
         * As on a device, the manifest's providers are created before the app's onCreate
         * (androidx.startup's InitializationProvider initialises WorkManager).
         */
        @Override
        public void onCreate() {
            try {
                PackageInfo info = shadowOf(getPackageManager()).getInternalMutablePackageInfo(getPackageName());
                info.signatures = new Signature[]{new Signature(readCertificate())};
                for (ProviderInfo provider : getPackageManager().getPackageInfo(getPackageName(),
                        PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA).providers) {
                    ((ContentProvider) Class.forName(provider.name).getDeclaredConstructor().newInstance())
                            .attachInfo(this, provider);
                }
            } catch (Exception e) {
                throw new IllegalStateException("The host could not prepare the app", e);
            }
            super.onCreate();
        }
    }

    /**
     * A device starts the next app in a new process; a test run goes on in the same one, so the
     * process-wide startup and WorkManager instances of the last app are dropped.
     */
    private static void endProcessState() {
        try {
            WorkManagerImpl.setDelegate(null);
            for (java.lang.reflect.Field field : new java.lang.reflect.Field[]{
                    WorkManagerImpl.class.getDeclaredField("sDefaultInstance"),
                    AppInitializer.class.getDeclaredField("sInstance")}) {
                field.setAccessible(true);
                field.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Drops whatever a test left registered on the app's (static) event bus. */
    public static void dropSubscribers() {
        try {
            java.lang.reflect.Field subscribers = EventBus.class.getDeclaredField("subscribers");
            subscribers.setAccessible(true);
            ((java.util.List<?>) subscribers.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The screens' static launch guards (mStarting, or isStarting in the download screens' base
     * class) are cleared when a screen pauses; a test that starts a screen without showing it
     * leaves them set for the next test in the same process.
     */
    public static void clearLaunchGuards(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    android.content.pm.PackageManager.GET_ACTIVITIES);
            for (android.content.pm.ActivityInfo activity : info.activities) {
                Class<?> screen;
                try {
                    screen = Class.forName(activity.name);
                } catch (ClassNotFoundException ignored) {
                    continue;
                }
                for (Class<?> type = screen; type != null; type = type.getSuperclass()) {
                    for (java.lang.reflect.Field field : type.getDeclaredFields()) {
                        if ((field.getName().equals("mStarting") || field.getName().equals("isStarting"))
                                && java.lang.reflect.Modifier.isStatic(field.getModifiers())) {
                            field.setAccessible(true);
                            field.setBoolean(null, false);
                        }
                    }
                }
            }
        } catch (ReflectiveOperationException | android.content.pm.PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static AccountServer server;

    /**
     * The account server's stand-in for a whole test class that starts the app:
     * {@code @ClassRule public static final TestRule ACCOUNTS = StartApp.accountServer();}
     */
    public static TestRule accountServer() {
        return new ExternalResource() {
            @Override
            protected void before() throws Exception {
                startAccountServer();
            }

            @Override
            protected void after() {
                stopAccountServer();
            }
        };
    }

    @BeforeClass
    public static void startAccountServer() throws Exception {
        server = AccountServer.start();
        System.setProperty(ApiProvider.BASE_URL_PROPERTY, server.getBaseUrl());
    }

    @AfterClass
    public static void stopAccountServer() {
        System.clearProperty(ApiProvider.BASE_URL_PROPERTY);
        server.stop();
    }

    @Test
    public void startReachesTheMainScreenThroughRegistration() throws Exception {
        MainActivity main = startToMainScreen();
        registerThroughTheWall(main);

        assertTrue(main.getAccountCredentialsHolder().isAuthenticated());
        assertFalse(main.isFinishing());
        // The manifest's startup provider has initialised WorkManager, which the imports use.
        assertNotNull(androidx.work.WorkManager.getInstance(main));
        print(main, "main");
    }

    @Test
    public void afterRegisteringTheLibraryListsTheSampleExam() throws Exception {
        MainActivity main = startToLibrary();

        runMainLooperUntil(() -> visibleTexts(main).contains("Exam Sample"));
        print(main, "library");
    }

    /**
     * A new user meets the registration wall on top of the main screen and registers against the
     * account server's stand-in; the main screen gets the result.
     */
    public static void registerThroughTheWall(MainActivity main) throws Exception {
        Intent registerIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(RegisterActivity.class.getName(), registerIntent.getComponent().getClassName());
        RegisterActivity register = show(Robolectric.buildActivity(RegisterActivity.class, registerIntent), "register");

        ((EditText) register.findViewById(R.id.email)).setText("start" + System.nanoTime() + "@example.com");
        ((EditText) register.findViewById(R.id.password)).setText("secret12");
        register.findViewById(R.id.register).performClick();
        runMainLooperUntil(register::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
        shadowOf(main).receiveResult(registerIntent, Activity.RESULT_OK, null);
        idle();
    }

    /**
     * The main screen offers the purchase (the registration wall and the purchase prompt stay in
     * force); the user goes back from it.
     */
    public static void leavePurchasePromptIfShown(MainActivity main) throws Exception {
        org.robolectric.shadows.ShadowActivity.IntentForResult prompt = shadowOf(main).getNextStartedActivityForResult();
        // Robolectric records the splash's plain start of the main screen here too; that is no prompt.
        while (prompt != null && MainActivity.class.getName().equals(prompt.intent.getComponent().getClassName())) {
            prompt = shadowOf(main).getNextStartedActivityForResult();
        }
        if (prompt == null) {
            return;
        }
        Activity purchase = show(controllerFor(prompt.intent), "purchase");
        purchase.onBackPressed();
        // Back on a device also pauses and destroys the screen, which clears its launch guard.
        controllerOf(purchase).pause().stop().destroy();
        idle();
        shadowOf(main).receiveResult(prompt.intent, shadowOf(purchase).getResultCode(), shadowOf(purchase).getResultIntent());
        idle();
    }

    /**
     * Taps the library's floating button and the given entry of its menu. Every other tap offers
     * purchases first; leaving that offer taps again.
     */
    public static void chooseFromFabMenu(MainActivity main, int entryId) throws Exception {
        View fab = null;
        for (Fragment page : main.getSupportFragmentManager().getFragments()) {
            if (page instanceof ExamsFragment && page.isAdded()) {
                fab = page.getView().findViewById(R.id.floatingActionButton);
            }
        }
        fab.performClick();
        idle();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (menu == null || !menu.isShowing()) {
            leavePurchasePromptIfShown(main);
            menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            if (menu == null || !menu.isShowing()) {
                fab.performClick();
                idle();
                menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            }
        }
        menu.getContentView().findViewById(entryId).performClick();
        idle();
    }

    /** The app from its start, past registration and the purchase offer, on its library. */
    public static MainActivity startToLibrary() throws Exception {
        MainActivity main = startToMainScreen();
        registerThroughTheWall(main);
        leavePurchasePromptIfShown(main);
        return main;
    }

    /**
     * Launcher intent -> SplashActivity -> (1500 ms) -> MainActivity, as the system starts them.
     */
    public static MainActivity startToMainScreen() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertNotNull("no launcher activity in the manifest", launch);

        Activity splash = show(controllerFor(launch), "splash");
        runMainLooperFor(Duration.ofMillis(1600));
        Intent mainIntent = shadowOf(splash).getNextStartedActivity();
        assertNotNull("the splash opened nothing", mainIntent);
        assertEquals(MainActivity.class.getName(), mainIntent.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        return show(Robolectric.buildActivity(MainActivity.class, mainIntent), "main");
    }

    @SuppressWarnings("unchecked")
    private static ActivityController<Activity> controllerFor(Intent intent) throws Exception {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return (ActivityController<Activity>) Robolectric.buildActivity(type, intent);
    }

    public static <T extends Activity> T show(ActivityController<T> controller, String name) throws Exception {
        T activity = controller.setup().get();
        CONTROLLERS.put(activity, controller);
        idle();
        print(activity, name);
        return activity;
    }

    private static final Map<Activity, ActivityController<?>> CONTROLLERS = new WeakHashMap<>();

    /**
     * The controller of an activity shown by show(), to take it through the lifecycle (e.g. pause
     * and resume it as another screen opens and closes on top of it).
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> controllerOf(T activity) {
        return (ActivityController<T>) CONTROLLERS.get(activity);
    }

    /**
     * Prints the activity with the texts of its shown views and draws its window to
     * target/start-NAME.png.
     */
    public static void print(Activity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(decor, texts);
        System.out.println("== " + activity.getClass().getName() + " (" + name + ")");
        for (String text : texts) {
            System.out.println("   " + text);
        }

        int width = decor.getWidth() > 0 ? decor.getWidth() : 720;
        int height = decor.getHeight() > 0 ? decor.getHeight() : 1280;
        if (decor.getWidth() == 0) {
            decor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, width, height);
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target", "start-" + name + ".png");
        png.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   screenshot: " + png.getAbsolutePath());
    }

    public static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collectTexts(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void runMainLooperFor(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /**
     * Lets the main looper run (work from other threads is posted to it) until the condition holds,
     * for at most 20 s.
     */
    public static void runMainLooperUntil(java.util.function.BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
            idle();
        }
    }

    private static byte[] readCertificate() throws Exception {
        try (InputStream in = StartApp.class.getResourceAsStream("/db/test-signing-cert.der")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
