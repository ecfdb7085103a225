/*
 * ViewPager whose swiping can be switched off and on at run time. While the block flag is set,
 * both touch interception and the pager's own touch handling return false, so drags never turn
 * pages.
 */
package com.bradebex.vcesimulator.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class BlockableViewPager extends ViewPager {
    /**
     * Starts false, so a new pager swipes normally until setBlockSwipeEvents(true) is called.
     */
    private boolean shouldBlockSwipeEvents;

    public BlockableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BlockableViewPager(Context context) {
        super(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While blocked, the pager never steals a gesture from its children, so they still receive
        // taps and their own scrolls.
        return !shouldBlockSwipeEvents && super.onInterceptTouchEvent(ev);

    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Touches that no child takes reach the pager itself, which must not page either.
        return !shouldBlockSwipeEvents && super.onTouchEvent(ev);
    }

    public void setBlockSwipeEvents(boolean value) {
        this.shouldBlockSwipeEvents = value;
    }

    public boolean shouldBlockSwipeEvents() {
        return shouldBlockSwipeEvents;
    }
}
