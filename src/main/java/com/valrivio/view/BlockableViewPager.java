/*
 * A ViewPager whose touch paging can be switched off. While the flag is set, both the intercept
 * and touch handlers return false without calling into ViewPager, so a swipe never starts a page
 * change.
 */
package com.valrivio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class BlockableViewPager extends ViewPager {

    private boolean shouldBlockSwipeEvents;

    public BlockableViewPager(Context context) {
        super(context);
    }

    public BlockableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Short-circuit evaluation skips ViewPager's handling entirely while blocked.
        return !shouldBlockSwipeEvents && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !shouldBlockSwipeEvents && super.onTouchEvent(ev);
    }

    public void setBlockSwipeEvents(boolean block) {
        this.shouldBlockSwipeEvents = block;
    }

    public boolean shouldBlockSwipeEvents() {
        return shouldBlockSwipeEvents;
    }
}
