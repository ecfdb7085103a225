package com.bradebex.vcesimulator.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;


import com.bradebex.vcesimulator.R;
import com.welritix.utilsdk.account.AccountCredentialsHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.AccountServer;
import unnamed.AccountActionResponse;
import unnamed.AccountRequests;
import unnamed.ApiProvider;
import unnamed.CredentialsProvider;
import unnamed.LoginResponse;
import unnamed.LoginRequestFactory;
import unnamed.NetworkStatus;
import unnamed.RequestSigner;
import unnamed.SubscriptionsResponse;

/**
 * The account jobs through the app's account client against the account server's stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AccountTest {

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
    }

    private AccountActionResponse register(String email, String password) {
        String deviceId = RequestSigner.getDeviceId(context);
        return AccountRequests.create(context, email, password, deviceId, RequestSigner.sign(email, password, deviceId))
                .toBlocking().single();
    }

    @Test
    public void registeringANewEmailSignsInAndASecondRegistrationIsRefused() {
        AccountActionResponse first = register("ann@example.com", "secret1");
        assertTrue(first.getResult().isSuccessful());
        assertTrue(first.getResult().getUserId() > 0);
        SubscriptionsResponse subscriptions = first.getSubscriptionsResponse().get();
        assertFalse(subscriptions.isSubscriptionActive());
        assertEquals("[1, 3, 6, 12]", subscriptions.getSubscriptionPeriods().toString());

        AccountActionResponse second = register("ann@example.com", "other22");
        assertFalse(second.getResult().isSuccessful());
        assertEquals(R.string.notification_bradebexAccount_emailAlreadyRegistered, second.getResult().getMessageResId());
    }

    @Test
    public void loginIsRefusedWithAWrongPasswordAndSucceedsWithTheRightOne() {
        int userId = register("bob@example.com", "secret1").getResult().getUserId();

        LoginResponse wrong = LoginRequestFactory.create(context, "bob@example.com", "secret2").toBlocking().single();
        assertFalse(wrong.getActionResult().isSuccessful());
        assertEquals(R.string.notification_bradebexAccount_wrongCredentials, wrong.getActionResult().getMessageResId());

        LoginResponse right = LoginRequestFactory.create(context, "bob@example.com", "secret1").toBlocking().single();
        assertTrue(right.getActionResult().isSuccessful());
        assertEquals(userId, right.getActionResult().getUserId());
        assertFalse(right.getSubscriptions().get().isSubscriptionActive());
    }

    @Test
    public void restoringThePasswordOfAnUnknownEmailIsRefused() {
        register("cid@example.com", "secret1");
        String deviceId = RequestSigner.getDeviceId(context);

        BradebexAccountActionResult unknown = ApiProvider.getApi()
                .restorePassword("nobody@example.com", deviceId, RequestSigner.sign("nobody@example.com", deviceId))
                .toBlocking().single();
        assertFalse(unknown.isSuccessful());
        assertEquals(R.string.notification_bradebexAccount_unknownEmail, unknown.getMessageResId());

        BradebexAccountActionResult known = ApiProvider.getApi()
                .restorePassword("cid@example.com", deviceId, RequestSigner.sign("cid@example.com", deviceId))
                .toBlocking().single();
        assertTrue(known.isSuccessful());
    }

    @Test
    public void logoutClearsTheCredentials() {
        AccountCredentialsHolder holder = CredentialsProvider.get(context);
        holder.setAuthenticated(true);
        holder.setUserEmail("dan@example.com");
        holder.setUserId(7);
        holder.setUserKey("key");
        holder.setSubscriptionActive(true);
        holder.setSubscriptionEndDateTime(System.currentTimeMillis() + 86_400_000L);
        assertTrue(NetworkStatus.hasActiveSubscription(context, holder));

        NetworkStatus.onLogout(context);

        AccountCredentialsHolder after = CredentialsProvider.get(context);
        assertFalse(after.isAuthenticated());
        assertEquals(0, after.getUserId());
        assertEquals("", after.getUserKey());
        assertFalse(NetworkStatus.hasActiveSubscription(context, after));
    }

    @Test
    public void aRequestWithAnAlteredValueIsRefused() {
        String deviceId = RequestSigner.getDeviceId(context);
        AccountActionResponse response = AccountRequests.create(context, "eve@example.com", "secret1", deviceId,
                RequestSigner.sign("eve@example.com", "secret2", deviceId)).toBlocking().single();
        assertFalse(response.getResult().isSuccessful());
    }
}
