/*
 * Tracks whether the user holds an active subscription and starts store purchases for one of four
 * product ids. onBeforeViewsInitialized loads the credentials holder, derives the first purchased
 * flag from its stored active flag and end time, and restores the holder fragment for the server
 * check. The other methods use both, so it must run first. When the billing layer finishes
 * querying purchases, checkSubscriptionStatus stores the purchase token and product id, starts a
 * server check for signed-in users and shows a loading dialog. CheckSubscriptionObserver writes
 * the server's answer back into the holder and closes the dialog, and changes to the flag call the
 * subclass hook onSubscriptionStatusChanged.
 */
package com.bradebex.vcesimulator.activity;

import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.preference.PreferenceManager;

import com.bradebex.vcesimulator.R;
import com.bradebex.vcesimulator.app.VceSimulatorApplication;
import com.bradebex.vcesimulator.fragment.ObservableHolderFragment;
import com.welritix.utilsdk.account.AccountCredentialsHolder;

import unnamed.BillingStatus;
import unnamed.CredentialsProvider;
import unnamed.DatabaseResult;
import org.joda.time.base.AbstractInstant;
import org.joda.time.DateTimeZone;
import org.joda.time.DateTime;
import unnamed.ConnectionPair;
import unnamed.ErrorDialogs;
import unnamed.ErrorHandler;
import unnamed.NetworkStatus;
import unnamed.Purchase;
import unnamed.PurchaseInfo;
import unnamed.RefreshEvent;
import unnamed.SubscriptionObservables;
import unnamed.SubscriptionsResponse;
import rx.Observer;

/**
 * Subclasses implement onSubscriptionStatusChanged, which runs whenever the cached purchased flag
 * flips.
 */
public abstract class SubscriptionBillingActivity extends BillingActivity {

    /**
     * These strings equal PRODUCT_ID_SUBSCRIPTION_1..4 below; the purchase paths in this class
     * pass only the unsuffixed constants.
     */
    public static final String PRODUCT_ID_SUBSCRIPTION_1VCE = "monthly_subscription";
    public static final String PRODUCT_ID_SUBSCRIPTION_2VCE = "quarterly_subscription";
    public static final String PRODUCT_ID_SUBSCRIPTION_3VCE = "semiannual_subscription";
    public static final String PRODUCT_ID_SUBSCRIPTION_4VCE = "annual_subscription";

    /**
     * Formatted with the concrete class's simple name, so each subclass restores its own holder
     * fragment, e.g. a subclass named MainActivity gets the tag ending in "_MainActivity".
     */
    private static final String CHECK_SUBSCRIPTION_OBSERVABLE__TAG_TEMPLATE = "check_subscription_observable_holder_fragment_tag_%s";
    private static final String INSTANCE_STATE_IS_SUBSCRIPTION_PURCHASED_ON_GOOGLE_PLAY = "is_subscription_purchased_on_google_play";
    private static final String INSTANCE_STATE_ALREADY_MARKED_AS_LAUNCH_WITHOUT_SUBSCRIPTION_VALIDITY_CHECK = "already_marked_as_launch_without_subscription_validity_check";

    public static final String PRODUCT_ID_SUBSCRIPTION_1 = "monthly_subscription";
    public static final String PRODUCT_ID_SUBSCRIPTION_2 = "quarterly_subscription";
    public static final String PRODUCT_ID_SUBSCRIPTION_3 = "semiannual_subscription";
    public static final String PRODUCT_ID_SUBSCRIPTION_4 = "annual_subscription";

    /**
     * Last purchase reported by the billing query, possibly null; set just before
     * checkSubscriptionStatus runs on it.
     */
    protected Purchase mLastPurchase;

    private AccountCredentialsHolder accountCredentialsHolder;
    private boolean isPurchasesAlreadyQueried;

    /**
     * Holds the server-check observable under the tag from the template above; it is unsubscribed
     * in onPause and resubscribed in onResume while a check is pending.
     */
    private ObservableHolderFragment<ConnectionPair> checkSubscriptionObservableHolderFragment;
    private ProgressDialog 		mDialogLoading;
    /**
     * User id captured when a server check starts; onResume compares it with the signed-in user,
     * and 0 means no check has been started yet.
     */
    private int mLastSubscribedUserId;

    private boolean isSubscriptionPurchased;
    private boolean alreadyMarkedAsLaunchWithoutSubscriptionValidityCheck;

    private boolean mWaitngHandler = false;

    private boolean mReadyToUnsubscribe = false;

