/* STAND-IN for AndroidX's LruCache (the served androidx.collection.LruCache does the work): only the members unnamed.TypefaceLoader calls. */
package unnamed;

import androidx.collection.LruCache;

/**
 * Keeps at most maxSize entries, dropping the least recently used first.
 */
public class MemoryCache<K, V> extends LruCache<K, V> {
    public MemoryCache(int maxSize) {
        super(maxSize);
    }
}
