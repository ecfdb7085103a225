package unnamed;

/**
 * Stand-in for the store billing library's product types (see SyncManager).
 */
public enum ProductType {
    SUBSCRIPTION
}