    private MainActivity.Callbacks mCallback;

    public void launchSubscriptionPurchaseFlow(int position) {
        launchSubscriptionPurchaseFlow(position, false);
    }

    /**
     * The listener is kept in mCallback around the delegated call;
     * launchSubscriptionPurchaseFlowPrepare clears it again.
     */
    public void launchSubscriptionPurchaseFlow(int position, MainActivity.Callbacks listener) {
        mCallback = listener;
        launchSubscriptionPurchaseFlow(position);
        mCallback = listener;
    }

    public void launchSubscriptionPurchaseFlowPrepare() {
        mCallback = null;
    }

    /**
     * Position 0 either buys the only offered subscription or opens the picker; positions 1 to 4
     * map to the monthly, quarterly, semiannual and annual product ids. Example: when only the
     * third list flag is set, the count is 1 and the semiannual purchase starts directly.
     */
    public void launchSubscriptionPurchaseFlow(int position, boolean isAutoSubscribe) {

        // позиция 0: если доступна только одна подписка, сразу запускаем её покупку
        if (position == 0) {

            // если количество доступных подписок == 1
            if (getSubscriptionsListSize() == 1) {

                // Clearing the refreshed flag before a purchase lets CheckSubscriptionObserver
                // mark it true again once the server returns a valid purchase.
                accountCredentialsHolder.setPurchasedRefreshed(false);

                // With a count of exactly 1, just one of these four checks is true, so a single
                // purchase flow starts.
                if (getAccountCredentialsHolder().getSubscriptionsList1()) {
                    launchSubscriptionPurchaseFlow(PRODUCT_ID_SUBSCRIPTION_1, null);
                }
                if (getAccountCredentialsHolder().getSubscriptionsList2()) {
                    launchSubscriptionPurchaseFlow(PRODUCT_ID_SUBSCRIPTION_2, null);
                }
                if (getAccountCredentialsHolder().getSubscriptionsList3()) {
                    launchSubscriptionPurchaseFlow(PRODUCT_ID_SUBSCRIPTION_3, null);
                }
                if (getAccountCredentialsHolder().getSubscriptionsList4()) {
                    launchSubscriptionPurchaseFlow(PRODUCT_ID_SUBSCRIPTION_4, null);
                }

                // иначе показываем экран выбора подписки
            } else {

                // Also reached when no list flag is set (count 0), so the picker then opens with
                // all four flags false.
                SelectPurchaseActivity.launch(this,
                        getAccountCredentialsHolder().getSubscriptionsList1(),
                        getAccountCredentialsHolder().getSubscriptionsList2(),
                        getAccountCredentialsHolder().getSubscriptionsList3(),
                        getAccountCredentialsHolder().getSubscriptionsList4());
            }

            // если выбрана конкретная подписка, то запускаем её покупку
        } else {

            // Any other position, such as 5 or -1, still clears the refreshed flag but launches
            // nothing.
            accountCredentialsHolder.setPurchasedRefreshed(false);

            if (position == 1) {
                launchSubscriptionPurchaseFlow(PRODUCT_ID_SUBSCRIPTION_1, null);
            }
            if (position == 2) {
                launchSubscriptionPurchaseFlow(PRODUCT_ID_SUBSCRIPTION_2, null);
            }
            if (position == 3) {
                launchSubscriptionPurchaseFlow(PRODUCT_ID_SUBSCRIPTION_3, null);
            }
            if (position == 4) {
                launchSubscriptionPurchaseFlow(PRODUCT_ID_SUBSCRIPTION_4, null);
            }
        }

    }

    /**
     * These static accessors let the nested observer read and write the outer instance's private
     * state.
     */
    static  AccountCredentialsHolder peekAccountCredentialsHolder(SubscriptionBillingActivity instance) {
        return instance.accountCredentialsHolder;
    }

    static boolean peekSubscriptionPurchased(SubscriptionBillingActivity instance) {
        return instance.isSubscriptionPurchased;
    }

    static ProgressDialog peekDialogLoading(SubscriptionBillingActivity instance) {
        return instance.mDialogLoading;
    }

    static void setSubscriptionPurchasedFlag(SubscriptionBillingActivity instance, boolean flag) {
        instance.isSubscriptionPurchased = flag;
    }

    static void setReadyToUnsubscribe(SubscriptionBillingActivity instance, boolean flag) {
        instance.mReadyToUnsubscribe = flag;
    }

