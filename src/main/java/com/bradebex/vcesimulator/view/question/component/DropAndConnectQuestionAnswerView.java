/*
 * Shows a drop-and-connect exam question as a zoomable image and records the user's connections
 * between its boxes. bind sizes a blank bitmap to the boxes' extent, and onDraw paints connectors
 * and wrapped box text over it, mapping each drawable point to window coordinates through the
 * current scale and pan. Touches take the reverse path: the down point is converted to drawable
 * units and hit-tested against the boxes. A first box becomes the source, and a second box adds a
 * relationship using the connector chosen via setSelection. resetAnswer, reached through bind with
 * isReseting true, is the only place boxes, connectors and the answer list are loaded, so
 * initialize and then bind must run before drawing or touch; every edit sends a
 * DropAndConnectQuestionChangedIntent and redraws.
 */
package com.bradebex.vcesimulator.view.question.component;

import static java.lang.StrictMath.pow;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;

import androidx.appcompat.app.AlertDialog;

import com.bradebex.vcesimulator.R;
import com.bradebex.vcesimulator.app.VceSimulatorApplication;
import com.bradebex.vcesimulator.intent.DropAndConnectQuestionChangedIntent;
import com.bradebex.vcesimulator.view.ZoomImageView;
import com.welritix.utilsdk.exam.question.component.BoxesInfo;
import com.welritix.utilsdk.exam.question.component.ConnectorInfo;
import com.welritix.utilsdk.exam.question.component.ConnectorsInfo;
import com.welritix.utilsdk.exam.question.component.NodesInfo;
import com.welritix.utilsdk.exam.question.component.RelationshipInfo;
import com.welritix.utilsdk.exam.question.component.RelationshipsInfo;

import java.util.ArrayList;
import java.util.List;

import unnamed.DropAndConnectQuestion2;
import unnamed.Question;

/**
 * Displays drop and connect question view.
 */
public class DropAndConnectQuestionAnswerView extends ZoomImageView {

    /**
     * Holds the name of the static factory build below.
     */
    public static final String BUILD_METHOD_NAME = "build";
    /**
     * Limit in window pixels on the finger's total path for a down-up pair to still count as a
     * click; e.g. moves of 5 px and 4 px sum to 9 and still click.
     */
    private static final double MAX_ALLOWED_MOVED_DISTANCE_FOR_CLICK = 10;

    private DropAndConnectQuestion2 question;
    private int mQuestionIndex;

    private NodesInfo nodesIn;
    private NodesInfo nodesOut;
    private RelationshipsInfo relationships;
    private RelationshipsInfo relationshipsAnswer;
    private BoxesInfo boxes;
    private ConnectorsInfo connectors;

    int paddingX = 20;
    int mHeight = 180;
    private int mTopHeight;
    private int mWidth;

    private boolean mCheckbox1 = true;
    /**
     * Index of the box chosen as the source of the next connection, or -1 when none is chosen;
     * handleBoxClick toggles it and drawQuestion outlines that box.
     */
    private int mClickedFrom = -1;
    /**
     * Index into connectors of the connector type used for new relationships; set by setSelection
     * and put back to 0 when resetAnswer clears an existing answer list.
     */
    private int mCheckedNum = 0;

    private Bitmap taskImageBitmap;

    private float mStartScaleKoef;

    private Paint textPaint;
    private Paint arrowPaint;
    private Paint greenPaint;
    private Paint whitePaint;
    private Paint circlePaint;
    private Paint bitmapPaint;
    private Paint selectedPlacePaint;

    private float defaultTextSize;

    private int blockHeight;

    public static DropAndConnectQuestionAnswerView build(Context context) {
        return new DropAndConnectQuestionAnswerView(context);
    }

    protected DropAndConnectQuestionAnswerView(Context context) {
        super(context);
    }

    protected DropAndConnectQuestionAnswerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected DropAndConnectQuestionAnswerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Initializes this view.
     *
     * @param questionIndex the index of question which is shown
     */
    public void initialize(int questionIndex) {
        // Every paint drawQuestion uses is created here, so this must run before the view is first
        // drawn; the stored index is sent with each change intent.
        mQuestionIndex = questionIndex;

        this.textPaint = new Paint();
        // The dimension resource gives pixels; drawQuestion rescales textPaint and greenPaint from
        // this unzoomed size on every frame.
        this.defaultTextSize = getResources().getDimension(R.dimen.small_text_size);
        this.textPaint.setTextSize(defaultTextSize);
        textPaint.setColor(Color.BLACK);

        arrowPaint = new Paint();
        this.defaultTextSize = getResources().getDimension(R.dimen.small_text_size);
        arrowPaint.setAntiAlias(true);
        arrowPaint.setTextSize(defaultTextSize);
        // Stroke width 7 is in screen pixels and stays the same at any zoom, unlike the line
        // positions, which follow the scale.
        arrowPaint.setStrokeWidth(7);
        arrowPaint.setColor(getResources().getColor(R.color.button_background_green_disabled2));
        greenPaint = new Paint();
        greenPaint.setTextSize(defaultTextSize);
        greenPaint.setAntiAlias(true);
        greenPaint.setDither(true);
        greenPaint.setStrokeWidth(7);
        greenPaint.setColor(getResources().getColor(R.color.settings_green));

        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setDither(true);
        bitmapPaint.setColor(getResources().getColor(R.color.light_black));
        // Alpha 80 of 255 makes the border drawn around unselected boxes translucent.
        bitmapPaint.setAlpha(80);
        whitePaint = new Paint();
        whitePaint.setAntiAlias(true);
        whitePaint.setDither(true);
        whitePaint.setColor(getResources().getColor(R.color.statusBarBackground3));

        circlePaint = new Paint();
        circlePaint.setColor(getResources().getColor(R.color.bg_half_transparent_low));
        circlePaint.setStrokeWidth(2);
        circlePaint.setDither(true);
        circlePaint.setStyle(Paint.Style.STROKE);

        selectedPlacePaint = new Paint();
        int selectColor = getResources().getColor(R.color.side_nav_menu_header);
        selectedPlacePaint.setStrokeWidth(5);
        selectedPlacePaint.setColor(selectColor);
    }

    public void applyAnswer() {
    }

