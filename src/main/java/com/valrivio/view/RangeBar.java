/*
 * A horizontal two-thumb slider that selects a sub-range [rangeStart, rangeEnd] inside bounds
 * [rangeMin, rangeMax]. Layout attributes supply a full-width bar, a highlight for the selection,
 * and one thumb drawable that is cloned for the second thumb. onSizeChanged lays the drawables
 * out, then updateRangeBarDrawableBounds maps the selection to pixels for the highlight and parks
 * each thumb on one of its edges. Touches turn an x position into a value, move whichever thumb is
 * nearest, swap thumb roles when one is dragged past the other, and report each change to an
 * optional listener.
 */
package com.valrivio.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import com.bradebex.vcesimulator.R;

public class RangeBar extends View {

    private static final String INSTANCE_STATE_SUPER_INSTANCE_STATE = "super_instance_state";
    private static final String INSTANCE_STATE_RANGE_MIN = "range_min";
    private static final String INSTANCE_STATE_RANGE_MAX = "range_max";
    private static final String INSTANCE_STATE_RANGE_START = "range_start";
    private static final String INSTANCE_STATE_RANGE_END = "range_end";

    /**
     * Upper bound used when the layout gives no maximum; the lower default is 0.
     */
    private static final int DEFAULT_RANGE_MAX_VALUE = 100;

    /**
     * Guards initialize so attributes are read at most once per instance.
     */
    private boolean alreadyInitialized;

    private Drawable barDrawable;
    private int barHeight;

    private Drawable rangeBarDrawable;
    private int rangeBarHeight;

    private Drawable rangeStartThumbDrawable;
    private Drawable rangeEndThumbDrawable;
    /**
     * Half the thumb width, used as an inset at both ends of the track so a thumb at either
     * extreme stays inside the padding.
     */
    private int thumbHalfWidth;
    private int thumbWidth;
    private int thumbHeight;

    private int rangeMin;
    private int rangeMax;
    private int rangeStart;
    private int rangeEnd;
    /**
     * Cached rangeMax - rangeMin, recomputed only in setRangeBounds; it is the divisor when
     * mapping values to pixels and back.
     */
    private int rangeDistance;

    /**
     * True while the finger moves rangeStart, false while it moves rangeEnd; updateSelectedRange
     * may flip it mid-drag.
     */
    private boolean dragRangeStart;
    /**
     * Thumb under the finger during a gesture, null otherwise; it decides which thumb gets pressed
     * state and which is drawn on top.
     */
    private Drawable currentThumbDrawable;

    private OnRangeBarSelectedRangeChangedListener onRangeBarSelectedRangeChangedListener;

    public RangeBar(final Context context) {
        super(context);
        initialize(null);
    }

    public RangeBar(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initialize(attrs);
    }

    public RangeBar(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        initialize(attrs);
    }

    /**
     * Stops a scrolling parent from intercepting the rest of the gesture once a thumb is touched.
     */
    private void attemptClaimDrag() {
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
    }

    /**
     * Maps an x coordinate to a value. The usable track starts thumbHalfWidth inside the left
     * padding and is that much shorter at each end; positions outside it clamp to 0 or 1. Example:
     * width 300, no padding and thumbHalfWidth 10 give a 280 px track from x=10, so x=150 yields
     * 140/280=0.5 and, with bounds 0..100, the value 50; x=5 yields rangeMin.
     */
    private int calculateProgressValueFromPoint(final float x) {
        final int width = getWidth() - getPaddingLeft() - getPaddingRight() - thumbHalfWidth * 2;
        final int paddingLeft = getPaddingLeft() + thumbHalfWidth;
        final float percentValue =
                x < paddingLeft ? 0f : (x > paddingLeft + width ? 1f : (x - paddingLeft) / width);

        return Math.round(rangeMin + percentValue * rangeDistance);
    }

