package unnamed;

/**
 * Carries out the move of an item (see ChangeListener.onItemMoved).
 */
public interface MoveTarget {

    void moveTo(int newPosition);
}
