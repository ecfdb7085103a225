package unnamed;

/**
 * Both fields are final; the constructor accepts null for either without checking.
 */
public class ConnectionPair {
    private final SubscriptionsRequest first;
    private final SubscriptionsResponse second;

    public ConnectionPair(SubscriptionsRequest first, SubscriptionsResponse second) {
        this.first = first;
        this.second = second;
    }

    public SubscriptionsRequest getFirst() {
        return first;
    }

    public SubscriptionsResponse getSecond() {
        return second;
    }
}
