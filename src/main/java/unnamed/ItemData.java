package unnamed;

/**
 * One item handed to a ChangeListener before a change or removal.
 */
public interface ItemData {
}
