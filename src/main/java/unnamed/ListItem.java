package unnamed;

/**
 * An item of a ListItemList.
 */
public interface ListItem {
}