    /**
     * Binds this view to the question.
     *
     * @param question   - question to be binded to this view
     * @param isReseting - if true - reset all question and all its answers
     */
    public void bind(DropAndConnectQuestion2 question, boolean isReseting) {
        // Reset runs before the size loop because, on a fresh view, resetAnswer is where boxes,
        // connectors and the answer list are first fetched from the state.
        this.question = question;
        if (isReseting) resetAnswer();

        // calculate full image height and width
        int height = 0;
        int width = 0;
        // The bitmap reaches the farthest right and bottom box edges in drawable units; e.g. a box
        // at left 300 with width 200 and another at top 400 with height 100 give at least 500 x
        // 500. With no boxes both stay 0, which Bitmap.createBitmap rejects with an
        // IllegalArgumentException.
        for (int i = 0; i < question.getState().getBoxes().size(); i++) {
            int curHeight = question.getState().getBoxes().get(i).getTop() + question.getState().getBoxes().get(i).getHeight();
            int curWidth = question.getState().getBoxes().get(i).getLeft() + question.getState().getBoxes().get(i).getWidth();
            height = Math.max(height, curHeight);
            width = Math.max(width, curWidth);
        }

        // While the "need_info_connect" preference is still true the top padding is 0; otherwise
        // 56 dp are reserved, e.g. 168 px at display density 3.
        boolean needInfo = getContext()
                .getSharedPreferences("info_states", Context.MODE_PRIVATE)
                .getBoolean("need_info_connect", true);
        int paddingTop = (int) (needInfo ? 0 :
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56,
                        getResources().getDisplayMetrics()));
        setPadding(0, paddingTop, 0, 0);
        this.taskImageBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Both operands are int, so the division truncates before the float assignment: a 1080 px
        // screen over a 400-unit bitmap gives 2, not 2.7.
        mStartScaleKoef = getScreenWidth() / width;
        // The blank ARGB_8888 bitmap only gives the drawable its size for zooming and centring;
        // boxes and connectors are painted over it in onDraw.
        setImageBitmap(this.taskImageBitmap);
    }

    protected Question getQuestion() {
        return (Question) question;
    }

    protected boolean isPointInsideDrawable(float x, float y) {
        return getScaledDrawableBounds().contains(x, y);
    }

    /**
     * Inverse of convertDrawableCoordinatesToWindowed: subtracts the on-screen origin, then
     * divides by the zoom; e.g. origin x 140 and scale 2 map a touch at x 540 to drawable x 200.
     */
    protected PointF convertWindowedCoordinatesToDrawable(float x, float y) {
        PointF origin = getDrawableOrigin();

        float drawableX = (x - origin.x) / getScale();
        float drawableY = (y - origin.y) / getScale();

        PointF result = new PointF(drawableX, drawableY);
        return result;
    }

    protected PointF convertDrawableCoordinatesToWindowed(PointF point) {
        return convertDrawableCoordinatesToWindowed(point.x, point.y);
    }

    private PointF getDrawableOrigin() {
        float drawableOriginX = getDrawableOriginX();
        float drawableOriginY = getDrawableOriginY();
        return new PointF(drawableOriginX, drawableOriginY);
    }

    /**
     * Same centring rule as getDrawableOriginX, applied to height and the vertical pan offset.
     */
    private float getDrawableOriginY() {
        Drawable drawable = getDrawable();
        float scale = getScale();
        float scaledDrawableHeight = drawable.getBounds().height() * scale;
        float origY = (getHeight() - scaledDrawableHeight) / 2;
        float scrDY = getScreenDY();
        origY += scrDY;
        return origY;
    }

    /**
     * The scaled drawable is centred in the view and then shifted by the pan offset; e.g. a view
     * 1080 wide, a drawable 400 wide and scale 2 give (1080 - 800) / 2 = 140 before getScreenDX is
     * added.
     */
    private float getDrawableOriginX() {
        Drawable drawable = getDrawable();
        float scale = getScale();
        float scaledDrawableWidth = drawable.getBounds().width() * scale;
        float origX = (getWidth() - scaledDrawableWidth) / 2;
        float scrDX = getScreenDX();
        origX += scrDX;
        return origX;
    }

    /**
     * Window-space rectangle of the scaled drawable, built from the same origin as the coordinate
     * conversions so hit tests agree with what is drawn.
     */
    private RectF getScaledDrawableBounds() {
        PointF origin = getDrawableOrigin();

        Drawable drawable = getDrawable();
        Rect bounds = drawable.getBounds();
        float scale = getScale();
        float scaledDrawableWidth = bounds.width() * scale;
        float scaledDrawableHeight = bounds.height() * scale;

        RectF result = new RectF(origin.x, origin.y, origin.x + scaledDrawableWidth, origin.y
                + scaledDrawableHeight);
        return result;
    }

    /**
     * Scales first, then adds the origin, so drawable x 200 at scale 2 with origin x 140 lands at
     * window x 540.
     */
    protected PointF convertDrawableCoordinatesToWindowed(float drawableX, float drawableY) {
        PointF origin = getDrawableOrigin();

        drawableX *= getScale();
        drawableY *= getScale();

        float windowedX = origin.x + drawableX;
        float windowedY = origin.y + drawableY;

        PointF result = new PointF(windowedX, windowedY);
        return result;
    }

    /**
     * Touch state shared by the cases of onTouchEvent: path length since the last down, the
     * previous point, and whether any move arrived between down and up.
     */
    private double movedDistance;
    private final PointF lastTouchEventPoint = new PointF();
    private boolean wasMoveBetweenPointerDownAndUp;

    /**
     * Euclidean distance from the last recorded point, e.g. a point 3 px right and 4 px down gives
     * 5.
     */
    private double getDistanceDeltaFromLastTouchEvent(float x, float y) {
        return Math.sqrt(pow(x - lastTouchEventPoint.x, 2) + pow(y - lastTouchEventPoint.y, 2));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled view skips box handling, but the event still reaches the parent class below.
        if (isEnabled()) {
            float x = event.getX();
            float y = event.getY();

            int action = event.getAction();
            switch (action & MotionEvent.ACTION_MASK) {
                // Box selection happens on the down event itself, not after the click test on up,
                // so a touch that turns into a drag has already selected or connected a box.
                case MotionEvent.ACTION_DOWN: {
                    movedDistance = 0;
                    lastTouchEventPoint.set(x, y);
                    wasMoveBetweenPointerDownAndUp = false;

                    PointF windowPoint = new PointF(x, y);
                    PointF drawablePoint = convertWindowedCoordinatesToDrawable(windowPoint.x,
                            windowPoint.y);
                    checkTouchedArea(drawablePoint.x, drawablePoint.y);
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    // The last segment from the final move point is added before the test; a touch
                    // with no move counts as a click whatever its distance.
                    movedDistance += getDistanceDeltaFromLastTouchEvent(x, y);
                    if (!wasMoveBetweenPointerDownAndUp
                            || movedDistance <= MAX_ALLOWED_MOVED_DISTANCE_FOR_CLICK) {
                        // processClickEvent returns false here, so this redraw happens only in
                        // subclasses that override it and report the click as handled.
                        if (processClickEvent(x, y)) {
                            invalidate();
                        }
                    }
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    movedDistance += getDistanceDeltaFromLastTouchEvent(x, y);
                    lastTouchEventPoint.set(x, y);
                    wasMoveBetweenPointerDownAndUp = true;
                    break;
                }
            }
        }
        // The event is always passed on to the parent class, whether or not a box was hit.
        return super.onTouchEvent(event);
    }

    /**
     * Handles a click at the given coordinates.
     *
     * @param x - touched x-coordinate
     * @param y - touched y-coordinate
     * @return true if event was handled, false otherwise
     */
    protected boolean processClickEvent(float x, float y) {

        return false;
    }

    /**
     * Bounds are strict, so a touch exactly on a box edge misses it. Every box containing the
     * point is handled in index order, so where boxes overlap a single touch can select the first
     * and immediately connect it to the second.
     */
    private void checkTouchedArea(float x, float y) {
        float h = y;
        float w = x;

        for (int i = 0; i < boxes.size(); i++) {
            int L = boxes.get(i).getLeft();
            int R = boxes.get(i).getLeft() + boxes.get(i).getWidth();
            int T = boxes.get(i).getTop();
            int B = boxes.get(i).getTop() + boxes.get(i).getHeight();

            if (h > T && h < B && w < R && w > L) {
                handleBoxClick(i);
            }
        }
    }

    /**
     * Three outcomes: touching the selected box again clears the selection, touching with nothing
     * selected selects it, and touching another box while one is selected builds a relationship
     * from the selected box to this one with connector mCheckedNum.
     */
    private void handleBoxClick(int index) {
        if (mClickedFrom == index) {
            mClickedFrom = -1;
            invalidate();
        } else if (mClickedFrom == -1) {
            mClickedFrom = index;
            invalidate();
        } else { //связь между двумя объектами
            // connectors.get(mCheckedNum) needs mCheckedNum to be a valid connector index; the
            // last argument is true only for a directional connector.
            RelationshipInfo relation = new RelationshipInfo(mClickedFrom, index, mCheckedNum, connectors.get(mCheckedNum).getType() == ConnectorInfo.ConnectorType.DIRECTIONAL);
            int find = -1;

            // An existing relation between the same two boxes matches in either direction; if
            // several match, find keeps the last one.
            for (int i = 0; i < relationshipsAnswer.size(); i++) {
                if (relation.getSourceIndex() == relationshipsAnswer.get(i).getSourceIndex() && relation.getTargetIndex() == relationshipsAnswer.get(i).getTargetIndex()
                        ||
                        relation.getTargetIndex() == relationshipsAnswer.get(i).getSourceIndex() && relation.getSourceIndex() == relationshipsAnswer.get(i).getTargetIndex()) {
                    find = i;
                }
            }

            // A new pair is added at once; an existing pair opens a dialog whose buttons either
            // remove that match or add the new relation beside it, each sending its own change
            // intent and redraw.
            if (find == -1) {
                relationshipsAnswer.addItem(relation);
            } else {
                final int finalFind = find;
                new AlertDialog.Builder(getContext()).setMessage(R.string.dialog_connector_remove)
                        .setPositiveButton(R.string.dialog_remove, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                relationshipsAnswer.remove(finalFind);
                                VceSimulatorApplication.applyQuestionChangedIntent(new DropAndConnectQuestionChangedIntent(mQuestionIndex, question.getState()));
                                invalidate();
                            }
                        }).setNegativeButton(R.string.dialog_add, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                relationshipsAnswer.addItem(relation);
                                VceSimulatorApplication.applyQuestionChangedIntent(new DropAndConnectQuestionChangedIntent(mQuestionIndex, question.getState()));
                                invalidate();
                            }
                        }).show();
            }

            // These run right away, before any dialog choice, so the selection is cleared and one
            // change intent is sent even if the dialog is then dismissed.
            mClickedFrom = -1;
            VceSimulatorApplication.applyQuestionChangedIntent(new DropAndConnectQuestionChangedIntent(mQuestionIndex, question.getState()));
            invalidate();
        }
    }

    /**
     * Returns the whole string if it fits; otherwise grows a prefix one character at a time until
     * its width, cast to int, exceeds canvasWidth, then steps back one. E.g. width 100 with 12 px
     * characters stops at 9 characters (108) and returns 8 (96). The full string is known to be
     * too wide, so i never passes its length; "" means not even one character fits.
     */
    private static String getPartFirst(String str, int canvasWidth, Paint textPaint) {
        if ((int) textPaint.measureText(str) <= canvasWidth) {
            return str;
        }

        // An empty string gets here only when canvasWidth is negative, i.e. the box width times
        // scale is under 20.
        if (str.length() == 0) {
            return "";
        } else {
            int i = 0;
            String partFirst = str.substring(0, 0);
            while ((int) textPaint.measureText(partFirst) <= canvasWidth) {
                i++;
                partFirst = str.substring(0, i);
            }

            i--;
            if (i > 0) {
                return str.substring(0, i);
            } else {
                return "";
            }
        }
    }

    //возвращает часть строки, если она выходит за границы экрана

    private static String getPartSecond(String str, int canvasWidth, Paint paint) {
        // A string that fits is returned unchanged, with no ellipsis.
        if ((int) paint.measureText(str) <= canvasWidth) {
            return str;
        }

        if (str.length() == 0) {
            return "";
        } else {
            int i = 0;
            String partFirst = str.substring(0, 0);
            while ((int) paint.measureText(partFirst) <= canvasWidth) {
                i++;
                partFirst = str.substring(0, i);
            }

            i--;

            // The loop above exits only once partFirst is too wide, so this flag is set whenever
            // this point is reached, and one more character is dropped to make room for "...";
            // with 12 px characters and width 100 the result is 7 characters plus "...".
            boolean need_add_index = false;

            if ((int) paint.measureText(partFirst) > canvasWidth) {
                need_add_index = true;
                i--;
            }

            if (i > 0) {
                if (need_add_index) {
                    return str.substring(0, i) + "...";
                } else {
                    return str.substring(0, i);
                }
            } else {
                return "";
            }
        }
    }

    /**
     * Read from the system resources, so these give the whole display's pixel size rather than
     * this view's size.
     */
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    /**
     * Runs on every onDraw and works in drawable units, converting each point through the current
     * scale and pan just before drawing, so the overlay follows the zoom without repainting the
     * bitmap.
     */
    protected void drawQuestion(Canvas canvas) {
        // calculate the max right edge of the boxes
        if (mWidth == 0)
            for (int i = 0; i < boxes.size(); i++) {
                if (boxes.get(i).getLeft() + boxes.get(i).getWidth() > mWidth)
                    mWidth = boxes.get(i).getLeft() + boxes.get(i).getWidth();
            }
        // Text size follows the zoom, e.g. a 30 px default at scale 2 draws at 60 px.
        textPaint.setTextSize(defaultTextSize * getScale());
        textPaint.setTextAlign(Paint.Align.LEFT);

        mTopHeight = 0;

        // Multiplying by 0 makes offsetY 0, so the "+ offsetY" terms below move nothing; changing
        // the factor would shift connectors and boxes vertically together.
        int offsetY = (int) (0 * getScale());

        // Connectors are drawn before boxes, so box fills cover any part of a line that runs over
        // a box.
        for (int iRel = 0; iRel < relationshipsAnswer.size(); iRel++) {
            int iMaxYEnd = 0;
            // iMaxYEnd counts earlier relations between the same two boxes in either direction, so
            // the n-th repeat is shifted n steps and parallel connectors do not overlap.
            for (int j = 0; j < iRel; j++) {
                if (relationshipsAnswer.get(iRel).getSourceIndex() == relationshipsAnswer.get(j).getSourceIndex() && relationshipsAnswer.get(iRel).getTargetIndex() == relationshipsAnswer.get(j).getTargetIndex()
                        ||
                        relationshipsAnswer.get(iRel).getSourceIndex() == relationshipsAnswer.get(j).getTargetIndex() && relationshipsAnswer.get(iRel).getTargetIndex() == relationshipsAnswer.get(j).getSourceIndex()) {
                    iMaxYEnd += 1;
                }
            }
            int hs, hd;
            // hs and hd are half the larger side of each box, used as a rough radius; sx, sy and
            // dx, dy are the box centres.
            hs = Math.max(boxes.get(relationshipsAnswer.get(iRel).getSourceIndex()).getWidth() / 2, boxes.get(relationshipsAnswer.get(iRel).getSourceIndex()).getHeight() / 2);
            hd = Math.max(boxes.get(relationshipsAnswer.get(iRel).getTargetIndex()).getWidth() / 2, boxes.get(relationshipsAnswer.get(iRel).getTargetIndex()).getHeight() / 2);
            int sx, dx;
            sx = boxes.get(relationshipsAnswer.get(iRel).getSourceIndex()).getWidth() / 2 + boxes.get(relationshipsAnswer.get(iRel).getSourceIndex()).getLeft();
            dx = boxes.get(relationshipsAnswer.get(iRel).getTargetIndex()).getWidth() / 2 + boxes.get(relationshipsAnswer.get(iRel).getTargetIndex()).getLeft();
            int sy, dy;
            sy = boxes.get(relationshipsAnswer.get(iRel).getSourceIndex()).getHeight() / 2 + boxes.get(relationshipsAnswer.get(iRel).getSourceIndex()).getTop();
            dy = boxes.get(relationshipsAnswer.get(iRel).getTargetIndex()).getHeight() / 2 + boxes.get(relationshipsAnswer.get(iRel).getTargetIndex()).getTop();

            int cntRound;

            int startx, starty;
            int endx, endy;

            int dist = (int) Math.sqrt(((sx - dx) * (sx - dx) + (sy - dy) * (sy - dy)));

            // Centres within the two radii plus 10 count as near: the radii are zeroed and
            // cntRound 2 puts the ends a third of the way in. The later checks then compare
            // against 0 and fire only for identical centres.
            if (dist <= hs + hd + 10) { // near objects
                hs = 0;
                hd = 0;
                cntRound = 2;
            } else {
                cntRound = 10;
            }

            // These checks are not exclusive and the last true one wins, so any dist up to five
            // times the radius sum ends at 7 and only farther pairs keep 10; e.g. radii 50 and 50
            // give 7 at dist 300 and 10 at dist 600.
            if (dist <= (hs + hd) * 2) {
                cntRound = 3;
            }
            if (dist <= (hs + hd) * 3) {
                cntRound = 6;
            }
            if (dist <= (hs + hd) * 5) {
                cntRound = 7;
            }

            int offsetSpace = (boxes.get(relationshipsAnswer.get(iRel).getTargetIndex()).getHeight() + boxes.get(relationshipsAnswer.get(iRel).getSourceIndex()).getHeight()) / 9;

            // The ends lie 1/(cntRound+1) and cntRound/(cntRound+1) of the way from source centre
            // to target centre; e.g. x 0 and 800 with cntRound 7 give startx 100 and endx 700.
            // Heights 90 and 90 give offsetSpace 20, so the first repeat moves 20 right and 6
            // down.
            startx = (sx * (cntRound) + dx) / (cntRound + 1) + iMaxYEnd * offsetSpace;
            starty = (sy * (cntRound) + dy) / (cntRound + 1) + iMaxYEnd * offsetSpace / 3;
            endx = (sx + dx * (cntRound)) / (cntRound + 1) + iMaxYEnd * offsetSpace;
            endy = (sy + dy * (cntRound)) / (cntRound + 1) + iMaxYEnd * offsetSpace / 3;

            // When getReversed() is true an arrowhead is drawn at the end: p11 and p12 sit
            // (cntRound-1)/cntRound of the way along, just short of the tip, 5 units either side
            // of the line; with x 0 to 800 and cntRound 7 they sit at x 685.
            if (relationshipsAnswer.get(iRel).getReversed()) {
                PointF p1 = convertDrawableCoordinatesToWindowed(startx, starty);

                PointF p11 = convertDrawableCoordinatesToWindowed((sx + dx * (cntRound - 1)) / (cntRound) + iMaxYEnd * offsetSpace,
                        (sy - 5 + (dy - 5) * (cntRound - 1)) / (cntRound) + iMaxYEnd * offsetSpace / 3);
                PointF p12 = convertDrawableCoordinatesToWindowed((sx + dx * (cntRound - 1)) / (cntRound) + iMaxYEnd * offsetSpace,
                        (sy + 5 + (dy + 5) * (cntRound - 1)) / (cntRound) + iMaxYEnd * offsetSpace / 3);

                // For a line steeper than it is wide, the head points are offset in x instead of y
                // so the head does not fold onto the line.
                if (Math.abs(starty - endy) > Math.abs(startx - endx)) {
                    p11 = convertDrawableCoordinatesToWindowed((sx - 5 + (dx - 5) * (cntRound - 1)) / (cntRound) + iMaxYEnd * offsetSpace,
                            (sy + (dy * (cntRound - 1))) / (cntRound) + iMaxYEnd * offsetSpace / 3);
                    p12 = convertDrawableCoordinatesToWindowed((sx + 5 + (dx + 5) * (cntRound - 1)) / (cntRound) + iMaxYEnd * offsetSpace,
                            (sy + (dy * (cntRound - 1))) / (cntRound) + iMaxYEnd * offsetSpace / 3);
                }

                PointF p2 = convertDrawableCoordinatesToWindowed(endx, endy);

                canvas.drawLine(p1.x, p1.y + offsetY, p2.x, p2.y + offsetY, arrowPaint);
                canvas.drawLine(p2.x, p2.y + offsetY, p11.x, p11.y + offsetY, arrowPaint);
                canvas.drawLine(p2.x, p2.y + offsetY, p12.x, p12.y + offsetY, arrowPaint);
                canvas.drawCircle(p2.x, p2.y, 3, arrowPaint);
            } else {
                PointF p1 = convertDrawableCoordinatesToWindowed(startx, starty);
                PointF p2 = convertDrawableCoordinatesToWindowed(endx, endy);
                canvas.drawLine(p1.x, p1.y + offsetY, p2.x, p2.y + offsetY, arrowPaint);
            }

            // Names longer than 20 characters are cut to 19 plus "..."; the label starts 20 units
            // left of and 10 below the line's midpoint, at half the scaled text size.
            String nameC = connectors.get(relationshipsAnswer.get(iRel).getRelationType()).getName();
            if (nameC.length() > 20) {
                nameC = nameC.substring(0, 19) + "...";
            }
            PointF nameP = convertDrawableCoordinatesToWindowed((startx + endx) / 2 - 20, (starty + endy) / 2 + 10);
            greenPaint.setTextSize(defaultTextSize * getScale() / 2);

            canvas.drawText(nameC, nameP.x, nameP.y + offsetY, greenPaint);
        }


        // For each box a rectangle 2 px larger on every side is drawn first, in the line colour
        // for the selected source box or the translucent colour otherwise, then the white fill on
        // top, leaving a 2 px rounded border.
        for (int i = 0; i < boxes.size(); i++) {
            PointF start = convertDrawableCoordinatesToWindowed(boxes.get(i).getLeft(), boxes.get(i).getTop());
            PointF end = convertDrawableCoordinatesToWindowed(boxes.get(i).getLeft() + boxes.get(i).getWidth(), boxes.get(i).getTop() + boxes.get(i).getHeight());
            if (i == mClickedFrom) { // selected box: first click made
                RectF rect = new RectF(start.x - 2, start.y - 2 + offsetY, end.x + 2, end.y + offsetY + 2);
                canvas.drawRoundRect(rect, 9, 9, arrowPaint);

                RectF rect2 = new RectF(start.x, start.y + offsetY, end.x, end.y + offsetY);
                canvas.drawRoundRect(rect2, 9, 9, whitePaint);
            } else {
                RectF rect = new RectF(start.x - 2, start.y - 2 + offsetY, end.x + 2, end.y + offsetY + 2);
                canvas.drawRoundRect(rect, 9, 9, bitmapPaint);

                RectF rect2 = new RectF(start.x, start.y + offsetY, end.x, end.y + offsetY);
                canvas.drawRoundRect(rect2, 9, 9, whitePaint);
            }
            // get the box text
            String txt = boxes.get(i).getText();
            String txt_gen = "";        //это строка, которую мы формируем для вывода на экран
            String txt_add = "";        //это строка, которую мы добавляем в строку генерации, и таким образом должна в итоге быть равна исходной
            int totalRow = 0;    //количество строк
            // count rows needed for the whole text
            while (txt.length() > txt_gen.length()) {
                txt_add = getPartFirst(txt.substring(txt_gen.length()), (int) ((boxes.get(i).getWidth()) * getScale() - 20), textPaint);
                if (txt_add.length() == 0) {
                    break;
                }
                txt_gen = txt_gen + txt_add;
                totalRow += 1; // увеличиваем количество строк
            }
            txt_gen = "";
            txt = boxes.get(i).getText();
            int y = (int) (start.y + textPaint.getTextSize());
            // check vertical align
            int draw_rows_num = (int) ((boxes.get(i).getHeight()) / defaultTextSize);
            if (totalRow > draw_rows_num) {
                totalRow = draw_rows_num;
            }
            float boxHeight = boxes.get(i).getHeight();
            // free space around the rows at the current scale, halved to get the top gap
            int h = (int) ((boxHeight / defaultTextSize - totalRow) * defaultTextSize * getScale() + 4) / 2;
            h -= (int) (defaultTextSize * getScale() * 9 / 20); // correct baseline problem after rescaling
            // E.g. height 90, text size 30, 2 rows, scale 1: (30 + 4) / 2 = 17, minus 13 for the
            // baseline gives 4, so the first baseline lands 34 below the box top.
            y += h;
            int totalLength = 0;

            int k = 0;
            // At most draw_rows_num rows are drawn; the last allowed row uses getPartSecond so
            // text that still does not fit ends in "...". The first row keeps the baseline set
            // above, and each later row steps down by the scaled text size plus 4.
            while (txt.length() > txt_gen.length() && k < draw_rows_num) {
                totalLength = txt_gen.length();
                if (k < draw_rows_num - 1) {
                    txt_add = getPartFirst(txt.substring(txt_gen.length()), (int) ((boxes.get(i).getWidth()) * getScale() - 20), textPaint);
                } else {
                    txt_add = getPartSecond(txt.substring(txt_gen.length()), (int) ((boxes.get(i).getWidth()) * getScale() - 20), textPaint);
                }
                txt_gen = txt_gen + txt_add;
                k += 1;

                int finalLength = txt_gen.length();

                if (totalLength > 0) {
                    y = (int) (y + defaultTextSize * getScale() + 4);
                }

                // Only the piece added on this pass is drawn, cut from txt_gen between the old and
                // new lengths.
                canvas.drawText(txt_gen.substring(totalLength, finalLength), start.x + 10, y + offsetY, textPaint);
            }
        }
    }

    /**
     * Copies into a new list on each call, so adding to or removing from the result leaves the
     * view's connectors untouched.
     */
    public List<ConnectorInfo> getConnectors() {
        List<ConnectorInfo> result = new ArrayList<>();

        for (int i = 0; i < this.connectors.size(); i++) {
            result.add(this.connectors.get(i));
        }

        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The base image is drawn first, so boxes and connectors appear above the bitmap.
        drawQuestion(canvas);
    }

    /**
     * Clears user answer and resets the UI of the current question answer
     */
    public void resetAnswer() {
        // On a view that already loaded its state, the answer list is cleared and the connector
        // choice returns to 0; on the first call the state's lists are fetched instead, which
        // needs question to be set by bind already.
        if (this.relationshipsAnswer != null) {
            this.relationshipsAnswer.clear();
            mCheckedNum = 0;
        } else {
            relationships = question.getState().getRelationships();
            this.relationshipsAnswer = question.getState().getSecondRelationships();
            boxes = question.getState().getBoxes();
            connectors = question.getState().getConnectors();
        }

        // Both paths send a change intent with the question index and state, then redraw.
        VceSimulatorApplication.applyQuestionChangedIntent(new DropAndConnectQuestionChangedIntent(mQuestionIndex,
                question.getState()));
        invalidate();
    }

    public void setSelection(int selection) {
        // The next connection built in handleBoxClick uses this connector index; no range check
        // happens here.
        mCheckedNum = selection;
        invalidate();
    }

    /**
     * If insert places the item at the given position and shifts later items right, the original
     * moves to index + 1 and is removed there, swapping the node with its upper neighbour; e.g.
     * [A, B, C] at index 2 becomes [A, C, B]. Index 0 is left alone.
     */
    private void moveOutTop(int index) {
        if (index > 0) {
            this.nodesOut.insert(this.nodesOut.get(index), index - 1);
            this.nodesOut.remove(index + 1);
            invalidate();
        }
    }

    /**
     * Same approach downward: the copy goes to index + 2, after the next node, and the original at
     * index is removed; e.g. [A, B, C] at index 0 becomes [B, A, C]. The last node is left alone.
     */
    private void moveOutBottom(int index) {
        if (index < this.nodesOut.size() - 1) {
            this.nodesOut.insert(this.nodesOut.get(index), index + 2);
            this.nodesOut.remove(index);
            invalidate();
        }
    }

    /**
     * The node is placed right after the last node in nodesIn whose end is smaller than its own,
     * then removed from nodesOut; e.g. ends 10, 30, 50 and a node ending at 40 give position 2.
     */
    private void moveNodeToIn(int index) {
        int y = this.nodesOut.get(index).getEnd();

        if (this.nodesIn.size() > 0) {
            int nodeIndex = 0;

            for (int i = 0; i < this.nodesIn.size(); i++) {
                if (y > this.nodesIn.get(i).getEnd()) {
                    nodeIndex = i + 1;
                }
            }

            this.nodesIn.insert(this.nodesOut.get(index), nodeIndex);
        } else {
            this.nodesIn.addItem(this.nodesOut.get(index));
        }

        this.nodesOut.remove(index);
        invalidate();
    }

}
