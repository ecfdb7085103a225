/*
 * ScrollView that can smoothly bring any descendant into view, however deeply it is nested.
 * scrollToDeepChild walks up the parent chain summing each view's left and top to find the child's
 * position inside this view's content. It builds a rectangle from that point and the child's size,
 * then asks the ScrollView base how far to scroll.
 */
package com.bradebex.vcesimulator.view;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ScrollView;

public class DeepScrollView extends ScrollView {
    public DeepScrollView(Context context) {
        super(context);
    }

    public DeepScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DeepScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Adds child's left and top to offset, then repeats with the parent until the parent is this
     * scroll view. The child must lie inside this view, since reaching this view is the only way
     * the recursion ends. Example: a child at top 20 inside a container at top 300 gives offset.y
     * 320.
     */
    private void getDeepChildOffset(ViewParent parent, View child, Point offset) {
        ViewGroup parentGroup = (ViewGroup) parent;
        offset.x += child.getLeft();
        offset.y += child.getTop();

        if (equals(parentGroup)) {
            return;
        }

        getDeepChildOffset(parentGroup.getParent(), parentGroup, offset);
    }

    private int getDeepChildTopMargin(View view) {
        int topMargin = 0;
        // A child whose layout params carry no margins counts as having a top margin of zero.
        if (view.getLayoutParams() instanceof MarginLayoutParams) {
            MarginLayoutParams layoutParams = (MarginLayoutParams) view.getLayoutParams();
            topMargin = layoutParams.topMargin;
        }
        return topMargin;
    }

    public void scrollToDeepChild(View child) {
        Point offset = new Point();
        getDeepChildOffset(child.getParent(), child, offset);
        Rect r = new Rect(offset.x, offset.y - getDeepChildTopMargin(child), offset.x + child.getWidth(),
                offset.y + child.getHeight());
        // The child's top margin, if any, is part of the rectangle, so a child already on screen
        // does not scroll and one above keeps its margin in view.
        smoothScrollBy(0, computeScrollDeltaToGetChildRectOnScreen(r));
    }
}
