package unnamed;

import java.util.List;

/**
 * The attributes of a table's columns, one property record (see PropertyTable) per column
 * number; a column without attributes holds null.
 */
public class AttributeList {

    private final List<PropertyTable> items;

    public AttributeList(List<PropertyTable> items) {
        this.items = items;
    }

    public List<PropertyTable> getItems() {
        return items;
    }

    /**
     * Whether the column with this number has attributes.
     */
    public boolean containsIndex(int index) {
        return index >= 0 && index < items.size() && items.get(index) != null;
    }
}
