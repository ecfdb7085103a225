/* STAND-IN for AndroidX's SimpleArrayMap (the served androidx.collection.SimpleArrayMap does the work): only the members unnamed.TypefaceLoader calls. */
package unnamed;

import androidx.collection.SimpleArrayMap;

public class CompactMap<K, V> extends SimpleArrayMap<K, V> {
    public CompactMap() {
        super();
    }
}
