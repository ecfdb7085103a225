package unnamed;

import java.io.Serializable;

/**
 * Empty serializable marker type.
 */
public final class SerializableMarker implements Serializable {
}
