/*
 * Lays out one line per adapter page, centred in the padded width, and measures itself to fit all
 * the lines plus the gaps and padding. The library's indicator also changes page on touches and
 * drags, but this one has no touch handling.
 */
package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Stand-in for ViewPagerIndicator's LinePageIndicator (com.viewpagerindicator, not served on Maven
 * Central at the version the app names). It draws one short line per page of the bound pager, the
 * current page's line in the selected colour, and hands the pager's page events on to the listener
 * set with {@link #setOnPageChangeListener}. Only the members the app calls.
 */
public class LinePageIndicator extends View implements ViewPager.OnPageChangeListener {

    private static final int UNSELECTED_COLOR = 0xFFBBBBBB;
    private static final int SELECTED_COLOR = 0xFF33B5E5;

    private final Paint paintUnselected = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintSelected = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float lineWidth;
    private final float gapWidth;
    private final float strokeWidth;

    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    private int currentPage;

    public LinePageIndicator(Context context) {
        this(context, null);
    }

    public LinePageIndicator(Context context, AttributeSet attrs) {
        // Colours and widths are fixed at 12, 4 and 2 density-scaled pixels. The attrs reach View
        // but are not read, unlike the library's indicator, which takes these values from its
        // styled attributes.
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        lineWidth = 12 * density;
        gapWidth = 4 * density;
        strokeWidth = 2 * density;
        paintUnselected.setColor(UNSELECTED_COLOR);
        paintUnselected.setStrokeWidth(strokeWidth);
        paintSelected.setColor(SELECTED_COLOR);
        paintSelected.setStrokeWidth(strokeWidth);
    }

    /**
     * Binds the indicator to a pager that already has its adapter; the pager's page events then
     * reach this indicator.
     */
    public void setViewPager(ViewPager view) {
        if (viewPager == view) {
            return;
        }
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        if (view.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        viewPager = view;
        viewPager.addOnPageChangeListener(this);
        currentPage = viewPager.getCurrentItem();
        invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    private int getPageCount() {
        PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getPageCount();
        int width = (int) Math.ceil(getPaddingLeft() + getPaddingRight() + count * lineWidth + Math.max(0, count - 1) * gapWidth);
        int height = (int) Math.ceil(getPaddingTop() + getPaddingBottom() + strokeWidth);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getPageCount();
        if (count == 0) {
            return;
        }
        float total = count * lineWidth + (count - 1) * gapWidth;
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - total) / 2f;
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            float start = left + i * (lineWidth + gapWidth);
            canvas.drawLine(start, y, start + lineWidth, y, i == currentPage ? paintSelected : paintUnselected);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        invalidate();
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }
}
