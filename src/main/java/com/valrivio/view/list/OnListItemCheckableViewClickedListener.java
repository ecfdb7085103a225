package com.valrivio.view.list;

/**
 * A callback for whenever a list item's checkable View is clicked.
 */
public interface OnListItemCheckableViewClickedListener {

    /**
     * Handle when a ListItem's checkable View is clicked.
     *
     * @param position The ListItem position where the checkable View
     *                 is clicked; this is the row/data position, and not the
     *                 View's current position (depending on the current set of
     *                 visible rows).
     */
    public void onListItemCheckableViewClicked(int position);

}
