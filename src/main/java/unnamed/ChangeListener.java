/*
 * Callback contract for changes to positioned items: hooks run before a change, before a removal
 * and on a move, and a notification runs after a change.
 */
package unnamed;

import java.util.List;

public interface ChangeListener {
    // Default listener that allows every change.
    ChangeListener NO_OP = new ChangeListener() {
        @Override
        public void onChange(int position, ChangeData data) {
        }

        @Override
        public boolean onBeforeChange(int position, List<ItemData> items) {
            return true;
        }

        @Override
        public boolean onBeforeRemove(int position, List<ItemData> items, boolean flag) {
            return true;
        }

        @Override
        public boolean onItemMoved(int position, MoveTarget target, int newPosition, boolean flag) {
            // Unlike the other no-op hooks, this one acts: it asks the target to move to
            // newPosition before returning true.
            target.moveTo(newPosition);
            return true;
        }
    };

    void onChange(int position, ChangeData data);

    boolean onBeforeChange(int position, List<ItemData> items);

    boolean onBeforeRemove(int position, List<ItemData> items, boolean flag);

    boolean onItemMoved(int position, MoveTarget target, int newPosition, boolean flag);
}
