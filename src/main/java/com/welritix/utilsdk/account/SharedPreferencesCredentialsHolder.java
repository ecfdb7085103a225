/*
 * Stores each account value under its own key in a private preferences file that the constructor
 * opens once. Every setter goes through one of four put helpers, and each helper opens a new
 * editor and applies it, so the next getter sees the value at once while the disk write happens
 * later. Getters read with a fixed default, so a key that was never set, or was removed by a null,
 * reads as that default.
 */
package com.welritix.utilsdk.account;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * {@link AccountCredentialsHolder} kept in its own SharedPreferences file. Unset values read as
 * signed out, no active subscription, zero ids and times, null strings, and true for the four
 * subscription list flags (every plan offered until the server names the account's plans).
 */
public class SharedPreferencesCredentialsHolder implements AccountCredentialsHolder {

    /**
     * Package-visible, so other classes in this package can open the same file by name.
     */
    static final String PREFERENCES_NAME = "account-credentials";

    private static final String KEY_USER_KEY = "user_key";
    private static final String KEY_USER_EMAIL = "user_email";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_AUTHENTICATED = "authenticated";
    private static final String KEY_SUBSCRIPTION_ID = "subscription_id";
    private static final String KEY_PRODUCT_ID = "product_id";
    private static final String KEY_SUBSCRIPTIONS_LIST_1 = "subscriptions_list_1";
    private static final String KEY_SUBSCRIPTIONS_LIST_2 = "subscriptions_list_2";
    private static final String KEY_SUBSCRIPTIONS_LIST_3 = "subscriptions_list_3";
    private static final String KEY_SUBSCRIPTIONS_LIST_4 = "subscriptions_list_4";
    private static final String KEY_SUBSCRIPTION_ACTIVE = "subscription_active";
    private static final String KEY_SUBSCRIPTION_START = "subscription_start_date_time";
    private static final String KEY_SUBSCRIPTION_END = "subscription_end_date_time";
    private static final String KEY_SUBSCRIPTION_SETTINGS_UPDATE = "subscription_our_settings_update_time";
    private static final String KEY_PURCHASED_REFRESHED = "purchased_refreshed";
    private static final String KEY_PURCHASE_TOKEN = "purchase_token";

    private final SharedPreferences preferences;

    public SharedPreferencesCredentialsHolder(Context context) {
        // MODE_PRIVATE keeps the file readable only by this app; within a process
        // getSharedPreferences returns the same instance for the same name, so several holders see
        // one another's writes.
        this.preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    //region helpers
    private void putString(String key, String value) {
        // A null string removes the key instead of storing it, so a later getString returns its
        // null default.
        if (value == null) {
            preferences.edit().remove(key).apply();
        } else {
            preferences.edit().putString(key, value).apply();
        }
    }

    /**
     * Each call makes its own editor, so setting several fields means several separate applies,
     * and another reader may see some of them before the rest.
     */
    private void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    private void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    /**
     * Takes a boxed Boolean so the plan flag setters can pass null; primitive callers such as
     * setAuthenticated are autoboxed and never reach the remove branch.
     */
    private void putBoolean(String key, Boolean value) {
        if (value == null) {
            preferences.edit().remove(key).apply();
        } else {
            preferences.edit().putBoolean(key, value).apply();
        }
    }
    //endregion

    @Override
    public String getUserKey() {
        return preferences.getString(KEY_USER_KEY, null);
    }

    @Override
    public void setUserKey(String userKey) {
        putString(KEY_USER_KEY, userKey);
    }

    @Override
    public String getUserEmail() {
        return preferences.getString(KEY_USER_EMAIL, null);
    }

    @Override
    public void setUserEmail(String userEmail) {
        putString(KEY_USER_EMAIL, userEmail);
    }

    @Override
    public int getUserId() {
        // 0 is returned both when no id was stored and when 0 was stored, and the two cannot be
        // told apart here.
        return preferences.getInt(KEY_USER_ID, 0);
    }

    @Override
    public void setUserId(int userId) {
        putInt(KEY_USER_ID, userId);
    }

    @Override
    public boolean isAuthenticated() {
        return preferences.getBoolean(KEY_AUTHENTICATED, false);
    }

    @Override
    public void setAuthenticated(boolean authenticated) {
        putBoolean(KEY_AUTHENTICATED, authenticated);
    }

    @Override
    public int getSubscriptionId() {
        return preferences.getInt(KEY_SUBSCRIPTION_ID, 0);
    }

    @Override
    public void setSubscriptionId(int subscriptionId) {
        putInt(KEY_SUBSCRIPTION_ID, subscriptionId);
    }

    @Override
    public String getProductId() {
        return preferences.getString(KEY_PRODUCT_ID, null);
    }

    @Override
    public void setProductId(String productId) {
        putString(KEY_PRODUCT_ID, productId);
    }

    @Override
    public Boolean getSubscriptionsList1() {
        // getBoolean returns a primitive that is then boxed, so this never returns null even
        // though the type allows it; after setSubscriptionsList1(null) the key is gone and the
        // result is true.
        return preferences.getBoolean(KEY_SUBSCRIPTIONS_LIST_1, true);
    }

    @Override
    public void setSubscriptionsList1(Boolean subscriptionsList1) {
        putBoolean(KEY_SUBSCRIPTIONS_LIST_1, subscriptionsList1);
    }

    @Override
    public Boolean getSubscriptionsList2() {
        return preferences.getBoolean(KEY_SUBSCRIPTIONS_LIST_2, true);
    }

    @Override
    public void setSubscriptionsList2(Boolean subscriptionsList2) {
        putBoolean(KEY_SUBSCRIPTIONS_LIST_2, subscriptionsList2);
    }

    @Override
    public Boolean getSubscriptionsList3() {
        return preferences.getBoolean(KEY_SUBSCRIPTIONS_LIST_3, true);
    }

    @Override
    public void setSubscriptionsList3(Boolean subscriptionsList3) {
        putBoolean(KEY_SUBSCRIPTIONS_LIST_3, subscriptionsList3);
    }

    @Override
    public Boolean getSubscriptionsList4() {
        return preferences.getBoolean(KEY_SUBSCRIPTIONS_LIST_4, true);
    }

    @Override
    public void setSubscriptionsList4(Boolean subscriptionsList4) {
        putBoolean(KEY_SUBSCRIPTIONS_LIST_4, subscriptionsList4);
    }

    @Override
    public boolean isSubscriptionActive() {
        // Reads false when unset; nothing here compares it with the end time, so it holds only
        // what was last set.
        return preferences.getBoolean(KEY_SUBSCRIPTION_ACTIVE, false);
    }

    @Override
    public void setSubscriptionActive(boolean subscriptionActive) {
        putBoolean(KEY_SUBSCRIPTION_ACTIVE, subscriptionActive);
    }

    @Override
    public long getSubscriptionStartDateTime() {
        // Returned exactly as stored, with no unit conversion; 0 means never set, or set to 0.
        return preferences.getLong(KEY_SUBSCRIPTION_START, 0);
    }

    @Override
    public void setSubscriptionStartDateTime(long subscriptionStartDateTime) {
        putLong(KEY_SUBSCRIPTION_START, subscriptionStartDateTime);
    }

    @Override
    public long getSubscriptionEndDateTime() {
        return preferences.getLong(KEY_SUBSCRIPTION_END, 0);
    }

    @Override
    public void setSubscriptionEndDateTime(long subscriptionEndDateTime) {
        putLong(KEY_SUBSCRIPTION_END, subscriptionEndDateTime);
    }

    @Override
    public long getSubscriptionOurSettingsUpdateTime() {
        return preferences.getLong(KEY_SUBSCRIPTION_SETTINGS_UPDATE, 0);
    }

    @Override
    public void setSubscriptionOurSettingsUpdateTime(long value) {
        putLong(KEY_SUBSCRIPTION_SETTINGS_UPDATE, value);
    }

    @Override
    public boolean isPurchasedRefreshed() {
        // False when unset or after the preferences file is cleared.
        return preferences.getBoolean(KEY_PURCHASED_REFRESHED, false);
    }

    /**
     * The primitive argument is boxed on the way to putBoolean, so the key is always written and
     * never removed.
     */
    @Override
    public void setPurchasedRefreshed(boolean value) {
        putBoolean(KEY_PURCHASED_REFRESHED, value);
    }

    @Override
    public String getPurchaseToken() {
        // Null when no token was set, or after setPurchaseToken(null) removed it.
        return preferences.getString(KEY_PURCHASE_TOKEN, null);
    }

    @Override
    public void setPurchaseToken(String value) {
        putString(KEY_PURCHASE_TOKEN, value);
    }
}
