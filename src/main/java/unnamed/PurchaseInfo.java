package unnamed;

/**
 * The account server's verdict on a store purchase bound to the account: whether it holds, and
 * the server's id of the subscription it stands for.
 */
public class PurchaseInfo {

    private boolean valid;
    private int subscriptionId;

    public boolean isValid() {
        return valid;
    }

    public int getSubscriptionId() {
        return subscriptionId;
    }
}
