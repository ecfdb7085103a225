package unnamed;

import java.util.Map;

/**
 * Creates maps (see MapFactory).
 */
public interface MapProvider {

    @SuppressWarnings("rawtypes")
    Map createMap(int capacity);
}
