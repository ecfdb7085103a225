/*
 * A Map that adds getByKey, a lookup that takes a key and returns a value.
 */
package unnamed;

import java.util.Map;

interface KeyedMap<K, V> extends Map<K, V> {

    V getByKey(K key);
}
