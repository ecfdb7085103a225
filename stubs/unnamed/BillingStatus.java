package unnamed;

/**
 * Stand-in for the store billing library's connection states (see SyncManager).
 */
public enum BillingStatus {
    BILLING_UNAVAILABLE
}
