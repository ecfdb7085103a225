package unnamed;

/**
 * Stand-in for the store billing library's purchase (see SyncManager). The stand-in store makes
 * none; only test code creates one.
 */
public class Purchase {

    private final String productId;
    private final String purchaseToken;

    Purchase(String productId, String purchaseToken) {
        this.productId = productId;
        this.purchaseToken = purchaseToken;
    }

    public String getProductId() {
        return productId;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }
}