    /**
     * Attributes are read by their index in the RangeBar styleable: 0 and 1 bar drawable and
     * height, 2 and 3 highlight drawable and height, 4 selected end, 5 max, 6 min, 7 selected
     * start, 8 thumb drawable, 9 its height, 10 its width.
     */
    private void initialize(final AttributeSet attrs) {
        if (alreadyInitialized) return;
        alreadyInitialized = true;

        if (attrs != null) {
            TypedArray attributes = getContext().obtainStyledAttributes(attrs,
                    R.styleable.RangeBar);

            barDrawable = attributes.getDrawable(0);
            if (barDrawable != null) {
                barHeight = attributes.getDimensionPixelSize(1, 0);
                // A missing or non-positive size falls back to the drawable's intrinsic size; the
                // same rule applies to the highlight and thumb below.
                if (barHeight <= 0) {
                    barHeight = barDrawable.getIntrinsicHeight();
                }
            }

            rangeBarDrawable = attributes.getDrawable(2);
            if (rangeBarDrawable != null) {
                rangeBarHeight = attributes.getDimensionPixelSize(3, 0);
                if (rangeBarHeight <= 0) {
                    rangeBarHeight = rangeBarDrawable.getIntrinsicHeight();
                }
            }

            rangeStartThumbDrawable = attributes.getDrawable(8);
            if (rangeStartThumbDrawable != null) {
                thumbWidth = attributes.getDimensionPixelSize(10, 0);
                if (thumbWidth <= 0) {
                    thumbWidth = rangeStartThumbDrawable.getIntrinsicWidth();
                }
                thumbHalfWidth = thumbWidth / 2;

                thumbHeight = attributes.getDimensionPixelSize(9, 0);
                if (thumbHeight <= 0) {
                    thumbHeight = rangeStartThumbDrawable.getIntrinsicHeight();
                }

                // A second instance from the same constant state, so the end thumb holds its own
                // bounds and state while sharing the image.
                rangeEndThumbDrawable = rangeStartThumbDrawable.getConstantState().newDrawable();
            }

            // Bounds are set first: the selection defaults read rangeMin and rangeMax after this
            // call, and setSelectedRange clamps against them.
            setRangeBounds(attributes.getInteger(6, 0), attributes.getInteger(5, DEFAULT_RANGE_MAX_VALUE));
            setSelectedRange(attributes.getInteger(7, rangeMin), attributes.getInteger(4, rangeMax));


            attributes.recycle();
        }
    }

    /**
     * Chooses which thumb a touch grabs by distance in value units. On a tie the start thumb wins
     * only when the touch lies left of it: with start=end=50, a touch at 40 takes the start thumb
     * and 60 the end thumb; with start 20 and end 40, a touch at 30 takes the end thumb.
     */
    private boolean isNearestValueIsRangeStart(final int progressValue) {
        final int currentRangeStartDistance = Math.abs(rangeStart - progressValue);
        final int currentRangeEndDistance = Math.abs(rangeEnd - progressValue);

        if (currentRangeStartDistance == currentRangeEndDistance) {
            return progressValue < rangeStart;
        }

        return currentRangeStartDistance <= currentRangeEndDistance;
    }

    /**
     * Stores the pair, clamps it, repositions the drawables and then notifies the listener with
     * the clamped values. The early return compares the raw arguments, so values that clamp back
     * to the current selection still notify.
     */
    private void refreshSelectedRange(final int rangeStart, final int rangeEnd, final boolean fromUser) {
        if (this.rangeStart == rangeStart && this.rangeEnd == rangeEnd) return;

        this.rangeStart = rangeStart;
        this.rangeEnd = rangeEnd;
        sanitizeSelectedRange();
        updateRangeBarDrawableBounds();

        if (onRangeBarSelectedRangeChangedListener != null) {
            onRangeBarSelectedRangeChangedListener.onSelectedRangeChanged(this, this.rangeStart, this.rangeEnd, fromUser);
        }
    }

    /**
     * Only the dragged thumb receives the view's drawable state, so just that thumb shows as
     * pressed.
     */
    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();

