package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the store billing library's facade (an in-app-purchase connector over the store's
 * billing client; neither is served here). It acts as a store where this user has bought nothing:
 * a new listener gets the store's prices for the subscriptions asked for and then "no
 * subscription"; nothing is ever restored; every purchase attempt fails through the listener with
 * the store's "billing unavailable" code. Only test code can make it report a purchase, through
 * the listeners it holds.
 */
public class SyncManager {

    /** The store's "billing unavailable" response code. */
    static final int BILLING_UNAVAILABLE = 3;

    /** The stand-in store's price list (USD) for the subscription products it sells. */
    private static final Map<String, Double> PRICE_LIST = new HashMap<>();

    static {
        PRICE_LIST.put("monthly_subscription", 9.99);
        PRICE_LIST.put("quarterly_subscription", 24.99);
        PRICE_LIST.put("semiannual_subscription", 44.99);
        PRICE_LIST.put("annual_subscription", 79.99);
    }

    private static final String TAG = "SyncManager";

    final List<BillingListener> listeners = new ArrayList<>();
    private final List<String> subscriptionIds;
    private final boolean logging;
    private final Handler mainThread = new Handler(Looper.getMainLooper());

    public SyncManager(Context context, List<String> nonConsumableIds, List<String> consumableIds,
                       List<String> subscriptionIds, String licenceKey, boolean logging) {
        this.subscriptionIds = new ArrayList<>(subscriptionIds);
        this.logging = logging;
    }

    public void addListener(final BillingListener listener) {
        listeners.add(listener);
        final Map<String, List<SkuDetails>> prices = new LinkedHashMap<>();
        for (String id : subscriptionIds) {
            Double amount = PRICE_LIST.get(id);
            if (amount != null) {
                List<SkuDetails> details = new ArrayList<>();
                details.add(new SkuDetails(String.format(Locale.US, "$%.2f", amount), amount, "USD"));
                prices.put(id, details);
            }
        }
        mainThread.post(() -> {
            if (listeners.contains(listener)) {
                listener.onPricesUpdated(prices);
                listener.onSubscriptionNull();
            }
        });
    }

    public void removeListener(BillingListener listener) {
        listeners.remove(listener);
    }

    public void startPurchase(Activity activity, String productId, String obfuscatedAccountId, String obfuscatedProfileId) {
        log("purchase of " + productId + " refused: billing unavailable");
        final List<BillingListener> current = new ArrayList<>(listeners);
        mainThread.post(() -> {
            for (BillingListener listener : current) {
                listener.onPurchaseFailed(null, BILLING_UNAVAILABLE);
            }
        });
    }

    public void dispose() {
        listeners.clear();
    }

    private void log(String message) {
        if (logging) {
            Log.d(TAG, message);
        }
    }
}
