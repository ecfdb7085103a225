/*
 * Declares a getter and setter for each stored piece of account state: user key, email and id, the
 * signed-in flag, subscription and product ids, four plan flags, the active flag, three times, the
 * refreshed flag and the purchase token. Callers read and write each value separately, and nothing
 * here groups several changes into one step.
 */
package com.welritix.utilsdk.account;

/**
 * The signed-in account and its subscription state, as the account server and the store report
 * them. Got through unnamed.CredentialsProvider.get(Context).
 */
public interface AccountCredentialsHolder {

    String getUserKey();

    void setUserKey(String userKey);

    String getUserEmail();

    void setUserEmail(String userEmail);

    int getUserId();

    void setUserId(int userId);

    boolean isAuthenticated();

    void setAuthenticated(boolean authenticated);

    int getSubscriptionId();

    void setSubscriptionId(int subscriptionId);

    String getProductId();

    void setProductId(String productId);

    /**
     * The plan flags use a boxed Boolean so a setter can take null;
     * SharedPreferencesCredentialsHolder then drops the value, and the getter reads true again.
     */
    Boolean getSubscriptionsList1();

    void setSubscriptionsList1(Boolean subscriptionsList1);

    Boolean getSubscriptionsList2();

    void setSubscriptionsList2(Boolean subscriptionsList2);

    Boolean getSubscriptionsList3();

    void setSubscriptionsList3(Boolean subscriptionsList3);

    Boolean getSubscriptionsList4();

    void setSubscriptionsList4(Boolean subscriptionsList4);

    boolean isSubscriptionActive();

    void setSubscriptionActive(boolean subscriptionActive);

    long getSubscriptionStartDateTime();

    void setSubscriptionStartDateTime(long subscriptionStartDateTime);

    long getSubscriptionEndDateTime();

    void setSubscriptionEndDateTime(long subscriptionEndDateTime);

    long getSubscriptionOurSettingsUpdateTime();

    void setSubscriptionOurSettingsUpdateTime(long value);

    boolean isPurchasedRefreshed();

    void setPurchasedRefreshed(boolean value);

    String getPurchaseToken();

    void setPurchaseToken(String value);
}
