/*
 * Key-value store contract: lookup, containment test, enabled flag, and storing a string value
 * with a ttl and event category.
 */
package unnamed;

public interface StorageBackend {

  StoredValue lookup(String key);

  boolean isEnabled();

  boolean contains(String key);

  void store(String key, String value, long ttl, EventCategory eventCategory);
}