    /**
     * Records the check time only when a purchase exists, then decides the purchased state from
     * the store purchase and the sign-in state.
     */
    protected void checkSubscriptionStatus(Purchase purchase) {

        if (purchase != null) {

            // фиксируем время последней проверки покупки
            PreferenceManager.
                    getDefaultSharedPreferences(this).
                    edit().
                    putLong("last_check_purchase_time", System.currentTimeMillis()).
                    commit();
        }

        // Without a store purchase and without sign-in the user counts as not subscribed, and no
        // server check starts.
        if (!VceSimulatorApplication.isPurchasedOnGooglePlay() && !accountCredentialsHolder.isAuthenticated()) {

            updateSubscriptionPurchasedState(false);
            return;
        }

        // Stores the token and product id for the server check, replacing null with an empty
        // string, and marks the user purchased before the server answers.
        if (VceSimulatorApplication.isPurchasedOnGooglePlay() && purchase != null) {

            String token = purchase.getPurchaseToken();
            accountCredentialsHolder.setPurchaseToken(token == null ? "" : token);

            String productId = purchase.getProductId();
            accountCredentialsHolder.setProductId(productId == null ? "" : productId);

            updateSubscriptionPurchasedState(true);
        }

        // Dropping any earlier observable first means only the newest check delivers results to
        // CheckSubscriptionObserver.
        if (accountCredentialsHolder.isAuthenticated()) {
            checkSubscriptionObservableHolderFragment.unsubscribeAndResetObservable();
            checkSubscriptionObservableHolderFragment.setObservable(SubscriptionObservables.create(this), true);

            // тут происходит создание слушателя и обновление подписки
            checkSubscriptionObservableHolderFragment.subscribe(this, new CheckSubscriptionObserver());

            // Remembered so onResume can discard this check if a different user signs in
            // meanwhile.
            if (accountCredentialsHolder.isAuthenticated()) {
                mLastSubscribedUserId =  accountCredentialsHolder.getUserId();
            }

            // Closing a previous dialog keeps repeated calls from stacking loading dialogs.
            if (mDialogLoading != null) {
                if (mDialogLoading.isShowing()) {
                    mDialogLoading.dismiss();
                }
            }

            // Showing a dialog on a finishing or destroyed activity would fail; the dialog is
            // closed by the observer's onNext or onError, or by onPause.
            if (!isFinishing() && !isDestroyed()) {
                mDialogLoading = ProgressDialog.show(SubscriptionBillingActivity.this, "",
                        getResources().getString(R.string.loading_title), true);
            }
        }
    }

    public AccountCredentialsHolder getAccountCredentialsHolder() {
        return accountCredentialsHolder;
    }

    /**
     * Counts the offered subscription kinds from the holder's four flags, giving a value from 0 to
     * 4.
     */
    public int getSubscriptionsListSize() {
        int result = 0;

        if (getAccountCredentialsHolder().getSubscriptionsList1()) {
            result++;
        }
        if (getAccountCredentialsHolder().getSubscriptionsList2()) {
            result++;
        }
        if (getAccountCredentialsHolder().getSubscriptionsList3()) {
            result++;
        }
        if (getAccountCredentialsHolder().getSubscriptionsList4()) {
            result++;
        }

        return result;
    }

    /**
     * Runs at the end of every server answer in onNext; the base version does nothing.
     */
    protected void checkForReimportAll() {}


    /**
     * After logout the active flag falls back to the app-level store purchase, then
     * restoreSubscriptionStatus recomputes the cached flag.
     */
    protected void handleUserLogout() {
        NetworkStatus.onLogout(this);
        accountCredentialsHolder.setSubscriptionActive(VceSimulatorApplication.isPurchasedOnGooglePlay());
        restoreSubscriptionStatus();
    }

    public boolean isSubscriptionPurchased() {
        return isSubscriptionPurchased;
    }

    /**
     * Older picker path: a specific idx above 0 requires isPurchasesAlreadyQueried and otherwise
     * shows the query-failed dialog, while idx 0 opens the picker without that check.
     */
    public void launchSubscriptionPurchaseFlowOld(int idx) {
        if (!isPurchasesAlreadyQueried && idx > 0) {
            showDialog(R.string.dialog_billing_queryPurchasesFailed_title,
                    R.string.dialog_billing_queryPurchasesFailed_text);
        } else {

            if (idx == 0) {
                SelectPurchaseActivityOld.launch(this,
                        getAccountCredentialsHolder().getSubscriptionsList1(),
                        getAccountCredentialsHolder().getSubscriptionsList2(),
                        getAccountCredentialsHolder().getSubscriptionsList3(),
                        getAccountCredentialsHolder().getSubscriptionsList4());
            } else {

                accountCredentialsHolder.setPurchasedRefreshed(false);


                if (idx == 1) {
                    launchSubscriptionPurchaseFlow(PRODUCT_ID_SUBSCRIPTION_1, null);
                }
                if (idx == 2) {
                    launchSubscriptionPurchaseFlow(PRODUCT_ID_SUBSCRIPTION_2, null);
                }
                if (idx == 3) {
                    launchSubscriptionPurchaseFlow(PRODUCT_ID_SUBSCRIPTION_3, null);
                }
                if (idx == 4) {
                    launchSubscriptionPurchaseFlow(PRODUCT_ID_SUBSCRIPTION_4, null);
                }
            }
        }
    }