        final Drawable currentThumbDrawable = this.currentThumbDrawable;
        if (currentThumbDrawable != null && currentThumbDrawable.isStateful()) {
            currentThumbDrawable.setState(getDrawableState());
            invalidate();
        }
    }

    /**
     * Spans the drawable between the thumb centres at the two extremes and centres it vertically
     * in the padded area. Example: height 48, top and bottom padding 4, drawable height 8 give top
     * (48-16)/2+4=20 and bottom 28.
     */
    private void resetDrawableBounds(final int boundsWidth, final int boundsHeight, final Drawable drawable,
                                     final int drawableHeight) {
        if (drawable != null) {
            final int left = getPaddingLeft() + thumbHalfWidth;
            final int right = boundsWidth - (thumbHalfWidth + getPaddingRight());
            final int top = ((boundsHeight - (drawableHeight + getPaddingTop() + getPaddingBottom())) / 2) + getPaddingTop();
            final int bottom = top + drawableHeight;

            drawable.setBounds(left, top, right, bottom);
        }
    }

    private void resetDrawablesBounds(final int width, final int height) {
        resetDrawableBounds(width, height, barDrawable, barHeight);
        resetDrawableBounds(width, height, rangeBarDrawable, rangeBarHeight);
        resetThumbDrawablesBounds(height);
    }

    /**
     * Fixes only the thumbs' size and vertical position; left and right here are placeholders that
     * updateThumbDrawablesBounds replaces from the highlight edges.
     */
    private void resetThumbDrawablesBounds(final int boundsHeight) {
        if (rangeStartThumbDrawable != null) {
            final int top = ((boundsHeight - (thumbHeight + getPaddingTop() + getPaddingBottom())) / 2) + getPaddingTop();
            final int bottom = top + thumbHeight;
            final int left = getPaddingLeft();
            final int right = getPaddingLeft() + thumbWidth;

            rangeStartThumbDrawable.setBounds(left, top, right, bottom);
            rangeEndThumbDrawable.setBounds(left, top, right, bottom);
        }
    }

    /**
     * Negative bounds become 0 and reversed bounds are swapped: min 50 with max -5 becomes 0..50.
     */
    private void sanitizeRangeBounds() {
        if (rangeMin < 0) {
            rangeMin = 0;
        }
        if (rangeMax < 0) {
            rangeMax = 0;
        }

        if (rangeMin > rangeMax) {
            final int temp = rangeMin;
            rangeMin = rangeMax;
            rangeMax = temp;
        }
    }

    /**
     * Orders the pair, then forces both ends into [rangeMin, rangeMax]. Example with bounds 0..100
     * and input (150, 120): swap to 120..150, end clamps to 100, then start 120 clamps to 100,
     * giving 100..100.
     */
    private void sanitizeSelectedRange() {
        if (rangeStart > rangeEnd) {
            final int temp = rangeStart;
            rangeStart = rangeEnd;
            rangeEnd = temp;
        }

        if (rangeStart < rangeMin) {
            rangeStart = rangeMin;
        }
        if (rangeEnd > rangeMax) {
            rangeEnd = rangeMax;
        }

        if (rangeStart > rangeMax) {
            rangeStart = rangeMax;
        }

        if (rangeEnd < rangeMin) {
            rangeEnd = rangeMin;
        }
    }

    /**
     * Exchanges which drawable object plays start and which plays end, so the thumb under the
     * finger keeps its drawable after the roles cross.
     */
    private void swapThumbDrawables() {
        Drawable temp = rangeStartThumbDrawable;
        rangeStartThumbDrawable = rangeEndThumbDrawable;
        rangeEndThumbDrawable = temp;
    }

    /**
     * Keeps the highlight's top and bottom from resetDrawableBounds and recomputes left and right
     * from the selection; the thumbs then follow its edges. Example: 280 px track from x=10,
     * bounds 0..100, selection 25..75: multiplier 2.8, left 10+70=80, right 80+140=220. Thumbs are
     * moved only inside this branch, so their placement depends on a highlight drawable being set.
     */
    private void updateRangeBarDrawableBounds() {
        if (rangeBarDrawable != null) {
            final Rect bounds = rangeBarDrawable.getBounds();
            final int rangeStartThumbDrawableTop = bounds.top;
            final int rangeStartThumbDrawableBottom = bounds.bottom;
            final int width = getWidth() - getPaddingLeft() - getPaddingRight() - thumbHalfWidth * 2;
            final int paddingLeft = getPaddingLeft() + thumbHalfWidth;
            final float multiplier = (float) width / rangeDistance;
            final int rangeBoundsLeft = paddingLeft + Math.round(multiplier * (rangeStart - rangeMin));
            // Right is left plus the rounded width, not a separately rounded position.
            final int rangeBoundsRight = rangeBoundsLeft + Math.round(multiplier * (rangeEnd - rangeStart));

            rangeBarDrawable.setBounds(rangeBoundsLeft, rangeStartThumbDrawableTop, rangeBoundsRight, rangeStartThumbDrawableBottom);
            updateThumbDrawablesBounds();

            invalidate();
        }
    }

    /**
     * Puts the end thumb's right edge at x+thumbHalfWidth. With an odd width 21 (half 10) it spans
     * x-11..x+10, mirroring the start thumb's x-10..x+11.
     */
    private void updateRangeEndThumbDrawableBounds(final int range_end) {
        final Rect bounds = rangeEndThumbDrawable.getBounds();
        final int left = range_end + thumbHalfWidth - thumbWidth;
        final int right = range_end + thumbHalfWidth;
        final int top = bounds.top;
        final int bottom = bounds.bottom;

        rangeEndThumbDrawable.setBounds(left, top, right, bottom);
    }

    /**
     * Starts the thumb thumbHalfWidth left of x and keeps its full width.
     */
    private void updateRangeStartThumbDrawableBounds(final int range_start) {
        final Rect bounds = rangeStartThumbDrawable.getBounds();
        final int left = range_start - thumbHalfWidth;
        final int right = range_start - thumbHalfWidth + thumbWidth;
        final int top = bounds.top;
        final int bottom = bounds.bottom;

        rangeStartThumbDrawable.setBounds(left, top, right, bottom);
    }

    /**
     * Applies a dragged value to whichever end the finger controls. Crossing the other thumb flips
     * the role: dragging start to 70 while end is 60 collapses start onto 60, switches to moving
     * the end, swaps drawables and yields 60..70. The collapsed value is assigned directly, so
     * only the final pair reaches the listener.
     */
    private void updateSelectedRange(final int progress) {
        if (dragRangeStart && progress > rangeEnd) {
            dragRangeStart = false;
            rangeStart = rangeEnd;
            swapThumbDrawables();

        } else if (!dragRangeStart && progress < rangeStart) {
            dragRangeStart = true;
            rangeEnd = rangeStart;
            swapThumbDrawables();
        }

        if (dragRangeStart) {
            refreshSelectedRange(progress, rangeEnd, true);

        } else {
            refreshSelectedRange(rangeStart, progress, true);
        }
    }

    /**
     * Reads the highlight bounds, so it relies on rangeBarDrawable being non-null; its only caller
     * checks that.
     */
    private void updateThumbDrawablesBounds() {
        if (rangeStartThumbDrawable != null) {
            final Rect bounds = rangeBarDrawable.getBounds();
            updateRangeStartThumbDrawableBounds(bounds.left);
            updateRangeEndThumbDrawableBounds(bounds.right);
        }
    }

    public int getRangeEnd() {
        return rangeEnd;
    }

    public int getRangeMax() {
        return rangeMax;
    }

    public int getRangeMin() {
        return rangeMin;
    }

    public int getRangeStart() {
        return rangeStart;
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

        if (barDrawable != null) {
            barDrawable.draw(canvas);
        }

        if (rangeBarDrawable != null) {
            rangeBarDrawable.draw(canvas);
        }

        if (rangeStartThumbDrawable != null) {
            // The thumb under the finger is drawn last so it sits on top; with no drag the start
            // thumb is on top.
            if (rangeEndThumbDrawable.equals(currentThumbDrawable)) {
                rangeStartThumbDrawable.draw(canvas);
                rangeEndThumbDrawable.draw(canvas);

            } else {
                rangeEndThumbDrawable.draw(canvas);
                rangeStartThumbDrawable.draw(canvas);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width asks only for the padding, leaving the real width to the parent's spec; height
        // fits the tallest of thumb, bar and highlight plus vertical padding.
        int widthSize = getPaddingLeft() + getPaddingRight();
        int heightSize =
                getPaddingTop() + getPaddingBottom() + Math.max(thumbHeight, Math.max(barHeight, rangeBarHeight));

        widthSize = resolveSize(widthSize, widthMeasureSpec);
        heightSize = resolveSize(heightSize, heightMeasureSpec);

        setMeasuredDimension(widthSize, heightSize);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Bounds are restored before the selection so the selection is clamped against them; the
        // restore reaches the listener with fromUser false, and non-Bundle state goes straight to
        // the superclass.
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            super.onRestoreInstanceState(bundle.getParcelable(INSTANCE_STATE_SUPER_INSTANCE_STATE));
            setRangeBounds(bundle.getInt(INSTANCE_STATE_RANGE_MIN), bundle.getInt(INSTANCE_STATE_RANGE_MAX));
            setSelectedRange(bundle.getInt(INSTANCE_STATE_RANGE_START), bundle.getInt(INSTANCE_STATE_RANGE_END));

        } else {
            super.onRestoreInstanceState(state);
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // Wraps the superclass state in a Bundle next to the four range values that
        // onRestoreInstanceState reads back.
        Bundle bundle = new Bundle();
        bundle.putParcelable(INSTANCE_STATE_SUPER_INSTANCE_STATE, super.onSaveInstanceState());
        bundle.putInt(INSTANCE_STATE_RANGE_MIN, rangeMin);
        bundle.putInt(INSTANCE_STATE_RANGE_MAX, rangeMax);
        bundle.putInt(INSTANCE_STATE_RANGE_START, rangeStart);
        bundle.putInt(INSTANCE_STATE_RANGE_END, rangeEnd);

        return bundle;
    }

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Order matters: the full-width bounds must exist first because
        // updateRangeBarDrawableBounds reuses the highlight's top and bottom from them.
        resetDrawablesBounds(w, h);
        updateRangeBarDrawableBounds();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event, cancel included, maps its x to a value; ACTION_MASK removes the pointer
        // index bits from the action.
        final int progress = calculateProgressValueFromPoint(event.getX());
        final int action = event.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                attemptClaimDrag();
                // The nearest thumb is chosen once per gesture; later moves keep it unless it
                // crosses the other one.
                final boolean nearestValueIsRangeStart = isNearestValueIsRangeStart(progress);
                dragRangeStart = nearestValueIsRangeStart;
                currentThumbDrawable =
                        nearestValueIsRangeStart ? rangeStartThumbDrawable : rangeEndThumbDrawable;
                setPressed(true);

                updateSelectedRange(progress);
                break;

            case MotionEvent.ACTION_MOVE:
                updateSelectedRange(progress);
                break;

            case MotionEvent.ACTION_UP:
                setPressed(false);
                // Cleared before the final update, so after release the start thumb is drawn on
                // top.
                currentThumbDrawable = null;
                updateSelectedRange(progress);
                break;

            // Cancel leaves the selection at the last move instead of the cancel position.
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                currentThumbDrawable = null;
                invalidate();
                break;
        }

        // Consumes every event so the view keeps receiving the rest of the gesture.
        return true;
    }

    public void selectAllAvailableRange() {
        setSelectedRange(rangeMin, rangeMax);
    }

    public void setOnRangeBarSelectedRangeChangedListener(final OnRangeBarSelectedRangeChangedListener onRangeBarSelectedRangeChangedListener) {
        this.onRangeBarSelectedRangeChangedListener = onRangeBarSelectedRangeChangedListener;
    }

    /**
     * rangeDistance is computed from the sanitized bounds, and the current selection is clamped
     * to them.
     */
    public void setRangeBounds(final int min, final int max) {
        if (rangeMin == min && rangeMax == max) return;

        rangeMin = min;
        rangeMax = max;
        sanitizeRangeBounds();
        rangeDistance = rangeMax - rangeMin;
        // Clamps the selection directly, so the listener is not told when new bounds shrink it.
        sanitizeSelectedRange();
        updateRangeBarDrawableBounds();
    }

    public void setRangeEnd(int rangeEnd) {
        setSelectedRange(rangeStart, rangeEnd);
    }

    public void setRangeMax(int rangeMax) {
        setRangeBounds(rangeMin, rangeMax);
    }

    public void setRangeMin(int rangeMin) {
        // Goes through setRangeBounds, so a minimum above the current max swaps them:
        // setRangeMin(200) with max 100 gives 100..200.
        setRangeBounds(rangeMin, rangeMax);
    }

    public void setRangeStart(int rangeStart) {
        setSelectedRange(rangeStart, rangeEnd);
    }

    public void setSelectedRange(final int rangeStart, final int rangeEnd) {
        // Programmatic changes report fromUser as false; touch changes report true.
        refreshSelectedRange(rangeStart, rangeEnd, false);
    }

    /**
     * Receives the clamped selection after every change that passes the equality check in
     * refreshSelectedRange.
     */
    public interface OnRangeBarSelectedRangeChangedListener {

        void onSelectedRangeChanged(RangeBar rangeBar, int rangeStart, int rangeEnd, boolean fromUser);
    }
}
