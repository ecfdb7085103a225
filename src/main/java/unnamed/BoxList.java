package unnamed;

import java.util.ArrayList;

/**
 * An ordered list of the parts of an exam item (boxes, nodes, exhibits, images).
 */
public class BoxList<T> extends ArrayList<T> {

    public void addItem(T item) {
        add(item);
    }

    /**
     * Puts the item at the index, moving the ones from there on by one.
     */
    public void insert(T item, int index) {
        add(index, item);
    }
}