    /**
     * Any error dialog already showing is dismissed first, so at most one is visible.
     */
    private void showDialog(int titleRes, int messageRes) {
        ErrorDialogs.dismiss(getSupportFragmentManager());
        ErrorDialogs.create(this, titleRes, messageRes).show(getSupportFragmentManager());
    }

    /**
     * A null status picks the not-connected-yet texts, BILLING_UNAVAILABLE its own texts, and
     * every other status the connection-failed texts.
     */
    private void showErrorDialog(BillingStatus status) {
        if (status == null) {
            showDialog(R.string.dialog_billing_notConnectedYet_title, R.string.dialog_billing_notConnectedYet_text);
        } else {
            if (status == BillingStatus.BILLING_UNAVAILABLE) {
                showDialog(R.string.dialog_billing_unavailable_title, R.string.dialog_billing_unavailable_text);
            } else {
                showDialog(R.string.dialog_billing_connectionFailed_title, R.string.dialog_billing_connectionFailed_text);
            }
        }
    }

    /**
     * Same routing as the position-based flow, with the auto-subscribe argument set to true.
     */
    public void launchSubscriptionPurchaseFlowWithCheck(int itemId) {
        launchSubscriptionPurchaseFlow(itemId, true);
    }

    /**
     * Sets the initial flag directly, without the hook or a refresh event. Example: a stored
     * active flag with an end time one hour in the past yields false, because isAfterNow is false.
     */
    @Override
    protected void onBeforeViewsInitialized(DatabaseResult<Bundle> databaseResult) {
        super.onBeforeViewsInitialized(databaseResult);

        accountCredentialsHolder = CredentialsProvider.get(this);

        AbstractInstant subscriptionDateTime = new DateTime(accountCredentialsHolder.getSubscriptionEndDateTime(),
                DateTimeZone.UTC);
        isSubscriptionPurchased = accountCredentialsHolder.isSubscriptionActive() &&
                subscriptionDateTime.isAfterNow();


        checkSubscriptionObservableHolderFragment = ObservableHolderFragment.restoreOrCreate(this,
                String.format(CHECK_SUBSCRIPTION_OBSERVABLE__TAG_TEMPLATE, this.getClass().getSimpleName()));
    }

    @Override
    protected void onPause() {
        // Only unsubscribes and keeps the observable, so onResume can resubscribe to a check still
        // in progress.
        checkSubscriptionObservableHolderFragment.unsubscribe();

        super.onPause();

        // The loading dialog is closed here so it does not outlive the visible activity.
        if (mDialogLoading != null) {
            if (mDialogLoading.isShowing()) {
                mDialogLoading.dismiss();
            }
        }
    }

