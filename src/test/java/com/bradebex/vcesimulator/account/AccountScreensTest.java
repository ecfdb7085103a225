package com.bradebex.vcesimulator.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bradebex.vcesimulator.R;
import com.bradebex.vcesimulator.StartApp;
import com.bradebex.vcesimulator.activity.AboutActivity;
import com.bradebex.vcesimulator.activity.SelectPurchaseActivity;
import com.bradebex.vcesimulator.activity.SelectPurchaseActivityOld;
import com.bradebex.vcesimulator.activity.account.LoginActivity;
import com.bradebex.vcesimulator.activity.account.RegisterActivity;
import com.bradebex.vcesimulator.app.VceSimulatorApplication;
import com.bradebex.vcesimulator.database.DatabaseHelper;
import com.welritix.utilsdk.account.AccountCredentialsHolder;
import com.welritix.utilsdk.database.model.ExamLibraryEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.AccountServer;
import unnamed.AccountRequests;
import unnamed.ApiProvider;
import unnamed.ConfirmationDialog;
import unnamed.CredentialsProvider;
import unnamed.DatabaseAccess;
import unnamed.NetworkStatus;
import unnamed.NotificationDialog;
import unnamed.RequestSigner;
import unnamed.RestorePasswordDialog;

/**
 * The account screens as the user works them, against the account server's stand-in, in the real
 * app (StartApp.Host); the store's billing library is a stand-in answering unpaid.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartApp.Host.class)
public class AccountScreensTest {

    private AccountServer server;
    private Context context;

    @Before
    public void startServer() throws Exception {
        server = AccountServer.start();
        System.setProperty(ApiProvider.BASE_URL_PROPERTY, server.getBaseUrl());
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServer() {
        System.clearProperty(ApiProvider.BASE_URL_PROPERTY);
        server.stop();
        // Releases the helper that DatabaseAccess hands out; the purchase test takes it through
        // getHelper.
        DatabaseAccess.releaseDatabase();
    }

    /** Runs the main looper until the condition holds (the requests answer on other threads). */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // 500 rounds with a 20 ms sleep allow about 10 s of waiting before the test fails. Idling
        // comes first, so a result already posted is seen without any sleep.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The pause gives the request threads time to post their answers to the main looper.
            Thread.sleep(20);
        }
        // fail throws an AssertionError, which ends the test at this point.
        fail("timed out");
    }

    /** The message of the app's notification dialog shown over the screen, or null. */
    private static String shownMessage(FragmentActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // A NotificationDialog counts only once its dialog exists; the first such fragment is
            // the one read.
            if (fragment instanceof NotificationDialog && ((NotificationDialog) fragment).getDialog() != null) {
                TextView message = ((NotificationDialog) fragment).getDialog().findViewById(android.R.id.message);
                return message.getText().toString();
            }
        }
        // Null means no notification yet, which is what the conditions given to await test
        // against.
        return null;
    }

    private static void type(Activity activity, int fieldId, String text) {
        ((EditText) activity.findViewById(fieldId)).setText(text);
    }

    /**
     * Returns once the screen has finished (the account was made) or has shown a message (it was
     * refused), and the caller asserts which of the two happened.
     */
    private RegisterActivity register(String email, String password) throws InterruptedException {
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(activity, R.id.email, email);
        type(activity, R.id.password, password);
        activity.findViewById(R.id.register).performClick();
        await(() -> activity.isFinishing() || shownMessage(activity) != null);
        return activity;
    }

    private LoginActivity login(String email, String password) throws InterruptedException {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(activity, R.id.email, email);
        type(activity, R.id.password, password);
        activity.findViewById(R.id.login).performClick();
        await(() -> activity.isFinishing() || shownMessage(activity) != null);
        return activity;
    }

    @Test
    public void registeringANewEmailSignsInAndASecondRegistrationIsRefused() throws Exception {
        RegisterActivity first = register("ann@example.com", "secret1");
        assertTrue(first.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(first).getResultCode());
        AccountCredentialsHolder holder = CredentialsProvider.get(context);
        assertTrue(holder.isAuthenticated());
        assertEquals("ann@example.com", holder.getUserEmail());
        // A fresh account has no subscription.
        assertFalse(NetworkStatus.hasActiveSubscription(context, holder));

        // Same email, different password; the second screen stays open and shows the
        // already-registered message.
        RegisterActivity second = register("ann@example.com", "other22");
        assertFalse(second.isFinishing());
        assertEquals(context.getString(R.string.notification_bradebexAccount_emailAlreadyRegistered), shownMessage(second));
    }

    @Test
    public void loginIsRefusedWithAWrongPasswordAndSucceedsWithTheRightOne() throws Exception {
        // Creates the account directly through AccountRequests, signed with this device's id,
        // bypassing RegisterActivity. The assertion after the wrong login shows that this leaves
        // the credentials holder unauthenticated.
        String deviceId = RequestSigner.getDeviceId(context);
        int userId = AccountRequests.create(context, "bob@example.com", "secret1", deviceId,
                RequestSigner.sign("bob@example.com", "secret1", deviceId)).toBlocking().single().getResult().getUserId();

        LoginActivity wrong = login("bob@example.com", "secret2");
        assertFalse(wrong.isFinishing());
        assertEquals(context.getString(R.string.notification_bradebexAccount_wrongCredentials), shownMessage(wrong));
        assertFalse(CredentialsProvider.get(context).isAuthenticated());

        LoginActivity right = login("bob@example.com", "secret1");
        assertTrue(right.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(right).getResultCode());
        AccountCredentialsHolder holder = CredentialsProvider.get(context);
        assertTrue(holder.isAuthenticated());
        // The id from the creation response must match the one the login stored.
        assertEquals(userId, holder.getUserId());
        assertFalse(NetworkStatus.hasActiveSubscription(context, holder));
    }

    @Test
    public void restoringThePasswordOfAnUnknownEmailShowsTheError() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.findViewById(R.id.restorePassword).performClick();
        // Idling runs the fragment transaction, so the dialog appears among the fragments; if
        // several match, the last one found is used.
        shadowOf(Looper.getMainLooper()).idle();
        RestorePasswordDialog dialogFragment = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof RestorePasswordDialog) {
                dialogFragment = (RestorePasswordDialog) fragment;
            }
        }
        assertNotNull(dialogFragment);
        AlertDialog dialog = (AlertDialog) dialogFragment.getDialog();
        ((EditText) dialog.findViewById(R.id.email)).setText("nobody@example.com");
        // The positive button sends the restore request; its answer comes back on another thread,
        // hence the await.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        await(() -> shownMessage(activity) != null);
        assertEquals(context.getString(R.string.notification_bradebexAccount_unknownEmail), shownMessage(activity));
    }

    @Test
    public void logoutFromAboutClearsTheCredentials() throws Exception {
        AccountCredentialsHolder holder = CredentialsProvider.get(context);
        // Seeds a signed-in user straight into the holder with no server call; About reads the
        // email and subscription text from it.
        holder.setAuthenticated(true);
        holder.setUserEmail("dan@example.com");
        holder.setUserId(7);
        holder.setUserKey("key");

        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("dan@example.com", ((TextView) about.findViewById(R.id.txt_about_license_value)).getText().toString());
        assertEquals(context.getString(R.string.about_subscription_none),
                ((TextView) about.findViewById(R.id.txt_subscription_value)).getText().toString());
        about.findViewById(R.id.btn_logout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ConfirmationDialog confirmation = null;
        for (Fragment fragment : about.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ConfirmationDialog) {
                confirmation = (ConfirmationDialog) fragment;
            }
        }
        assertNotNull(confirmation);
        ((AlertDialog) confirmation.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        AccountCredentialsHolder after = CredentialsProvider.get(context);
        assertFalse(after.isAuthenticated());
        // Logout resets the user id to 0, empties the key, shows the login button and opens
        // LoginActivity for a result.
        assertEquals(0, after.getUserId());
        assertEquals("", after.getUserKey());
        assertEquals(View.VISIBLE, about.findViewById(R.id.btn_login).getVisibility());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(about).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void aPurchaseAttemptLeavesTheAppUnpaidWithTheDemoLimits() throws Exception {
        SelectPurchaseActivity picker = Robolectric.buildActivity(SelectPurchaseActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // the picker ignores taps within 2.5 s of the last one (a device's clock is long past that)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // The picker only reports the chosen plan: it finishes with CODE_BTN_2 and does not buy
        // anything itself.
        picker.findViewById(R.id.btn_purchase_2).performClick();
        assertTrue(picker.isFinishing());
        assertEquals(SelectPurchaseActivityOld.CODE_BTN_2, shadowOf(picker).getResultCode());

        // the caller buys the chosen plan (MainActivity's handler of request 18)
        SelectPurchaseActivity caller = Robolectric.buildActivity(SelectPurchaseActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        caller.launchSubscriptionPurchaseFlow(2);
        shadowOf(Looper.getMainLooper()).idle();

        // Neither the Play flag, the screen, nor the account server's view records a subscription.
        assertFalse(VceSimulatorApplication.isPurchasedOnGooglePlay());
        assertFalse(caller.isSubscriptionPurchased());
        assertFalse(NetworkStatus.hasActiveSubscription(context, CredentialsProvider.get(context)));
        // the screens count questions with the purchase state: the sample exam keeps its demo part
        DatabaseHelper helper = DatabaseAccess.getHelper(context);
        // Takes the first library row as the sample exam.
        ExamLibraryEntity sample = helper.getExamLibraryDao().getAll().get(0);
        // Unpaid, the count is 7 demo questions out of the exam's 11.
        assertEquals(7, helper.getQuestionDao().countQuestions(sample, caller.isSubscriptionPurchased()));
        assertEquals(11, helper.getQuestionDao().countQuestions(sample, true));
    }
}
