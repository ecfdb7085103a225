package com.valrivio.view.list;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * An Adapter that facilitates the proper behaviors for handling Checkables
 * and their selection/checked (un)modified states.
 */
public abstract class MultiChoiceAdapter<T extends View, I> extends BaseAdapter {

    /**
     * Only one listener; setting another replaces it, and null turns callbacks off.
     */
    private OnListItemCheckableViewClickedListener onListItemCheckableViewClickedListener;

    /**
     * Create the View (but don't bind it once) that will be used as a list item.
     *
     * @param position The position to create the View on.
     * @param parent   The parent the View will be associated with.
     * @return The created View where the underlying data will be bound.
     */
    protected abstract T createView(int position, ViewGroup parent);

    /**
     * Take the position and the View create in the
     * {@link #createView(int, android.view.ViewGroup)} method and bind the
     * view to some underlying data.
     *
     * @param itemView The View to bind the data at the specified position on.
     * @param position The position to get the data from and displayed on the
     *                 itemView.
     */
    protected abstract void bindView(T itemView, int position);

    @Override
    public abstract I getItem(int position);

    public void setOnListItemCheckableViewClickedListener(OnListItemCheckableViewClickedListener onListItemCheckableViewClickedListener) {
        this.onListItemCheckableViewClickedListener = onListItemCheckableViewClickedListener;
    }

    /**
     * Safe to call with no listener set.
     */
    protected void callOnListItemCheckableViewClickedListener(int position) {
        if (onListItemCheckableViewClickedListener != null) {
            onListItemCheckableViewClickedListener.onListItemCheckableViewClicked(position);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Assumes every recycled view is a T. A view of another class fails when bindView receives
        // it.
        T itemView = (T) convertView;

        // createView runs only when there is no view to recycle; bindView runs on every call.
        if (itemView == null) {
            itemView = createView(position, parent);
        }

        bindView(itemView, position);

        if (itemView instanceof CheckableViewResolver) {
            final View checkableView = ((CheckableViewResolver) itemView).resolveCheckableView();

            if (checkableView != null) {
                // A new listener replaces the one left from the row's previous position, so a
                // recycled view reports its current position.
                checkableView.setOnClickListener(new ListItemCheckableViewClickListener(position));
            }
        }

        return itemView;
    }

    private class ListItemCheckableViewClickListener implements View.OnClickListener {

        private final int position;

        private ListItemCheckableViewClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            callOnListItemCheckableViewClickedListener(position);
        }

    }
}
