package unnamed;

import android.widget.ListView;

import androidx.core.widget.AutoScrollHelper;

/** Scroll helper for {@link ListView}s. */
public class ListViewScrollHelper extends AutoScrollHelper {
    private final ListView listView;

    public ListViewScrollHelper(final ListView view) {
        super(view);
        this.listView = view;
    }

    @Override
    public boolean canTargetScrollHorizontally(int interval) {
        return false;
    }

    /**
     * The sign of interval gives the direction: positive means down, negative means up, zero means
     * none.
     */
    @Override
    public boolean canTargetScrollVertically(int interval) {
        ListView view = listView;

        int count = view.getCount();
        if (count == 0) {
            // We can not scroll anywhere if there is nothing to scroll.
            return false;
        } else {
            // Otherwise we follow this algorithm:
            int visibleChildCount = view.getChildCount();
            int firstVisibleChildIndex = view.getFirstVisiblePosition();
            // This index is exclusive. With first visible 10 and 5 children it is 15, meaning
            // items 10 to 14 are attached.
            int lastVisibleIndex = firstVisibleChildIndex + visibleChildCount;

            if (interval > 0) {
                // Scrolling down is only allowed if either the last visible child index has not yet
                // reached the last item in the adapter or the bottom of the last child view is
                // below the bottom of the list view.
                if (lastVisibleIndex < count
                        || view.getChildAt(visibleChildCount - 1).getBottom() > view.getHeight()) {
                    return true;
                } else {
                    return false;
                }
            } else if (interval < 0) {
                // Scrolling up is only allowed if either the first visible child index is not
                // already at the first item or the top of the first list view child is above the
                // top of the list view.
                if (firstVisibleChildIndex > 0 || view.getChildAt(0).getTop() < 0) {
                    return true;
                } else {
                    return false;
                }
            } else {
                // Without a direction there is nothing to scroll.
                return false;
            }
        }
    }


    @Override
    public void scrollTargetBy(int interval, int amount) {
        // interval is not used here; the sign of amount alone sets the direction in pixels.
        listView.scrollListBy(amount);
    }


}
