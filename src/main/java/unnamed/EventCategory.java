package unnamed;

/**
 * The event category a StorageBackend stores a value under.
 */
public interface EventCategory {
}
