package unnamed;

import java.util.List;
import java.util.Map;

/**
 * Stand-in for the store billing library's listener (the library is not served here; see
 * SyncManager).
 */
public interface BillingListener {

    void onPricesUpdated(Map<String, ? extends List<SkuDetails>> skuDetails);

    void onSubscriptionPurchased(Purchase purchase);

    void onSubscriptionRestored(Purchase purchase);

    void onSubscriptionNull();

    void onPurchaseFailed(Purchase purchase, Integer errorCode);
}
