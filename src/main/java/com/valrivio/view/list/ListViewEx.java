package com.valrivio.view.list;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.Adapter;
import android.widget.Checkable;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * An enhanced ListView that adds extra functionality to helping manipulating
 * checked (selected) items.
 */
public class ListViewEx extends ListView {

    public ListViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListViewEx(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ListViewEx(Context context) {
        super(context);
    }

    /**
     * Framework count of checked positions. It includes positions whose adapter item is null, so
     * it can be larger than getCheckedItemCount(transformer).
     */
    public int getCheckedItemCount() {
        return super.getCheckedItemCount();
    }

    /**
     * Builds the whole filtered list only to count it. Null adapter items, and items the
     * transformer maps to null, are not counted.
     */
    public int getCheckedItemCount(ItemTransformer<?, ?> transformer) {
        if (transformer == null) {
            return getCheckedItems().size();
        } else {
            return getCheckedItems(transformer).size();
        }
    }

    /**
     * Get the current checked (selected) items from a list. Requires
     * CHOICE_MODE_MULTIPLE.
     *
     * @param <F>         The type for the implicit Adapter Item.
     * @param <T>         The type for the resulting list.
     * @param transformer An Item transformer used to parse then add a result
     *                    to the result list or completely ignore the item from
     *                    being added.
     * @return A parsed and transformed list of only checked items.
     */
    public <F, T> List<T> getCheckedItems(ItemTransformer<F, T> transformer) {
        final List<T> checkedItems = new ArrayList<>();
        final Adapter adapter = getAdapter();
        // Null when the choice mode is CHOICE_MODE_NONE; the result is then an empty list.
        final SparseBooleanArray checkedItemPositions = getCheckedItemPositions();

        if (adapter != null && checkedItemPositions != null) {
            // Only positions below getCount() are read, so stale checked entries beyond the
            // current count are ignored.
            for (int position = 0; position < getCount(); position++) {
                if (checkedItemPositions.get(position, false)) {
                    //Try to add any "checked" item to the result list, and
                    //do so after it has been parsed and transformed into
                    //some arbitrary value.
                    final F item = (F) adapter.getItem(position);

                    if (item != null) {
                        final T transformed = transformer.transform(item);

                        //A null result means the transformer chose not to
                        //add the "checked" item to the result list.
                        if (transformed != null) {
                            checkedItems.add(transformed);
                        }
                    }
                }
            }
        }

        return (checkedItems);
    }

    /**
     * Get the current checked (selected) items from a list. Requires
     * CHOICE_MODE_MULTIPLE.
     *
     * @param <T> The type to cast the items in the list to.
     * @return A casted list of only checked items.
     */
    public <T> List<T> getCheckedItems() {
        // The identity transformer keeps every non-null item, in position order.
        return (getCheckedItems(new DefaultItemTransformer<T>()));
    }

    /**
     * Get a ListAdapter that is casted to the type specified.
     *
     * @param <T> The type to cast the ListAdapter to.
     * @return A casted ListAdapter.
     */
    public <T extends ListAdapter> T getTypedAdapter() {
        // Unchecked cast: a mismatch fails where the caller assigns the result, not here.
        return ((T) getAdapter());
    }

    /**
     * Checks if any items in the list have been checked or not.
     *
     * @return True if at least one item has been checked, otherwise false.
     */
    public boolean hasCheckedItems() {
        // Uses the framework count, so positions with null items still count.
        return (getCheckedItemCount() > 0);
    }

    public boolean isMultipleChoiceModeEnabled() {
        return (getChoiceMode() == ListView.CHOICE_MODE_MULTIPLE);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public boolean isMultipleModalChoiceModeEnabled() {
        return (getChoiceMode() == ListView.CHOICE_MODE_MULTIPLE_MODAL);
    }

    public boolean isNoneChoiceModeEnabled() {
        return (getChoiceMode() == ListView.CHOICE_MODE_NONE);
    }

    public boolean isSinlgeChoiceModeEnabled() {
        return (getChoiceMode() == ListView.CHOICE_MODE_SINGLE);
    }

    /**
     * Ignored in CHOICE_MODE_NONE. In CHOICE_MODE_SINGLE each call replaces the last, leaving only
     * the final position checked.
     */
    public void checkAllItems() {
        final int count = getCount();

        for (int position = 0; position < count; position++) {
            setItemChecked(position, true);
        }
    }

    /**
     * Reset any checked items that may have been checked (selected).
     */
    public void resetCheckedItems() {
        //Default behavior for the clearChoices clears the list of selected
        //items, but doesn't seem to reset the actual visible items (at least
        //for multiple choice modes). So to be explicit, the visible checkable
        //rows are reset as well.
        clearChoices();

        // Only attached rows are covered; off-screen rows are not touched here.
        final int rowCount = getChildCount();

        for (int row = 0; row < rowCount; row++) {
            final View nextChild = getChildAt(row);

            //If the Child has checked functionality, then ensure it's
            //unchecked.
            if (nextChild instanceof Checkable) {
                ((Checkable) nextChild).setChecked(false);
            }
        }
    }

    public void uncheckAllItems() {
        // setItemChecked changes this same array during the loop. Walking by position with a false
        // default, rather than by index, keeps entries from being skipped.
        final SparseBooleanArray checkedItemPositions = getCheckedItemPositions();

        if (checkedItemPositions != null) {
            for (int position = 0; position < getCount(); position++) {
                if (checkedItemPositions.get(position, false)) {
                    setItemChecked(position, false);
                }
            }
        }
    }

    public void invertCheckedItems() {
        // Same choice-mode limits as checkAllItems; in CHOICE_MODE_SINGLE the result is not a true
        // inversion.
        final int count = getCount();

        for (int position = 0; position < count; position++) {
            setItemChecked(position, !isItemChecked(position));
        }
    }

    /**
     * An Item Transformer capable of transforming a type into a result, or
     * completely ignore the parsed type and not transform it into a result.
     *
     * @param <F> The type to transform.
     * @param <T> The result to return from the transformation.
     */
    public static interface ItemTransformer<F, T> {

        /**
         * Transform the specified {@code fromType} instance into an instance of
         * {@code toType} or null the implementation would prefer not to add a
         * value to the result list.
         *
         * @param fromType The instance to transform.
         * @return A transformed instance of {@code fromType} or if he
         * implementation doesn't want it to be added to the result list.
         */
        public T transform(F fromType);

    }

    /**
     * Returns the same instance without any transformations or null results.
     * <p/>
     * <p>Allows using the ItemTransformer once both explicit type declarations;
     * otherwise the cast would need to be explicit.</p>
     *
     * @param <T> The type to transform with.
     * @see com.valrivio.view.list.ListViewEx.ItemTransformer
     */
    private static final class DefaultItemTransformer<T> implements ItemTransformer<T, T> {

        @Override
        public T transform(T fromType) {
            // Never turns a non-null item into null, so no checked non-null item is dropped.
            return (fromType);
        }

    }

}
