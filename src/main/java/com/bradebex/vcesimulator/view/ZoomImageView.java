package com.bradebex.vcesimulator.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.bradebex.vcesimulator.R;

/**
 * Image view that pans and zooms its drawable through the image matrix. The state is the zoom
 * level plus screenDX/screenDY, which is the offset of the image center from the view center.
 */
public class ZoomImageView extends ImageView {

    /**
     * Callback to notify about zoom level changes.
     */
    public interface OnScaleFactorChangedListener {
        /**
         * @param newScaleFactor Scale factor.
         */
        void onScaleFactorChanged(float newScaleFactor);
    }

    /**
     * {@link #mode} value. No transformation in progress.
     */
    private static final int NONE = 0;
    /**
     * {@link #mode} value. Shifting image is in progress.
     */
    private static final int DRAG = 1;
    /**
     * {@link #mode} value. Scaling image is in progress.
     */
    private static final int ZOOM = 2;
    /**
     * Value of maximum zoom relative to minimum available zoom, depends on image and view sizes. Loaded from resources.
     */
    private final int maxScalingMultiplier;
    /**
     * Bitmap original image width.
     */
    private int imageWidth;
    /**
     * Bitmap original image height.
     */
    private int imageHeight;
    /**
     * ImageView width / 2.
     */
    private int viewHalfWidth;
    /**
     * ImageView height / 2.
     */
    private int viewHalfHeight;
    /**
     * Current zoom level.
     */
    private float scale;
    /**
     * Current image translation relative to the initial screen position.
     */
    private float screenDX;
    /**
     * Current image translation relative to the initial screen position.
     */
    private float screenDY;
    /**
     * Initial zoom level, at this scale image is thinner or equal to view.
     */
    private float minScale;
    /**
     * Maximum zoom level. Zoom in is impossible after this level is reached.
     */
    private float maxScale;
    /**
     * Minimum possible x-axis shift. Left box limit.
     */
    private float minScreenDX;
    /**
     * Minimum possible y-axis shift. Up box limit.
     */
    private float minScreenDY;
    /**
     * Maximum possible x-axis shift. Right box limit.
     */
    private float maxScreenDX;
    /**
     * Maximum possible y-axis shift. Down box limit.
     */
    private float maxScreenDY;
    /**
     * Screen position value before current transformation begin.
     */
    private float oldScreenDX;
    /**
     * Screen position value before current transformation begin.
     */
    private float oldScreenDY;
    /**
     * Scale value before current transformation begin.
     */
    private float oldScale;
    /**
     * Current transformation mode, is either {@link #NONE}, {@link #DRAG} or {@link #ZOOM}.
     */
    private int mode;
    /**
     * Middle point between two fingers when zooming with two fingers is performed.
     */
    private final PointF midPoint;
    /**
     * Distance between two fingers when performing the zooming.
     */
    private float oldDist;
    /**
     * Point where single-finger shifting starts.
     */
    private final PointF touchStartPoint;

    /**
     * The matrix which entirely affects current image transformation.
     */
    private final Matrix imageMatrix;
    /**
     * Temporary helper variable. Prevents many allocating of Matrix instances.
     */
    private final Matrix tmpMatrix;
    /**
     * True after {@link #initialize()} is called for the first time.
     */
    private boolean alreadyInitialized;
    private OnScaleFactorChangedListener mOnScaleFactorChangedListener;

    /**
     * MATRIX scale type is required, otherwise setImageMatrix has no effect on how the image is
     * drawn.
     */
    public ZoomImageView(Context context) {
        super(context);
        this.maxScalingMultiplier = getContext().getResources().getInteger(R.integer.zoomImageView_maxScalingMultiplier);
        this.touchStartPoint = new PointF();
        this.midPoint = new PointF();
        this.imageMatrix = new Matrix();
        this.tmpMatrix = new Matrix();
        setScaleType(ImageView.ScaleType.MATRIX);
    }

