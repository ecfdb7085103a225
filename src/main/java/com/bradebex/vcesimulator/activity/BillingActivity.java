/*
 * Adds subscription billing on top of the base activity. prepareInapps sets up the application's
 * sync manager and hands it one listener, built once per activity. That listener stores prices in
 * shared preferences, records on the application whether a purchase exists, and passes purchases
 * to onQueryPurchasesFinished for subclasses. Purchase flows go through the same manager, and the
 * stored "subscription_text_part_updated" marker tells whether prices have arrived.
 */
package com.bradebex.vcesimulator.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Toast;

import com.bradebex.vcesimulator.R;
import com.bradebex.vcesimulator.app.VceSimulatorApplication;

import java.util.List;
import java.util.Map;

import unnamed.BillingListener;
import unnamed.DatabaseResult;
import unnamed.ProductType;
import unnamed.Purchase;
import unnamed.SkuDetails;

public abstract class BillingActivity extends BaseActivity {

    private BillingListener mSubscribeListener;

    /**
     * Forwards to the inherited onActivityResult; onActivityResult below calls it after its own
     * super call.
     */
    protected void handleActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public boolean isBillingServiceConfiguredCorrectly2() {
        // Reads the marker that onPricesUpdated sets to "1", falling back to a string resource;
        // the value must parse as a long or a NumberFormatException is thrown, and only a positive
        // number counts as configured.
        String textPart = PreferenceManager.getDefaultSharedPreferences(this)
                .getString("subscription_text_part_updated", getResources().getString(R.string.subscription_text_part_updated));
        if (Long.parseLong(textPart) > 0) {
            return true;
        }
        return false;
    }

    protected void launchPurchaseFlow(String sku, ProductType productType, String extraData) {
        // Without a sync manager, the user only gets a toast asking to try again.
        if (VceSimulatorApplication.getSyncManager() != null) {
            // Only subscription products start a purchase; any other type does nothing.
            if (productType == ProductType.SUBSCRIPTION) {
                VceSimulatorApplication.getSyncManager().startPurchase(BillingActivity.this, sku, null, null);
            }
        } else {
            Toast.makeText(this, "Inapp purchases are not ready. Please, try again", Toast.LENGTH_SHORT).show();
        }
    }

    protected void launchSubscriptionPurchaseFlow(String sku, String extraData) {
        launchPurchaseFlow(sku, ProductType.SUBSCRIPTION, extraData);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onBeforeViewsInitialized(DatabaseResult<Bundle> savedInstanceState) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs after the base onCreate has set the layout, so the root container can be found and
        // given the window insets.
        View rootView = findViewById(R.id.container_root);
        setRootInsets(rootView);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    protected abstract void onQueryPurchasesFinished(Purchase purchase);

    @Override
    protected void onResume() {
        super.onResume();
    }


    private BillingListener getSubscribeListener() {
        BillingListener billingListener = new BillingListener() {
            @Override
            public void onPricesUpdated(Map<String, ? extends List<SkuDetails>> skuDetails) {
                // An empty price map leaves the stored prices and the marker untouched.
                if (skuDetails.size() > 0) {
                    final SharedPreferences prefs = androidx.preference.PreferenceManager.getDefaultSharedPreferences(BillingActivity.this);
                    SharedPreferences.Editor editor = prefs.edit();

                    // Only ids listed in subscriptionProductIds are stored; for each one, the
                    // first details entry gives three strings under keys suffixed with that id.
                    for (String s : VceSimulatorApplication.subscriptionProductIds) {
                        if (skuDetails.containsKey(s)) {
                            SkuDetails skuDetail = skuDetails.get(s).get(0);
                            String price = skuDetail.a();
                            String currency = skuDetail.c();
                            // The value from b() is scaled by 1E06 and truncated to a long; for
                            // example, 2.5 becomes 2500000.
                            String priceMicros = "" + (long) (skuDetail.b() * 1E06);
                            editor.putString("inapp_" + s, price + "");
                            editor.putString("inapp_price_currency_code_" + s, currency + "");
                            editor.putString("inapp_price_amount_micros_" + s, priceMicros + "");
                        }
                    }
                    editor.putString("subscription_text_part_updated", "1");
                    // commit writes synchronously, so the marker can be read as soon as this
                    // returns.
                    editor.commit();
                }
            }

            @Override
            public void onSubscriptionPurchased(Purchase purchase) {
                // Both a purchase and a restore record a purchase on the application and hand it
                // to the subclass.
                VceSimulatorApplication.setPurchasedOnGooglePlay(true);
                onQueryPurchasesFinished(purchase);
            }

            @Override
            public void onSubscriptionNull() {
                // A missing subscription or a failed purchase clears the application-wide purchase
                // flag.
                VceSimulatorApplication.setPurchasedOnGooglePlay(false);
            }

            @Override
            public void onPurchaseFailed(Purchase purchase, Integer errorCode) {
                VceSimulatorApplication.setPurchasedOnGooglePlay(false);
            }

            @Override
            public void onSubscriptionRestored(Purchase purchase) {
                VceSimulatorApplication.setPurchasedOnGooglePlay(true);
                onQueryPurchasesFinished(purchase);
            }
        };
        return billingListener;
    }

    public void prepareInapps(boolean init) {
        // The manager is initialised on every call with the given flag, while the listener is
        // built once and reused.
        VceSimulatorApplication.initSyncManager(getApplicationContext(), init);
        if (mSubscribeListener == null) {
            mSubscribeListener = getSubscribeListener();
        }
        VceSimulatorApplication.selectSyncItem(mSubscribeListener, init);
    }
}
