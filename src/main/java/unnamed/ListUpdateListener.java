/*
 * Receives position-based notices of items inserted, removed, moved, or changed with a payload.
 */
package unnamed;

public interface ListUpdateListener {
    void onInserted(int position, int count);

    void onRemoved(int position, int count);

    void onMoved(int fromPosition, int toPosition);

    void onChanged(int position, int count, Object payload);
}
