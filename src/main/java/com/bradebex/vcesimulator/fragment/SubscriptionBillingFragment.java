/*
 * Base class for fragments hosted by SubscriptionBillingActivity. It forwards subscription checks,
 * purchase flow launches and credential lookup to that host. The host is resolved again on each
 * call through getSubscriptionBillingActivity, which throws IllegalStateException when the
 * fragment is detached or the host has another type.
 */
package com.bradebex.vcesimulator.fragment;

import androidx.fragment.app.FragmentActivity;

import com.bradebex.vcesimulator.activity.SubscriptionBillingActivity;
import com.welritix.utilsdk.account.AccountCredentialsHolder;

public abstract class SubscriptionBillingFragment extends BaseFragment {

    //region private methods
    private SubscriptionBillingActivity getSubscriptionBillingActivity() {
        // Any exception from getActivity() is swallowed and treated the same as having no host.
        FragmentActivity hostActivity = null;
        try {
            hostActivity = getActivity();
        } catch (Exception ignored) {
        }

        // Throws instead of returning null, so callers get IllegalStateException rather than a
        // null host.
        if (hostActivity == null) {
            throw new IllegalStateException("Not attached to host activity.");

        } else if (!(hostActivity instanceof SubscriptionBillingActivity)) {
            throw new IllegalStateException("Host activity must be inheritor of PremiumBillingActivity.");

        } else {
            return (SubscriptionBillingActivity) hostActivity;
        }
    }
    //endregion

    //region protected methods
    protected boolean isSubscriptionPurchased() {
        // The result comes entirely from the host activity; this fragment keeps no purchase state
        // of its own.
        SubscriptionBillingActivity subscriptionBillingActivity = getSubscriptionBillingActivity();

        return subscriptionBillingActivity != null && subscriptionBillingActivity.isSubscriptionPurchased();
    }

    protected void launchSubscriptionPurchaseFlow(int requestCode) {
        SubscriptionBillingActivity subscriptionBillingActivity = getSubscriptionBillingActivity();

        if (subscriptionBillingActivity != null) {
            // The prepare step is called before the launch, and requestCode is passed through
            // unchanged to the host's launch method.
            subscriptionBillingActivity.launchSubscriptionPurchaseFlowPrepare();
            subscriptionBillingActivity.launchSubscriptionPurchaseFlowOld(requestCode);
        }
    }

    protected AccountCredentialsHolder getAccountCredentialsHolder() {
        // The host is resolved twice, once for this check and once for the return statement.
        if(getSubscriptionBillingActivity() == null)
        {
            // An inert credentials holder: it reports not authenticated and no active
            // subscription, zero for ids and times, and null for strings. Every setter discards
            // its value, so nothing written to it can be read back.
            return new AccountCredentialsHolder() {
                @Override
                public String getUserKey() {
                    return null;
                }

                @Override
                public void setUserKey(String userKey) {

                }

                @Override
                public String getUserEmail() {
                    return null;
                }

                @Override
                public void setUserEmail(String userEmail) {

                }

                @Override
                public int getUserId() {
                    return 0;
                }

                @Override
                public void setUserId(int userId) {

                }

                @Override
                public boolean isAuthenticated() {
                    return false;
                }

                @Override
                public void setAuthenticated(boolean authenticated) {

                }

                @Override
                public int getSubscriptionId() {
                    return 0;
                }

                @Override
                public void setSubscriptionId(int subscriptionId) {

                }

                @Override
                public String getProductId() {
                    return null;
                }

                @Override
                public void setProductId(String productId) {

                }

                // Unlike the other getters, the four subscription list flags all report true.
                @Override
                public Boolean getSubscriptionsList1() {
                    return true;
                }

                @Override
                public void setSubscriptionsList1(Boolean subscriptionsList1) {

                }

                @Override
                public Boolean getSubscriptionsList2() {
                    return true;
                }

                @Override
                public void setSubscriptionsList2(Boolean subscriptionsList2) {

                }

                @Override
                public Boolean getSubscriptionsList3() {
                    return true;
                }

                @Override
                public void setSubscriptionsList3(Boolean subscriptionsList3) {

                }

                @Override
                public Boolean getSubscriptionsList4() {
                    return true;
                }

                @Override
                public void setSubscriptionsList4(Boolean subscriptionsList4) {

                }

                @Override
                public boolean isSubscriptionActive() {
                    return false;
                }

                @Override
                public void setSubscriptionActive(boolean subscriptionActive) {

                }

                @Override
                public long getSubscriptionStartDateTime() {
                    return 0;
                }

                @Override
                public void setSubscriptionStartDateTime(long subscriptionStartDateTime) {

                }

                @Override
                public long getSubscriptionEndDateTime() {
                    return 0;
                }

                @Override
                public void setSubscriptionEndDateTime(long subscriptionEndDateTime) {

                }

                @Override
                public long getSubscriptionOurSettingsUpdateTime() {
                    return 0;
                }

                @Override
                public void setSubscriptionOurSettingsUpdateTime(long value) {

                }

                @Override
                public boolean isPurchasedRefreshed() {
                    return false;
                }

                @Override
                public void setPurchasedRefreshed(boolean value) {

                }

                @Override
                public String getPurchaseToken() {
                    return null;
                }

                @Override
                public void setPurchaseToken(String value) {

                }
            };
        }
        // Returns whatever holder the host activity supplies.
        return getSubscriptionBillingActivity().getAccountCredentialsHolder();
    }
    //endregion
}
