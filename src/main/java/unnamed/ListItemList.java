/*
 * List of ListItem values, passing false to BaseList's constructor.
 */
package unnamed;

public final class ListItemList extends BaseList<ListItem> {

    public ListItemList() {
        super(false);
    }
}
