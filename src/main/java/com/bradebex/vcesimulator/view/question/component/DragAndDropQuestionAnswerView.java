/*
 * Base for drag-and-drop question images shown on a zoomable image view. It holds the bound
 * question and converts between view coordinates and the drawable's unscaled coordinates, using
 * the view size, the drawable bounds, the zoom scale and the screen offsets. After the image is
 * drawn, it asks the subclass to paint the question on top. onTouchEvent measures each press and
 * treats the release as a click when there was no move or the path stayed within 10 pixels,
 * redrawing if processClickEvent reports a change.
 */
package com.bradebex.vcesimulator.view.question.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.bradebex.vcesimulator.view.ZoomImageView;

import unnamed.DragAndDropQuestion;
import unnamed.Question;

public abstract class DragAndDropQuestionAnswerView extends ZoomImageView {

    /**
     * This limit is compared with the total path length of the gesture, not with the straight
     * distance from the start point.
     */
    private static final double MAX_ALLOWED_MOVED_DISTANCE_FOR_CLICK = 10;

    public static final String BUILD_METHOD_NAME = "build";

    protected DragAndDropQuestion question;

    private final PointF lastTouchEventPoint = new PointF();
    private double movedDistance;
    private boolean wasMoveBetweenPointerDownAndUp;

    protected DragAndDropQuestionAnswerView( Context context ) {
        super( context );
    }

    protected DragAndDropQuestionAnswerView( Context context, AttributeSet attrs ) {
        super( context, attrs );
    }

    protected DragAndDropQuestionAnswerView( Context context, AttributeSet attrs, int defStyle ) {
        super( context, attrs, defStyle );
    }

    public abstract void applyAnswer();

    public void bind( DragAndDropQuestion question ) {
        this.question = question;
    }

    protected PointF convertDrawableCoordinatesToWindowed( PointF drawableCoordinates ) {
        return convertDrawableCoordinatesToWindowed( drawableCoordinates.x, drawableCoordinates.y );
    }

    /**
     * The drawable point is scaled, then offset by the drawable's on-screen origin. For example,
     * with a view width of 1000, a drawable width of 400, a scale of 2 and no pan, the origin x is
     * (1000 - 800) / 2 = 100, so a drawable x of 50 maps to 100 + 50 * 2 = 200.
     */
    protected PointF convertDrawableCoordinatesToWindowed( float x, float y ) {
        PointF windowedDrawableOrigin = getDrawableOrigin();
        return new PointF( windowedDrawableOrigin.x + x * getScale(), windowedDrawableOrigin.y + y * getScale() );
    }

    /**
     * This is the exact inverse of the conversion above: using the same numbers, a view x of 200
     * gives (200 - 100) / 2 = 50.
     */
    protected PointF convertWindowedCoordinatesToDrawable( float x, float y ) {
        PointF windowedDrawableOrigin = getDrawableOrigin();

        return new PointF( (x - windowedDrawableOrigin.x) / getScale(), (y - windowedDrawableOrigin.y) / getScale() );
    }

    /**
     * The straight-line distance from the last recorded pointer position to (x, y).
     */
    private double getDistanceDeltaFromLastTouchEvent( float x, float y ) {
        return Math.sqrt( StrictMath.pow( x - lastTouchEventPoint.x, 2 ) + StrictMath.pow( y - lastTouchEventPoint.y, 2 ) );
    }

    private PointF getDrawableOrigin() {
        return new PointF( getDrawableOriginX(), getDrawableOriginY() );
    }

    /**
     * The scaled image is centred in the view, then shifted by the horizontal screen offset.
     */
    private float getDrawableOriginX() {
        return (getWidth() - getDrawable().getBounds().width() * getScale()) / 2 + getScreenDX();
    }

    private float getDrawableOriginY() {
        return (getHeight() - getDrawable().getBounds().height() * getScale()) / 2 + getScreenDY();
    }

    /**
     * This is the on-screen rectangle the scaled image covers, starting at the same origin the
     * coordinate conversions use.
     */
    private RectF getScaledDrawableBounds() {
        PointF windowedDrawableOrigin = getDrawableOrigin();
        Rect drawableBounds = getDrawable().getBounds();
        return new RectF( windowedDrawableOrigin.x, windowedDrawableOrigin.y,
                drawableBounds.width() * getScale() + windowedDrawableOrigin.x,
                drawableBounds.height() * getScale() + windowedDrawableOrigin.y );
    }

    protected abstract void drawQuestion( Canvas canvas );

    /**
     * The bound DragAndDropQuestion must also be a Question, or this cast throws
     * ClassCastException.
     */
    protected Question getQuestion() {
        return (Question) question;
    }

    public abstract void initialize( int drawableLayoutResourceId );

    protected boolean isPointInsideDrawable( float x, float y ) {
        return getScaledDrawableBounds().contains( x, y );
    }

    @Override
    protected void onDraw( Canvas canvas ) {
        super.onDraw( canvas );
        drawQuestion( canvas );
    }

    @Override
    public boolean onTouchEvent( MotionEvent event ) {
        // A disabled view skips click tracking, but the event still reaches the zoom view below.
        if (isEnabled()) {
            float pointerX = event.getX();
            float pointerY = event.getY();

            // Masking removes the pointer-index bits, so the cases match the plain action codes.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    // Each new press resets the path length and the move flag, so measurements
                    // never carry over from one gesture to the next.
                    movedDistance = 0;
                    lastTouchEventPoint.set( pointerX, pointerY );
                    wasMoveBetweenPointerDownAndUp = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Distances add up along the path. Dragging 8 pixels right and then 8 back
                    // totals 16, which is over the limit, even though the pointer ends where it
                    // started.
                    movedDistance += getDistanceDeltaFromLastTouchEvent( pointerX, pointerY );
                    lastTouchEventPoint.set( pointerX, pointerY );
                    wasMoveBetweenPointerDownAndUp = true;
                    break;
                case MotionEvent.ACTION_UP:
                    movedDistance += getDistanceDeltaFromLastTouchEvent( pointerX, pointerY );
                    // When no move event came between down and up, the release counts as a click
                    // whatever the final distance. For example, down at (0,0) and up at (30,0)
                    // with no moves is still a click.
                    boolean motionEventShouldBeHandledAsClick = !wasMoveBetweenPointerDownAndUp || movedDistance <= MAX_ALLOWED_MOVED_DISTANCE_FOR_CLICK;
                    if (motionEventShouldBeHandledAsClick && processClickEvent( pointerX, pointerY )) {
                        invalidate();
                    }
                    break;
            }
        }

        // The event is always passed on to the zoom view, and its result decides what is returned.
        return super.onTouchEvent( event );
    }

    /**
     * This method should contain click logic performed on the image.
     *
     * @param x click coordinate along the x axis.
     * @param y click coordinate along the y axis.
     * @return true if some properties have changed and view should be redrawn.
     */
    protected boolean processClickEvent( float x, float y ) {
        // The default does nothing and reports no change, so a plain click causes no redraw unless
        // a subclass overrides this.
        return false;
    }

    /**
     * Resets the current answer.
     */
    public abstract void resetAnswer();

    /**
     * Checks whether the answer has been specified or not.
     *
     * @return true if the answer has been specified, false otherwise.
     */
    public abstract boolean wasAnswer();
}
