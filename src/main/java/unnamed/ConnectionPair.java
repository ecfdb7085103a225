/*
 * Holds a PurchaseInfo and a SubscriptionsResponse together as one unchangeable value; neither
 * argument is checked, so either may be null.
 */
package unnamed;

public class ConnectionPair {
    private final PurchaseInfo first;
    private final SubscriptionsResponse second;

    public ConnectionPair(PurchaseInfo first, SubscriptionsResponse second) {
        this.first = first;
        this.second = second;
    }

    public PurchaseInfo getFirst() {
        return first;
    }

    public SubscriptionsResponse getSecond() {
        return second;
    }
}
