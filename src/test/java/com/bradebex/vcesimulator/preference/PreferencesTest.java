package com.bradebex.vcesimulator.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.bradebex.vcesimulator.preference.model.AppPreferences;
import com.bradebex.vcesimulator.preference.model.AppPreferencesFactory;
import com.welritix.utilsdk.account.AccountCredentialsHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import unnamed.AnswerColorResolver;
import unnamed.CredentialsProvider;
import unnamed.PreferenceKeys;

/**
 * The stored settings the app reads at start and on every screen: AppPreferences (the annotated
 * proxy the application builds), the account credentials, and the user settings. A plain
 * Application keeps the app's first-run import out of these tests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PreferencesTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void appPreferencesGiveDefaultsAndKeepValues() {
        AppPreferences preferences = AppPreferencesFactory.build(context);
        assertFalse(preferences.isSampleExamImported());
        assertEquals("", preferences.getLastExamFileImportDirectory());

        preferences.setSampleExamImported(true);
        preferences.setLastExamFileImportDirectory("/sdcard/exams");

        // A new proxy, as the next application start builds it, reads the stored values.
        AppPreferences again = AppPreferencesFactory.build(context);
        assertTrue(again.isSampleExamImported());
        assertEquals("/sdcard/exams", again.getLastExamFileImportDirectory());
        assertTrue(context.getSharedPreferences(AppPreferences.PREFERENCES_NAME, Context.MODE_PRIVATE)
                .getBoolean(AppPreferences.OPTION_NAME_SAMPLE_EXAM_IMPORTED, false));

        // A null value removes the key, so the default comes back.
        again.setLastExamFileImportDirectory(null);
        assertEquals("", preferences.getLastExamFileImportDirectory());
    }

    @Test
    public void credentialsKeepSignedInUserUntilLogout() {
        AccountCredentialsHolder fresh = CredentialsProvider.get(context);
        assertFalse(fresh.isAuthenticated());
        assertFalse(fresh.isSubscriptionActive());
        // Every plan is offered until the server names the account's plans.
        assertTrue(fresh.getSubscriptionsList1() && fresh.getSubscriptionsList4());

        // What a successful login stores (LoginActivity.onNext) ...
        fresh.setAuthenticated(true);
        fresh.setUserEmail("user@example.org");
        fresh.setUserId(42);
        fresh.setSubscriptionsList3(false);

        // ... is seen through the same provider by every other part of the app.
        AccountCredentialsHolder other = CredentialsProvider.get(context);
        assertTrue(other.isAuthenticated());
        assertEquals("user@example.org", other.getUserEmail());
        assertEquals(42, other.getUserId());
        assertFalse(other.getSubscriptionsList3());
        assertFalse(other.isSubscriptionActive());

        // Logout (AboutActivity / MainActivity dialog 1) withdraws the authentication.
        other.setAuthenticated(false);
        assertFalse(CredentialsProvider.get(context).isAuthenticated());
    }

    @Test
    public void userSettingsReadTheirKeysDefaultsUntilSet() {
        assertEquals(context.getResources().getInteger(
                        com.bradebex.vcesimulator.R.integer.preferenceDefaultValue_appearance_fontSize),
                AnswerColorResolver.getInt(context, PreferenceKeys.FONT_SIZE));
        assertEquals("auto", AnswerColorResolver.getString(context, PreferenceKeys.SCREEN_ORIENTATION));
        assertTrue(AnswerColorResolver.getBoolean(context, PreferenceKeys.VOLUME_BUTTON_FIRST_TIME_PRESSED));

        AnswerColorResolver.putInt(context, PreferenceKeys.FONT_SIZE, 150);
        AnswerColorResolver.putBoolean(context, PreferenceKeys.VOLUME_BUTTON_FIRST_TIME_PRESSED, false);
        assertEquals(150, AnswerColorResolver.getInt(context, PreferenceKeys.FONT_SIZE));
        assertFalse(AnswerColorResolver.getBoolean(context, PreferenceKeys.VOLUME_BUTTON_FIRST_TIME_PRESSED));
    }
}
