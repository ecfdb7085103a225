package com.bradebex.vcesimulator.view;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager that tells its page listeners whether a page change comes from restoring saved
 * state (isRestoringInstanceState() is true during it) rather than from the user.
 */
public class ViewPagerEx extends ViewPager {

    private boolean restoringInstanceState;
    /**
     * Saved state came before the adapter: ViewPager moves to the saved page when the adapter is
     * set.
     */
    private boolean restorePending;

    public ViewPagerEx(Context context) {
        super(context);
    }

    public ViewPagerEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isRestoringInstanceState() {
        return restoringInstanceState;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        restoringInstanceState = true;
        try {
            super.onRestoreInstanceState(state);
        } finally {
            restoringInstanceState = false;
        }
        restorePending = getAdapter() == null;
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        if (!restorePending || adapter == null) {
            super.setAdapter(adapter);
            return;
        }
        restorePending = false;
        restoringInstanceState = true;
        try {
            super.setAdapter(adapter);
        } finally {
            restoringInstanceState = false;
        }
    }
}
