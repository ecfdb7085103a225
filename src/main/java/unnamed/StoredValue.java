package unnamed;

/**
 * A value that StorageBackend.lookup finds.
 */
public interface StoredValue {
}
