package com.bradebex.vcesimulator.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;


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
import unnamed.NetworkStatus;
import unnamed.RequestSigner;

/**
 * The account client against the account server's stand-in, where no screen runs the job yet
 * (the screens' jobs are in AccountScreensTest).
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
