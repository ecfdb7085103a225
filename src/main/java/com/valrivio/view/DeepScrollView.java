/*
 * A ScrollView that smoothly scrolls so that a descendant at any nesting depth becomes visible.
 * scrollToDeepChild adds up left and top offsets along the parent chain until it reaches this
 * view. It then builds the descendant's rectangle in this view's content coordinates and lets
 * ScrollView compute the vertical delta.
 */
package com.valrivio.view;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ScrollView;

/**
 * ScrollView that can scroll to a descendant nested at any depth.
 */
public class DeepScrollView extends ScrollView {

    public DeepScrollView(Context context) {
        super(context);
    }

    public DeepScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DeepScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Adds the view's position within its parent, then recurses with the parent, stopping once the
     * child directly under this view has been added. For example, a child at top 40 inside a
     * container at top 100 gives y = 140. Every ancestor up to this view must be a ViewGroup.
     */
    private void getDeepChildOffset(ViewParent viewParent, View view, Point point) {
        ViewGroup parentGroup = (ViewGroup) viewParent;

        point.x += view.getLeft();
        point.y += view.getTop();

        if (equals(parentGroup)) {
            return;
        }

        getDeepChildOffset(parentGroup.getParent(), parentGroup, point);
    }

    private int getDeepChildTopMargin(View descendant) {
        // Layout params without margins contribute a margin of 0.
        if (descendant.getLayoutParams() instanceof MarginLayoutParams) {
            MarginLayoutParams mlp = (MarginLayoutParams) descendant.getLayoutParams();
            return mlp.topMargin;
        }
        return 0;
    }

    public void scrollToDeepChild(View descendant) {
        Point offset = new Point();
        getDeepChildOffset(descendant.getParent(), descendant, offset);

        // Subtracting the top margin stretches the rectangle upward by that margin.
        int dy = computeScrollDeltaToGetChildRectOnScreen(
                new Rect(offset.x, offset.y - getDeepChildTopMargin(descendant),
                        offset.x + descendant.getWidth(), offset.y + descendant.getHeight()));

        // The top margin is part of the rectangle, so the delta already keeps it on screen.
        smoothScrollBy(0, dy);
    }
}
