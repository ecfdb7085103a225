/*
 * Creates HashMaps with the requested initial capacity and a load factor of 1.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public final class MapFactory implements MapProvider {

  @Override
  public final Map createMap(int capacity) {
    return new HashMap(
            /* capacity= */ capacity, /* loadFactor= */ 1);
  }
}
