/*
 * An ItemContainer whose contents are exposed as a set of Encoding values.
 */
package unnamed;

import java.util.Set;

public interface ItemSet extends ItemContainer {
    Set<Encoding> getItems();
}