    @Override
    protected void onQueryPurchasesFinished(Purchase purchase) {
        // Kept for subclasses before the status check runs on it; purchase may be null when
        // nothing was found.
        mLastPurchase = purchase;
        checkSubscriptionStatus(purchase);
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Recomputes the flag on each resume, which can call onSubscriptionStatusChanged before
        // any server answer arrives.
        prepareInapps(false);
        restoreSubscriptionStatus();
        // Resubscribes only when a check is pending and a user is still signed in.
        if (checkSubscriptionObservableHolderFragment.hasObservable() && accountCredentialsHolder.isAuthenticated()) {

            // If the check was started for another user, e.g. id 7 while id 9 is now signed in, it
            // is discarded instead of resumed.
            if (mLastSubscribedUserId != 0 && mLastSubscribedUserId != accountCredentialsHolder.getUserId()) {

                checkSubscriptionObservableHolderFragment.unsubscribeAndResetObservable();
                return;
            }
            checkSubscriptionObservableHolderFragment.subscribe(this, new CheckSubscriptionObserver());
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    protected abstract void onSubscriptionStatusChanged();

    /**
     * The user counts as purchased if the app-level store purchase is set or NetworkStatus reports
     * an active subscription for the stored credentials.
     */
    protected void restoreSubscriptionStatus() {

        boolean isSubscriptionPurchasedOnGooglePlay = NetworkStatus.hasActiveSubscription(this, accountCredentialsHolder);
        updateSubscriptionPurchasedState(VceSimulatorApplication.isPurchasedOnGooglePlay() ||
                isSubscriptionPurchasedOnGooglePlay);
    }

    /**
     * Single point that turns a new value into the hook call and a RefreshEvent; passing the
     * current value does nothing.
     */
    protected void updateSubscriptionPurchasedState(boolean isPurchased) {
        AbstractInstant subscriptionDateTime = new DateTime(accountCredentialsHolder.getSubscriptionEndDateTime(),
                DateTimeZone.UTC);
        if (getAccountCredentialsHolder().isSubscriptionActive())
            subscriptionDateTime.isAfterNow();

        // Compared with the cached field, so repeated calls with the same value trigger no
        // callbacks.
        if (isSubscriptionPurchased != isPurchased) {
            isSubscriptionPurchased = isPurchased;
            onSubscriptionStatusChanged();

            postEvent(new RefreshEvent());
        }
    }

    /**
     * Receives the server's purchase and subscription answer for the check started in
     * checkSubscriptionStatus.
     */
    private class CheckSubscriptionObserver implements Observer<ConnectionPair> {

        @Override
        public void onNext(ConnectionPair pair) {

            PurchaseInfo purchaseInfo = pair.getFirst();
            // Only a valid purchase info updates the subscription id and marks the purchase as
            // refreshed.
            if (purchaseInfo != null && purchaseInfo.isValid()) {

                peekAccountCredentialsHolder(SubscriptionBillingActivity.this).
                        setSubscriptionId(purchaseInfo.getSubscriptionId());
                peekAccountCredentialsHolder(SubscriptionBillingActivity.this).
                        setPurchasedRefreshed(true);
            }

            SubscriptionsResponse subscriptionsInfo = pair.getSecond();
            boolean isSubscriptionPurchased = subscriptionsInfo.isSubscriptionActive();

            // The active flag is always written, but start and end times only when the server
            // reports an active subscription.
            accountCredentialsHolder.setSubscriptionActive(isSubscriptionPurchased);
            if (isSubscriptionPurchased) {

                accountCredentialsHolder.setSubscriptionEndDateTime(subscriptionsInfo.getEndDateTime());
                accountCredentialsHolder.setSubscriptionStartDateTime(subscriptionsInfo.getStartDateTime());

                // This sets the field directly before the call below, so
                // updateSubscriptionPurchasedState then sees an equal value and neither calls the
                // hook again nor posts a RefreshEvent.
                if (peekSubscriptionPurchased(SubscriptionBillingActivity.this) != isSubscriptionPurchased) {

                    setSubscriptionPurchasedFlag(SubscriptionBillingActivity.this, isSubscriptionPurchased);
                    onSubscriptionStatusChanged();

                }
            }

            // An inactive answer does not clear the cached flag here; only the stored active flag
            // in the holder becomes false.
            if (isSubscriptionPurchased) {
                updateSubscriptionPurchasedState(isSubscriptionPurchased);
            }

            if (peekDialogLoading(SubscriptionBillingActivity.this) != null) {
                if (peekDialogLoading(SubscriptionBillingActivity.this).isShowing()) {
                    peekDialogLoading(SubscriptionBillingActivity.this).dismiss();
                }
            }

            checkForReimportAll();
        }

        @Override
        public void onCompleted() {
            // Completion and error both set mReadyToUnsubscribe, marking the check as finished.
            setReadyToUnsubscribe(SubscriptionBillingActivity.this, true);
        }

        @Override
        public void onError(Throwable e) {
            System.out.println("!!! CheckSubscriptionObserver onError " + e.getMessage());
            // On failure the stored credentials keep their previous values; ErrorHandler reports
            // the error and the loading dialog is closed.
            ErrorHandler.handle(SubscriptionBillingActivity.this, e);
            setReadyToUnsubscribe(SubscriptionBillingActivity.this, true);

            if (peekDialogLoading(SubscriptionBillingActivity.this) != null) {
                if (peekDialogLoading(SubscriptionBillingActivity.this).isShowing()) {
                    peekDialogLoading(SubscriptionBillingActivity.this).dismiss();
                }
            }
        }
    }
}
