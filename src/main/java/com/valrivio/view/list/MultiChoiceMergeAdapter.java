/*
 * Reports clicks on the checkable part of a merged list's rows to one registered listener. Each
 * getView call takes the row from MergeAdapter, asks it for its checkable child if it implements
 * CheckableViewResolver, and binds a click listener holding that position. Clicks pass through
 * callOnListItemCheckableViewClickedListener, which does nothing while no listener is set.
 */
package com.valrivio.view.list;

import android.view.View;
import android.view.ViewGroup;

/**
 * A {@link MergeAdapter} that triggers a
 * {@link OnListItemCheckableViewClickedListener} callback whenever the
 * checkable View of a list item is clicked.
 */
public class MultiChoiceMergeAdapter extends MergeAdapter {

    private OnListItemCheckableViewClickedListener onListItemCheckableViewClickedListener;

    public void setOnListItemCheckableViewClickedListener(OnListItemCheckableViewClickedListener onListItemCheckableViewClickedListener) {
        this.onListItemCheckableViewClickedListener = onListItemCheckableViewClickedListener;
    }

    protected void callOnListItemCheckableViewClickedListener(int position) {
        if (onListItemCheckableViewClickedListener != null) {
            onListItemCheckableViewClickedListener.onListItemCheckableViewClicked(position);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView = super.getView(position, convertView, parent);

        if (itemView instanceof CheckableViewResolver) {
            final View checkableView = ((CheckableViewResolver) itemView).resolveCheckableView();

            if (checkableView != null) {
                // A fresh listener is attached on every call, so a recycled row reports the
                // position it was last bound to rather than an earlier one.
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