    public ZoomImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.maxScalingMultiplier = getContext().getResources().getInteger(R.integer.zoomImageView_maxScalingMultiplier);
        this.touchStartPoint = new PointF();
        this.midPoint = new PointF();
        this.imageMatrix = new Matrix();
        this.tmpMatrix = new Matrix();
        setScaleType(ImageView.ScaleType.MATRIX);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.maxScalingMultiplier = getContext().getResources().getInteger(R.integer.zoomImageView_maxScalingMultiplier);
        this.touchStartPoint = new PointF();
        this.midPoint = new PointF();
        this.imageMatrix = new Matrix();
        this.tmpMatrix = new Matrix();
        setScaleType(ImageView.ScaleType.MATRIX);
    }

    /**
     * Needs at least two pointers in the event and uses only pointer indices 0 and 1.
     */
    private static float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    private static void saveMidPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    private static void scaleDrawable(Context context, Drawable drawable) {
        Resources resources = context.getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        int screenWidth = resources.getDisplayMetrics().widthPixels;
        float contentBlockPadding = resources.getDimension(R.dimen.contentBlockPadding);

        float dpi = displayMetrics.densityDpi;
        float scale = 100f / 96f;

        int maxWidth = Math.round(screenWidth - (contentBlockPadding * 2));
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();

        scale *= dpi / 100f;
        width = Math.round(width * scale);
        height = Math.round(height * scale);
        if (width > maxWidth) {
            height = height * maxWidth / width;
            width = maxWidth;
        }

        drawable.setBounds(0, 0, width, height);
    }

    /**
     * @param startDistance < 0 if no transformation in progress, else finger distance on transformation start, px.
     */
    private void saveState(float startDistance) {
        this.oldScreenDX = screenDX;
        this.oldScreenDY = screenDY;
        this.oldScale = scale;
        this.oldDist = startDistance;
    }

    /**
     * @param dx       Finger-drag distance in px.
     * @param dy       Finger-drag distance in px.
     */
    private void modifyPosition(float dx, float dy) {
        // dx and dy are measured from the touch start point, not from the previous move event.
        screenDX = oldScreenDX + dx;
        screenDY = oldScreenDY + dy;
    }

    /**
     * @param distance Ratio of the current finger distance to the one at transformation start.
     */
    @SuppressWarnings("SuspiciousNameCombination")
    private void modifyScale(float distance) {
        // The clamp is applied before scaleModifier is computed, so the offset is scaled by the
        // ratio actually applied. At maxScale, further pinching stops moving the image too.
        float newScale = oldScale * distance;
        scale = newScale;
        if (newScale > maxScale) {
            scale = maxScale;
        } else if (newScale < minScale) {
            scale = minScale;
        }
        float scaleModifier = scale / oldScale;

        // The pinch midpoint is taken relative to the view center, because screenDX/screenDY are
        // measured from there.
        float mx = midPoint.x - viewHalfWidth;
        float my = midPoint.y - viewHalfHeight;
        float pts[] = new float[]{oldScreenDX, oldScreenDY};
        tmpMatrix.set(null);
        // Scaling the old offset about the midpoint keeps the image point under the fingers fixed.
        // For example, with an old offset of 0, mx 100 and a modifier of 2, the new offset is 100
        // + (0 - 100) * 2 = -100.
        tmpMatrix.postScale(scaleModifier, scaleModifier, mx, my);
        tmpMatrix.mapPoints(pts);
        screenDX = pts[0];
        screenDY = pts[1];

        // The limits depend on scale, so they must be recomputed before updateMatrix clamps the
        // new offset.
        updateMinMaxXY();
        callOnScaleFactorChangedListener();
    }

    /**
     * Updates box limits according to previous transformations.
     */
    private void updateMinMaxXY() {
        // The offset may range over half the scaled image size minus half the view size. For
        // example, with a half width of 200, an image width of 300 and a scale of 2, the range is
        // [-100, 100]. When the scaled image is smaller than the view, both limits are 0 and the
        // image stays centered.
        minScreenDX = Math.min(0, viewHalfWidth - (0.5f * imageWidth) * scale);
        minScreenDY = Math.min(0, viewHalfHeight - (0.5f * imageHeight) * scale);
        maxScreenDX = -minScreenDX;
        maxScreenDY = -minScreenDY;
    }

    /**
     * Performs bounding of transformation matrix, so the screen cannot move out of box limits.
     */
    private void boundScroll() {
        // The stored offset itself is clamped, not only the matrix, so the next gesture starts
        // from a position inside the bounds.
        if (screenDX > maxScreenDX) {
            screenDX = maxScreenDX;
        } else if (screenDX < minScreenDX) {
            screenDX = minScreenDX;
        }

        if (screenDY > maxScreenDY) {
            screenDY = maxScreenDY;
        } else if (screenDY < minScreenDY) {
            screenDY = minScreenDY;
        }
    }

    /**
     * Resets view to initial state. Computes initial and maximum zooms, updates box limits.
     */
    private void initialize() {
        // Runs lazily from onDraw, because the view size is only known after layout. It runs once
        // per drawable. With no drawable it returns without setting the flag, so the next draw
        // tries again.
        if (alreadyInitialized) {
            return;
        }
        Drawable d = getDrawable();
        if (d == null) {
            return;
        }
        alreadyInitialized = true;

        imageWidth = 1;
        imageHeight = 1;
        scale = 1;
        maxScreenDX = 0;
        maxScreenDY = 0;

        // Uses the drawable bounds, not its intrinsic size.
        Rect bounds = d.getBounds();
        imageWidth = bounds.width();
        imageHeight = bounds.height();

        int bw = getWidth();
        int bh = getHeight();
        viewHalfWidth = bw / 2;
        viewHalfHeight = bh / 2;

        int iw = imageWidth;
        int ih = imageHeight;
        // The image is shrunk to fit inside the view but never enlarged. For example, a 400x800
        // view with an 800x400 image gives min(0.5, 2) = 0.5.
        if (iw > bw || ih > bh) {
            float scaleW = (float) bw / (float) iw;
            float scaleH = (float) bh / (float) ih;
            minScale = Math.min(scaleW, scaleH);
        } else {
            minScale = 1;
        }
        maxScale = maxScalingMultiplier * minScale;

        scale = minScale;
        updateMinMaxXY();
        updateMatrix();
        callOnScaleFactorChangedListener();
    }

    /**
     * @return Bitmap center relative to the transformation matrix.
     */
    @SuppressWarnings("UnusedDeclaration")
    protected float getScreenDX() {
        return screenDX;
    }

    /**
     * @return Bitmap center relative to the transformation matrix.
     */
    @SuppressWarnings("UnusedDeclaration")
    protected float getScreenDY() {
        return screenDY;
    }

    /*
        Functions below manage view draw & touch events.
     */

    /**
     * @return Current zoom level.
     */
    protected float getScale() {
        return scale;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Must run before super.onDraw so the first frame is drawn with the computed matrix.
        initialize();
        super.onDraw(canvas);
    }

    private void updateMatrix() {
        // Clamping comes first so the matrix is always built from an offset inside the bounds. The
        // post operations that follow are applied in order, so reordering them changes the result.
        boundScroll();
        imageMatrix.set(null);

        // move image to the origin point view center
        imageMatrix.postTranslate(-imageWidth / 2, -imageHeight / 2);

        // scale relative to (0,0)
        imageMatrix.postScale(scale, scale);

        // move to current position
        imageMatrix.postTranslate(screenDX, screenDY);
        imageMatrix.postTranslate(viewHalfWidth, viewHalfHeight);

        setImageMatrix(imageMatrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The mask strips the pointer index from multi-touch actions.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // -1 marks that no pinch is in progress. Only the offset snapshot matters for
                // dragging.
                saveState(-1);
                float x = event.getX();
                float y = event.getY();
                touchStartPoint.set(x, y);
                mode = DRAG;
                break;

            case MotionEvent.ACTION_UP:
                mode = NONE;
                break;

            case MotionEvent.ACTION_POINTER_UP:
                // Lifting one finger of a pinch ends the gesture, and the remaining finger does
                // not drag until a new ACTION_DOWN.
                mode = NONE;
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                float newDistance = spacing(event);
                // A pinch starts only when the fingers are more than maxScalingMultiplier px
                // apart. This keeps oldDist above that value for the division in ACTION_MOVE.
                if (newDistance > maxScalingMultiplier) {
                    saveState(newDistance);
                    mode = ZOOM;
                    saveMidPoint(midPoint, event);
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    modifyPosition(event.getX() - touchStartPoint.x, event.getY() - touchStartPoint.y);
                } else if (mode == ZOOM) {
                    newDistance = spacing(event);
                    if (newDistance > maxScalingMultiplier) {
                        // This ratio is relative to the distance at pinch start, and modifyScale
                        // applies it to oldScale.
                        float distance = newDistance / oldDist;
                        modifyScale(distance);
                    }
                }
                break;
        }

        // Runs for every event, including up events, so the clamped position is always applied.
        updateMatrix();

        // Consuming every event keeps the following move and up events coming to this view.
        return true;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // Forces initialize to recompute the scale limits for the new image on the next draw.
        alreadyInitialized = false;
        super.setImageDrawable(drawable);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        alreadyInitialized = false;
        super.setImageBitmap(bm);
    }

    private void callOnScaleFactorChangedListener() {
        if (mOnScaleFactorChangedListener != null) {
            mOnScaleFactorChangedListener.onScaleFactorChanged(scale);
        }
    }

    /**
     * Immediately reports the current scale. Before the first initialize this value is 0.
     */
    public void setOnScaleFactorChangedListener(OnScaleFactorChangedListener listener) {
        this.mOnScaleFactorChangedListener = listener;
        callOnScaleFactorChangedListener();
    }
}
