/*
 * Draws a horizontal two-thumb selector over an integer range and lets the user drag either thumb
 * to choose a start and end value. Bounds and selection flow through setRangeBounds and
 * setSelectedRange, which sanitize the values when they change and then recompute the pixel bounds
 * of the highlighted segment, from which the two thumbs are placed. Touch events convert the x
 * coordinate to a value, pick the nearer thumb on press, and send each move through the same
 * refresh path with fromUser set to true, notifying any listener when the values change. Pixel
 * positions depend on getWidth(), so they are redone in onSizeChanged once the view is laid out.
 * Bounds and selection survive recreation through a Bundle.
 */
package com.bradebex.vcesimulator.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import com.bradebex.vcesimulator.R;


public class RangeBar
        extends View
{
    /**
     * Defaults used only when the layout attributes omit the range limits; with no AttributeSet
     * both limits stay 0.
     */
    private static final int DEFAULT_RANGE_MAX_VALUE = 100;
    private static final int DEFAULT_RANGE_MIN_VALUE = 1;

    /**
     * Bundle keys shared by onSaveInstanceState and onRestoreInstanceState; the View's own state
     * is nested under its own key so it is kept as well.
     */
    private static final String INSTANCE_STATE_RANGE_END = "range_end";
    private static final String INSTANCE_STATE_RANGE_MAX = "range_max";
    private static final String INSTANCE_STATE_RANGE_MIN = "range_min";
    private static final String INSTANCE_STATE_RANGE_START = "range_start";
    private static final String INSTANCE_STATE_SUPER_INSTANCE_STATE = "super_instance_state";

    private int thumbHeight;
    private int barHeight;
    private int rangeBarHeight;
    /**
     * Integer half of thumbWidth; the track is inset by it on both sides so a thumb centered on
     * either end stays inside the padding.
     */
    private int thumbHalfWidth;
    private int rangeMax;
    private int rangeMin;
    /**
     * Cached rangeMax minus rangeMin, recomputed only in setRangeBounds; both the touch-to-value
     * and the value-to-pixel conversions scale by it.
     */
    private int rangeDistance;
    private Drawable barDrawable;
    private Drawable rangeBarDrawable;
    private Drawable rangeEndThumbDrawable;
    private Drawable rangeStartThumbDrawable;
    /**
     * Thumb under the finger between ACTION_DOWN and ACTION_UP or ACTION_CANCEL, null otherwise;
     * onDraw paints it last and drawableStateChanged sends it the pressed state.
     */
    private Drawable currentThumbDrawable;
    /**
     * Guards initialize so attribute parsing runs at most once per instance.
     */
    private boolean alreadyInitialized;
    /**
     * True while the current gesture moves the start value; updateSelectedRange flips it when the
     * finger crosses the other thumb.
     */
    private boolean dragRangeStart;
    private int rangeStart;
    private int rangeEnd;
    private int thumbWidth;
    private OnRangeBarSelectedRangeChangedListener onRangeBarSelectedRangeChangedListener;

    public RangeBar(Context context)
    {
        super(context);
        initialize(null);
    }

    public RangeBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initialize(attrs);
    }

    public RangeBar(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initialize(attrs);
    }

    public int getRangeEnd()
    {
        return rangeEnd;
    }

    public int getRangeMax()
    {
        return rangeMax;
    }

    public int getRangeMin()
    {
        return rangeMin;
    }

    public int getRangeStart()
    {
        return rangeStart;
    }

    /**
     * Only the dragged thumb receives the new drawable state, so the pressed look from setPressed
     * shows on that thumb alone while the other keeps its previous state.
     */
    @Override
    protected void drawableStateChanged()
    {
        super.drawableStateChanged();
        if (currentThumbDrawable != null && currentThumbDrawable.isStateful()) {
            currentThumbDrawable.setState(getDrawableState());
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        if (barDrawable != null) {
            barDrawable.draw(canvas);
        }
        if (rangeBarDrawable != null) {
            rangeBarDrawable.draw(canvas);
        }
        Paint paint = new Paint();
        paint.setColor(getResources().getColor(R.color.svg_icon_white));
        // Text size of 8 scaled pixels, so the thumb labels follow the user's font size setting.
        paint.setTextSize(8 * getContext().getResources().getDisplayMetrics().scaledDensity);

        // The thumb being dragged is painted last so it stays on top where the two overlap; when
        // nothing is dragged the start thumb is on top. The end thumb exists whenever the start
        // thumb does, since initialize creates both together.
        if (rangeStartThumbDrawable != null) {
            if (rangeEndThumbDrawable.equals(currentThumbDrawable)) {
                rangeStartThumbDrawable.draw(canvas);
                drawMin(canvas, paint);
                rangeEndThumbDrawable.draw(canvas);
                drawMax(canvas, paint);
            } else {
                rangeEndThumbDrawable.draw(canvas);
                drawMax(canvas, paint);
                rangeStartThumbDrawable.draw(canvas);
                drawMin(canvas, paint);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Only padding is requested horizontally, so the width comes from the parent's spec; the
        // height fits the tallest of thumb, track and range bar plus vertical padding. resolveSize
        // returns the spec size for EXACTLY and the smaller of desired and spec size for AT_MOST.
        int desiredWidth = getPaddingLeft() + getPaddingRight();
        int desiredHeight = Math.max(thumbHeight, Math.max(barHeight, rangeBarHeight)) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(desiredWidth, widthMeasureSpec), resolveSize(desiredHeight, heightMeasureSpec));
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state)
    {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle)state;
            // Bounds are restored before the selection so the selection is clamped against the
            // saved bounds rather than the current ones; saved bounds 0..200 with selection
            // 150..180 would otherwise be cut to 100 under the default 1..100 bounds.
            super.onRestoreInstanceState(bundle.getParcelable(INSTANCE_STATE_SUPER_INSTANCE_STATE));
            setRangeBounds(bundle.getInt(INSTANCE_STATE_RANGE_MIN), bundle.getInt(INSTANCE_STATE_RANGE_MAX));
            setSelectedRange(bundle.getInt(INSTANCE_STATE_RANGE_START), bundle.getInt(INSTANCE_STATE_RANGE_END));
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    @Override
    protected Parcelable onSaveInstanceState()
    {
        // Wraps the View state and the four range values in one Bundle, which
        // onRestoreInstanceState expects to get back.
        Bundle bundle = new Bundle();
        bundle.putParcelable(INSTANCE_STATE_SUPER_INSTANCE_STATE, super.onSaveInstanceState());
        bundle.putInt(INSTANCE_STATE_RANGE_MIN, rangeMin);
        bundle.putInt(INSTANCE_STATE_RANGE_MAX, rangeMax);
        bundle.putInt(INSTANCE_STATE_RANGE_START, rangeStart);
        bundle.putInt(INSTANCE_STATE_RANGE_END, rangeEnd);
        return bundle;
    }

    @Override
    protected void onSizeChanged(int newWidth, int newHeight, int oldWidth, int oldHeight)
    {
        super.onSizeChanged(newWidth, newHeight, oldWidth, oldHeight);
        // Resetting sets the vertical placement and full track width first;
        // updateRangeBarDrawableBounds then moves the range bar and thumbs to the selection for
        // the new width.
        resetDrawablesBounds(newWidth, newHeight);
        updateRangeBarDrawableBounds();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Computed for every action, with positions outside the track clamped to rangeMin or
        // rangeMax.
        int progress = calculateProgressValueFromPoint(event.getX());
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                // Stops a scrolling parent from taking over the gesture once the user presses on
                // the bar.
                attemptClaimDrag();
                dragRangeStart = isNearestValueIsRangeStart(progress);
                currentThumbDrawable = dragRangeStart ? rangeStartThumbDrawable : rangeEndThumbDrawable;
                setPressed(true);
                // Updating on press makes the chosen thumb jump straight to the touched value.
                updateSelectedRange(progress);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                updateSelectedRange(progress);
                break;
            }
            case MotionEvent.ACTION_UP: {
                setPressed(false);
                // ACTION_UP still commits the final position, while ACTION_CANCEL only clears the
                // pressed state and keeps the last value.
                currentThumbDrawable = null;
                updateSelectedRange(progress);
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                setPressed(false);
                currentThumbDrawable = null;
                invalidate();
                break;
            }
        }
        // Returning true for every event keeps this view as the gesture target so MOVE and UP
        // events arrive here.
        return true;
    }

    public void selectAllAvailableRange()
    {
        setSelectedRange(rangeMin, rangeMax);
    }

    public void setOnRangeBarSelectedRangeChangedListener(OnRangeBarSelectedRangeChangedListener listener)
    {
        onRangeBarSelectedRangeChangedListener = listener;
    }

    /**
     * Ignored when both limits are unchanged. Otherwise the limits are sanitized, rangeDistance is
     * refreshed and the selection is clamped into the new limits; that clamping writes the fields
     * directly, so the listener is not told about it.
     */
    public void setRangeBounds(int newRangeMin, int newRangeMax)
    {
        if (rangeMin != newRangeMin || rangeMax != newRangeMax) {
            rangeMin = newRangeMin;
            rangeMax = newRangeMax;
            sanitizeRangeBounds();
            rangeDistance = rangeMax - rangeMin;
            sanitizeSelectedRange();
            updateRangeBarDrawableBounds();
        }
    }

    public void setRangeEnd(int newRangeEnd)
    {
        setSelectedRange(rangeStart, newRangeEnd);
    }

    public void setRangeMax(int newRangeMax)
    {
        setRangeBounds(rangeMin, newRangeMax);
    }

    public void setRangeMin(int newRangeMin)
    {
        setRangeBounds(newRangeMin, rangeMax);
    }

    public void setRangeStart(int newRangeStart)
    {
        setSelectedRange(newRangeStart, rangeEnd);
    }

    public void setSelectedRange(int newRangeStart, int newRangeEnd)
    {
        // fromUser is false so listeners can tell programmatic changes from drags.
        refreshSelectedRange(newRangeStart, newRangeEnd, false);
    }

    private void initialize(AttributeSet attrs)
    {
        if (alreadyInitialized) {
            return;
        }
        alreadyInitialized = true;

        if (attrs != null) {
            // Entries are read by styleable index; each size falls back to the drawable's
            // intrinsic size when it is absent or not positive.
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.RangeBar);

            if ((barDrawable = a.getDrawable(0)) != null) {
                if ((barHeight = a.getDimensionPixelSize(1, 0)) <= 0) {
                    barHeight = barDrawable.getIntrinsicHeight();
                }
            }
            if ((rangeBarDrawable = a.getDrawable(2)) != null) {
                if ((rangeBarHeight = a.getDimensionPixelSize(3, 0)) <= 0) {
                    rangeBarHeight = rangeBarDrawable.getIntrinsicHeight();
                }
            }
            if ((rangeStartThumbDrawable = a.getDrawable(8)) != null) {
                if ((thumbWidth = a.getDimensionPixelSize(10, 0)) <= 0) {
                    thumbWidth = rangeStartThumbDrawable.getIntrinsicWidth();
                }
                thumbHalfWidth = thumbWidth / 2;
                if ((thumbHeight = a.getDimensionPixelSize(9, 0)) <= 0) {
                    thumbHeight = rangeStartThumbDrawable.getIntrinsicHeight();
                }
                // The end thumb is a separate instance built from the start thumb's constant
                // state, so the two can carry different bounds and states.
                rangeEndThumbDrawable = rangeStartThumbDrawable.getConstantState().newDrawable();
            }
            // Bounds are applied before the selection so the default selection, the whole range,
            // and any given start and end are clamped to them.
            setRangeBounds(
                    a.getInteger(6, DEFAULT_RANGE_MIN_VALUE),
                    a.getInteger(5, DEFAULT_RANGE_MAX_VALUE));
            setSelectedRange(
                    a.getInteger(7, rangeMin),
                    a.getInteger(4, rangeMax));

            a.recycle();
        }
    }

    /**
     * Spans the track between the thumb half-width insets and centers the drawable vertically
     * inside the padding. Example: height 50, top and bottom padding 5 and drawableHeight 10 give
     * top 5 + (50 - 20) / 2 = 20 and bottom 30.
     */
    private void resetDrawableBounds(int width, int height, Drawable drawable, int drawableHeight)
    {
        if (drawable != null) {
            int left = getPaddingLeft() + thumbHalfWidth;
            int right = width - thumbHalfWidth - getPaddingRight();
            int top = getPaddingTop() + (height - (getPaddingTop() + drawableHeight + getPaddingBottom())) / 2;
            int bottom = top + drawableHeight;
            drawable.setBounds(left, top, right, bottom);
        }
    }

    private void attemptClaimDrag()
    {
        ViewParent parent = this.getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
    }

    /**
     * Touches left or right of the track clamp to the ends. Example: width 220, padding 10 and 10,
     * thumbHalfWidth 10 gives a usable width of 180 starting at x 20. Then x 110 is 0.5, which
     * with range 0..100 gives 50.
     */
    private int calculateProgressValueFromPoint(float xPosition)
    {
        int usableDrawableWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) - (thumbHalfWidth << 1);
        int startX = getPaddingLeft() + thumbHalfWidth;
        float percent;
        if (xPosition < startX) {
            percent = 0;
        } else if (xPosition > startX + usableDrawableWidth) {
            percent = 1;
        } else {
            percent = (xPosition - startX) / usableDrawableWidth;
        }
        // Math.round snaps to the nearest whole value, so with range 0..100 over 180 pixels a move
        // of about 1.8 pixels changes the value by one.
        return rangeMin + Math.round(rangeDistance * percent);
    }

    /**
     * Labels the end thumb with rangeEnd; the x offset, a fraction of the thumb width, shrinks for
     * two and for three or more digits so wider text starts further left, while the baseline stays
     * at the same fraction of the thumb height.
     */
    private void drawMax(Canvas canvas, Paint paint){
        if(rangeEnd < 10 )
            canvas.drawText("" + rangeEnd, rangeEndThumbDrawable.getBounds().left + (rangeEndThumbDrawable.getBounds().width() * 14 / 35), rangeEndThumbDrawable.getBounds().top + (rangeEndThumbDrawable.getBounds().height() * 11 / 17), paint);
        else if(rangeEnd < 100)  canvas.drawText("" + rangeEnd, rangeEndThumbDrawable.getBounds().left + (rangeEndThumbDrawable.getBounds().width() * 11 / 35), rangeEndThumbDrawable.getBounds().top + (rangeEndThumbDrawable.getBounds().height() * 11 / 17), paint);
        else canvas.drawText("" + rangeEnd, rangeEndThumbDrawable.getBounds().left + (rangeEndThumbDrawable.getBounds().width() * 7 / 35), rangeEndThumbDrawable.getBounds().top + (rangeEndThumbDrawable.getBounds().height() * 11 / 17), paint);
    }

    /**
     * Same placement as drawMax, applied to the start thumb and rangeStart.
     */
    private void drawMin(Canvas canvas, Paint paint){
        if(rangeStart < 10 )
            canvas.drawText("" + rangeStart, rangeStartThumbDrawable.getBounds().left +  (rangeStartThumbDrawable.getBounds().width() * 14 / 35), rangeStartThumbDrawable.getBounds().top + (rangeStartThumbDrawable.getBounds().height() * 11 / 17), paint);
        else if (rangeStart < 100 )  canvas.drawText("" + rangeStart, rangeStartThumbDrawable.getBounds().left + (rangeStartThumbDrawable.getBounds().width() * 11 / 35), rangeStartThumbDrawable.getBounds().top + (rangeStartThumbDrawable.getBounds().height() * 11 / 17), paint);
        else canvas.drawText(""+rangeStart, rangeStartThumbDrawable.getBounds().left + (rangeStartThumbDrawable.getBounds().width() * 7 / 35), rangeStartThumbDrawable.getBounds().top + (rangeStartThumbDrawable.getBounds().height() * 11 / 17), paint);
    }

    /**
     * Chooses which thumb a press grabs by distance to the touched value, and breaks ties by side:
     * start 40, end 60 and touch 50 pick the end thumb; with both at 30, touch 20 picks the start
     * thumb and touch 40 the end thumb, so a collapsed pair can be pulled apart either way.
     */
    private boolean isNearestValueIsRangeStart(int checkValue)
    {
        int startDistance = Math.abs(rangeStart - checkValue);
        int endDistance = Math.abs(rangeEnd - checkValue);
        if (startDistance == endDistance) {
            return checkValue < rangeStart;
        } else {
            return startDistance <= endDistance;
        }
    }

    /**
     * Does nothing when the requested values equal the current ones. Otherwise the values are
     * sanitized and redrawn, and any listener receives the sanitized pair, which may differ from
     * the request.
     */
    private void refreshSelectedRange(int newRangeStart, int newRangeEnd, boolean fromUser)
    {
        if (rangeStart != newRangeStart || rangeEnd != newRangeEnd) {
            rangeStart = newRangeStart;
            rangeEnd = newRangeEnd;
            sanitizeSelectedRange();
            updateRangeBarDrawableBounds();
            if (onRangeBarSelectedRangeChangedListener != null) {
                onRangeBarSelectedRangeChangedListener.onSelectedRangeChanged(this, rangeStart, rangeEnd, fromUser);
            }
        }
    }

    /**
     * Lays out the track, range bar and thumbs in that order; the thumbs get only their vertical
     * placement here.
     */
    private void resetDrawablesBounds(int width, int height)
    {
        resetDrawableBounds(width, height, barDrawable, barHeight);
        resetDrawableBounds(width, height, rangeBarDrawable, rangeBarHeight);
        resetThumbDrawablesBounds(height);
    }

    /**
     * Both thumbs start at the left padding, vertically centered; their horizontal place is set
     * later from the range bar bounds.
     */
    private void resetThumbDrawablesBounds(int height)
    {
        if (rangeStartThumbDrawable != null) {
            int top = getPaddingTop() + (height - (getPaddingTop() + thumbHeight + getPaddingBottom())) / 2;
            int bottom = top + thumbHeight;
            int left = getPaddingLeft();
            int right = left + thumbWidth;
            rangeStartThumbDrawable.setBounds(left, top, right, bottom);
            rangeEndThumbDrawable.setBounds(left, top, right, bottom);
        }
    }

    /**
     * Negative limits become 0 and reversed limits are swapped: -5 and -3 become 0..0, while 80
     * and 20 become 20..80.
     */
    private void sanitizeRangeBounds()
    {
        if (rangeMin < 0) {
            rangeMin = 0;
        }

        if (rangeMax < 0) {
            rangeMax = 0;
        }

        if (rangeMin > rangeMax) {
            int tempValue = rangeMin;
            rangeMin = rangeMax;
            rangeMax = tempValue;
        }

    }

    /**
     * Orders the pair, then clamps each end into the bounds; the last two checks cover a selection
     * lying wholly outside them. With bounds 10..50, selection 60..70 becomes 50..50 and 0..5
     * becomes 10..10.
     */
    private void sanitizeSelectedRange()
    {
        if (rangeStart > rangeEnd) {
            int tempValue = rangeStart;
            rangeStart = rangeEnd;
            rangeEnd = tempValue;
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
     * Exchanges the two thumb references when a drag crosses the other thumb, so the drawable
     * under the finger keeps following it in its new role; currentThumbDrawable still points to
     * that same object.
     */
    private void swapThumbDrawables()
    {
        Drawable thumbDrawable = rangeStartThumbDrawable;
        //noinspection SuspiciousNameCombination
        rangeStartThumbDrawable = rangeEndThumbDrawable;
        rangeEndThumbDrawable = thumbDrawable;
    }

    /**
     * Maps the selection to pixels over the same usable width as calculateProgressValueFromPoint.
     * Example: usable width 180, startX 20, range 0..100 and selection 25..75 give scale 1.8, left
     * 65 and right 155. The thumbs are placed from these bounds, so they move only when a range
     * bar drawable exists.
     */
    private void updateRangeBarDrawableBounds()
    {
        if (rangeBarDrawable != null) {
            Rect drawableBounds = rangeBarDrawable.getBounds();
            int top = drawableBounds.top;
            int bottom = drawableBounds.bottom;
            int usableDrawableWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) - (thumbHalfWidth << 1);
            int startX = getPaddingLeft() + thumbHalfWidth;
            float scale = ((float)usableDrawableWidth) / (float)rangeDistance;
            int left = startX + Math.round((rangeStart - rangeMin) * scale);
            int right = left + Math.round((rangeEnd - rangeStart) * scale);
            rangeBarDrawable.setBounds(left, top, right, bottom);
            updateThumbDrawablesBounds();
            invalidate();
        }
    }

    /**
     * Centers the end thumb on the range bar's right edge; with an odd width the extra pixel falls
     * on the left, so width 21 at offset 100 gives 89..110.
     */
    private void updateRangeEndThumbDrawableBounds(int offset)
    {
        Rect knobDrawableBounds = rangeEndThumbDrawable.getBounds();
        int right = offset + thumbHalfWidth;
        int left = right - thumbWidth;
        int top = knobDrawableBounds.top;
        int bottom = knobDrawableBounds.bottom;
        rangeEndThumbDrawable.setBounds(left, top, right, bottom);
    }

    /**
     * Centers the start thumb on the range bar's left edge; top and bottom are kept from the
     * earlier vertical placement.
     */
    private void updateRangeStartThumbDrawableBounds(int offset)
    {
        Rect knobDrawableBounds = rangeStartThumbDrawable.getBounds();
        int left = offset - thumbHalfWidth;
        int right = left + thumbWidth;
        int top = knobDrawableBounds.top;
        int bottom = knobDrawableBounds.bottom;
        rangeStartThumbDrawable.setBounds(left, top, right, bottom);
    }

    /**
     * When the finger passes the other thumb the roles swap: with start 30, end 60 and the start
     * thumb dragged to 70, start becomes 60, the drag switches to the end value and the refresh
     * sets 60..70. The swapped field is written directly, so the listener sees only the final
     * pair.
     */
    private void updateSelectedRange(int progress)
    {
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
     * Reads rangeBarDrawable without a null check; its only caller, updateRangeBarDrawableBounds,
     * runs it after that check.
     */
    private void updateThumbDrawablesBounds()
    {
        if (rangeStartThumbDrawable != null) {
            Rect drawableBounds = rangeBarDrawable.getBounds();
            updateRangeStartThumbDrawableBounds(drawableBounds.left);
            updateRangeEndThumbDrawableBounds(drawableBounds.right);
        }
    }

    /**
     * fromUser is true for changes made by touch and false for changes made through the setters or
     * state restore.
     */
    public interface OnRangeBarSelectedRangeChangedListener
    {
        void onSelectedRangeChanged(RangeBar rangeBar, int rangeStart, int rangeEnd, boolean fromUser);
    }
}
