/*
 * Lets the user build a tree-shaped exam answer on a zoomable blank bitmap. The left half shows
 * the tree of roots built from the question state, and the right half shows answer blocks that are
 * not placed yet. Dragging a right block onto an enabled left block inserts it as that block's
 * child. Dragging a placed answer back into the right half returns it to that column. After every
 * release, applyAnswer rewrites the chosen parent id of each answer slot in the question state,
 * and a changed intent carrying the question index is broadcast. Layout is computed in bitmap
 * coordinates, with rows mHeight tall, and mapped to the screen through the current zoom scale and
 * pan offset.
 */
package com.bradebex.vcesimulator.view.question.component;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;

import com.bradebex.vcesimulator.R;
import com.bradebex.vcesimulator.app.VceSimulatorApplication;
import com.bradebex.vcesimulator.intent.CreateTreeQuestionChangedIntent;
import com.bradebex.vcesimulator.view.ZoomImageView;
import com.welritix.utilsdk.exam.question.component.RootInfo;
import com.welritix.utilsdk.exam.question.component.RootsInfo;
import com.welritix.utilsdk.exam.question.component.TreeIntegerInfo;
import com.welritix.utilsdk.exam.question.component.TreeIntegersInfo;
import com.welritix.utilsdk.exam.question.component.TreeStringsInfo;

import java.util.ArrayList;

import unnamed.BlockType;
import unnamed.CreateTreeQuestion;
import unnamed.Question;

/**
 * RootInfo plays two roles here. In the question state, a root's depth holds its parent's id and
 * its order holds its own id. In modelLeft and modelRight, depth is a style flag (0 normal, 1
 * dragged) and order is the tree level used for indentation. initialize must run before the first
 * draw, and resetAnswer must have built the models.
 */
public class CreateTreeQuestionAnswerView extends ZoomImageView {

    public static final String BUILD_METHOD_NAME = "build";
    private static final double MAX_ALLOWED_MOVED_DISTANCE_FOR_CLICK = 10;
    
    private Paint textPaint;
    private Paint arrowPaint;
    private Paint redPaint;
    private Paint grayPaint;
    private Paint grayDarkPaint;
    private Paint whitePaint;
    private Paint circlePaint;
    private Paint grayPaintDotted;
    private Paint greenPaintDotted;
    private Paint greenPaint;
    private Paint greenDarkPaint;
    private Paint bitmapPaint;
    private Paint selectedPlacePaint;

    /**
     * Blank bitmap whose size sets the drawable bounds used for every coordinate conversion;
     * nothing is painted into it, and all content is drawn over it in onDraw.
     */
    private Bitmap taskImageBitmap;
    private float defaultTextSize;

    private int mDrawStepX;
    private int mDrawStepY;
    int paddingXStart = 20; //px
    /**
     * Left inset of every block in bitmap pixels; right-column blocks start paddingX past the
     * middle of the width.
     */
    int paddingX = 20; //px
    /**
     * Indent per tree level. The starting value is replaced in resetLeftRight by mHeight divided
     * by (deepest level + 2).
     */
    int additionalXStep = 20; //px
    private int mWidth;
    /**
     * Height of one row in bitmap pixels. Each block fills its row from 20 px below the row top to
     * the next row's top, and the text size is derived from this value.
     */
    int mHeight = 180; //px
    private int mTopHeight;
    private int blockHeight;

    /**
     * Root id (the state's order value) of each non-answer block in modelLeft, in the same
     * top-to-bottom sequence, so the n-th non-UNKNOWN block maps to leftIndexes.get(n).
     */
    private ArrayList<Integer> leftIndexes = new ArrayList<Integer>();

    private CreateTreeQuestion question;
    private int mQuestionIndex;

    /**
     * Rows of the tree in display order. Entries of kind UNKNOWN are answers placed into the tree;
     * all others are roots.
     */
    private RootsInfo modelLeft;
    /**
     * Answer blocks still waiting in the right column, drawn top to bottom.
     */
    private RootsInfo modelRight;
    private boolean mCheckbox1 = true;
    private float mStartScaleKoef;
    /**
     * Per answer slot, the parent root id the user chose, or -1 while the answer is unplaced.
     */
    private TreeIntegersInfo actualRealAnswers;
    private TreeIntegersInfo actualCorrectAnswers;
    private RootsInfo actualRoots;
    /**
     * Answer names. The size of this list is the number of answer slots, and its order is the slot
     * order used by the answer lists.
     */
    private TreeStringsInfo actualAnswers;
    private int mClickedFrom = -1;
    private int mCheckedNum = 0;
    /**
     * Index of the placed answer grabbed in the left column, or -1; set on touch down and cleared
     * on release.
     */
    private int mMovingFromLeft = -1;
    private int mMovingFromRight = -1;
    /**
     * Drop targets chosen on release; -1 means no move. Both are cleared at the start of each
     * gesture.
     */
    private int mSelectedRightTo = -1;
    private int mSelectedLeftTo = -1;

    private double movedDistance;

    /**
     * true if doing "drag" between pointer down and pointer up events.
     */
    private boolean wasMoveBetweenPointerDownAndUp;
    /**
     * Both points are in view coordinates; dividing their difference by the scale gives the drag
     * offset in bitmap units.
     */
    private final PointF lastTouchEventPoint = new PointF();
    private final PointF startTouchPoint = new PointF();

    protected CreateTreeQuestionAnswerView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    protected CreateTreeQuestionAnswerView(Context context) {
        super(context);
    }

    protected CreateTreeQuestionAnswerView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }

    /**
     * Static factory matching BUILD_METHOD_NAME; the view still needs initialize and a built model
     * before it can draw.
     */
    public static CreateTreeQuestionAnswerView build(Context context) {
        return new CreateTreeQuestionAnswerView(context);
    }

    /**
     * Resets the answer only when asked; otherwise the models from an earlier resetAnswer stay in
     * use.
     */
    public void bind(CreateTreeQuestion question, boolean restartQuestion) {
        this.question = question;
        if (restartQuestion) {
            resetAnswer();
        }

        // One row per answer and per root, because every answer can end up in the left tree beside
        // all roots.
        int blocksCount = question.getState().getTreeStrings().size() + question.getState().getRoots().size();
        
        mWidth = getScreenWidth();

        // Example: with 3 answers, 5 roots and mHeight 180, the bitmap is 180 * 8 + 40 = 1480
        // pixels tall and as wide as the screen.
        Bitmap taskImageBitmap = Bitmap.createBitmap(mWidth, mHeight * blocksCount + 2 * 20, Bitmap.Config.ARGB_8888);
        
        // Top padding is 0 while the need_info_list preference is true or missing; otherwise it is
        // 56 dp converted to pixels for the current display.
        int offsetTopPx =  getContext().getSharedPreferences("info_states", getContext().MODE_PRIVATE).getBoolean("need_info_list", true)
        		? 0 : (int) TypedValue.applyDimension(
        	            TypedValue.COMPLEX_UNIT_DIP, 56f, getResources().getDisplayMetrics());
        						
	    setPadding(0, offsetTopPx, 0, 0);
        
        // Setting the bitmap defines the drawable bounds that getDrawableOriginX/Y and the hit
        // tests depend on.
        setImageBitmap(taskImageBitmap);
        this.taskImageBitmap = taskImageBitmap;

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Content is redrawn over the blank bitmap on every frame, after the base class has drawn
        // it at the current zoom.
        drawQuestion(canvas);
    }

    protected boolean processClickEvent(float x, float y) {
        return false;
    }

    protected Question getQuestion() {
        return (Question) question;
    }

    public void initialize(int questionIndex) {
        // Stored for the CreateTreeQuestionChangedIntent sent after every change.
        mQuestionIndex = questionIndex;

        //===ADDING PAINTS===
        textPaint = new Paint();//create text paint
        // Integer division: with mHeight 180 the base size is 30. drawQuestion multiplies it by
        // the zoom scale on each frame.
        defaultTextSize = mHeight / 6;
        textPaint.setTextSize(defaultTextSize);//set text size
        textPaint.setColor(Color.BLACK);//set text color

        arrowPaint = new Paint();//create text paint
        arrowPaint.setTextSize(defaultTextSize);//set text size
        arrowPaint.setStrokeWidth(7f);
        arrowPaint.setColor(getResources().getColor(R.color.button_background_green_disabled2));//set text color

        redPaint = new Paint();
        redPaint.setAntiAlias(true);
        redPaint.setDither(true);
        redPaint.setStrokeWidth(7f);
        redPaint.setColor(getResources().getColor(R.color.login_red));

        grayDarkPaint = new Paint();
        grayDarkPaint.setAntiAlias(true);
        grayDarkPaint.setDither(true);
        grayDarkPaint.setStrokeWidth(3f);
        grayDarkPaint.setColor(getResources().getColor(R.color.box_gray_dark));

        whitePaint = new Paint();
        whitePaint.setAntiAlias(true);
        whitePaint.setDither(true);
        whitePaint.setColor(getResources().getColor(R.color.settings_white));

        grayPaint = new Paint();
        grayPaint.setAntiAlias(true);
        grayPaint.setDither(true);
        grayPaint.setStrokeWidth(1f);
        grayPaint.setColor(getResources().getColor(R.color.box_gray));

        grayPaintDotted = new Paint();
        grayPaintDotted.setColor(getResources().getColor(R.color.box_gray_dark));

        grayPaintDotted.setStyle(Paint.Style.STROKE);
        grayPaintDotted.setStrokeWidth(3f);
        // Dashes of 15 px drawn, 15 px skipped; used for the empty slot outlines in the right
        // column.
        grayPaintDotted.setPathEffect(new DashPathEffect(new float[]{15, 15, 15, 15}, 0));

        greenPaintDotted = new Paint();
        greenPaintDotted.setColor(getResources().getColor(R.color.box_green_dark));

        greenPaintDotted.setStyle(Paint.Style.STROKE);
        greenPaintDotted.setStrokeWidth(3f);
        greenPaintDotted.setPathEffect(new DashPathEffect(new float[]{15, 15, 15, 15}, 0));


        greenDarkPaint = new Paint();
        greenDarkPaint.setAntiAlias(true);
        greenDarkPaint.setDither(true);
        greenDarkPaint.setStrokeWidth(3f);
        greenDarkPaint.setColor(getResources().getColor(R.color.box_green_dark));

        greenPaint = new Paint();
        greenPaint.setAntiAlias(true);
        greenPaint.setDither(true);
        greenPaint.setStrokeWidth(1f);
        greenPaint.setColor(getResources().getColor(R.color.box_green));

        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setDither(true);
        bitmapPaint.setColor(getResources().getColor(R.color.light_black));
        // setAlpha comes after setColor because setColor also sets the alpha from the colour
        // value.
        bitmapPaint.setAlpha(80);

        circlePaint = new Paint();
        circlePaint.setColor(getResources().getColor(R.color.bg_half_transparent_low));
        circlePaint.setStrokeWidth(2f);
        circlePaint.setDither(true);
        circlePaint.setStyle(Paint.Style.STROKE);

        selectedPlacePaint = new Paint();
        int color = getResources().getColor(R.color.side_nav_menu_header);
        // Colour read from resources once; the paint keeps it for later use.
        selectedPlacePaint.setColor(color);
        selectedPlacePaint.setStrokeWidth(5f);

        //===END ADDING PAINTS===
    }

    /**
     * {@inheritDoc}
     * <p/>
     * <br>Processes pointer down event, pointer up event, pointer move event.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Disabled views skip the drag logic but still pass the event to the base class.
        if (isEnabled()) {
            float x = event.getX();
            float y = event.getY();
            // Masking strips the pointer index bits so that secondary pointer events match the
            // POINTER cases.
            int eventMask = event.getAction() & MotionEvent.ACTION_MASK;
            switch (eventMask) {
                case MotionEvent.ACTION_DOWN:
                    movedDistance = 0;
                    startTouchPoint.set(x, y);
                    lastTouchEventPoint.set(x, y);
                    wasMoveBetweenPointerDownAndUp = false;
                    // Hit tests compare against row geometry in bitmap coordinates, so the touch
                    // point is converted first, whatever the current zoom and pan.
                    PointF fromPoint = convertWindowedCoordinatesToDrawable(x, y);
                    // Clearing the indices keeps a drag or drop from the previous gesture from
                    // carrying over into this one.
                    mMovingFromLeft = -1;
                    mMovingFromRight = -1;
                    mSelectedRightTo = -1;
                    mSelectedLeftTo = -1;
                    checkTouchedArea(fromPoint.x, fromPoint.y);
                    break;

                case MotionEvent.ACTION_POINTER_DOWN:
                    break;

                case MotionEvent.ACTION_MOVE:
                    movedDistance += getDistanceDeltaFromLastTouchEvent(x, y);
                    lastTouchEventPoint.set(x, y);
                    // Once set, drawQuestion follows the finger with the grabbed block, and the
                    // click handlers accept drops; a tap without movement never moves a block.
                    wasMoveBetweenPointerDownAndUp = true;
                    postInvalidate();
                    break;

                case MotionEvent.ACTION_POINTER_UP:
                    break;
                case MotionEvent.ACTION_UP:
                    movedDistance += getDistanceDeltaFromLastTouchEvent(x, y);
                    PointF p = convertWindowedCoordinatesToDrawable(x, y);
                    // The release point decides the drop target. The grab indices are cleared only
                    // afterwards, because checkTouchedUp still needs them.
                    checkTouchedUp(p.x, p.y);
                    mMovingFromLeft = -1;
                    mMovingFromRight = -1;
                    invalidate();
                    break;
            }
        }
        // Every event also reaches ZoomImageView, so pinch zoom and panning keep working during a
        // drag.
        return super.onTouchEvent(event);
    }

    /**
     * Inverse of convertDrawableCoordinatesToWindowed. Example: view and drawable 1080 wide, scale
     * 2, no pan: origin x = (1080 - 2160) / 2 = -540, so a touch at x 540 maps to (540 + 540) / 2
     * = 540, the drawable centre.
     */
    protected PointF convertWindowedCoordinatesToDrawable(float windowedX, float windowedY) {
        PointF origin = getDrawableOrigin();
        return new PointF((windowedX - origin.x) / getScale(), (windowedY - origin.y) / getScale());
    }

    protected PointF convertDrawableCoordinatesToWindowed(PointF drawableP) {
        return convertDrawableCoordinatesToWindowed(drawableP.x, drawableP.y);
    }

    protected PointF convertDrawableCoordinatesToWindowed(float drawableX, float drawableY) {
        PointF drawableOrigin = getDrawableOrigin();
        return new PointF(drawableOrigin.x + drawableX * getScale(), drawableOrigin.y + drawableY * getScale());
    }

    private PointF getDrawableOrigin() {
        return new PointF(getDrawableOriginX(), getDrawableOriginY());
    }

    private float getDrawableOriginX() {
        // The drawable is centred in the view at its scaled size, then shifted by the pan offset
        // the zoom base class reports.
        return ((getWidth() - getDrawable().getBounds().width() * getScale()) / 2) + getScreenDX();
    }

    private float getDrawableOriginY() {
        return ((getHeight() - getDrawable().getBounds().height() * getScale()) / 2) + getScreenDY();
    }

    /**
     * Takes view coordinates and tests them against the drawable's scaled, panned bounds.
     */
    protected boolean isPointInsideDrawable(float x, float y) {
        return getScaledDrawableBounds().contains(x, y);
    }

    private RectF getScaledDrawableBounds() {
        PointF origin = getDrawableOrigin();
        Rect initialBounds = getDrawable().getBounds();
        return new RectF(origin.x, origin.y, origin.x + initialBounds.width() * getScale(), origin.y + initialBounds.height() * getScale());
    }

    private double getDistanceDeltaFromLastTouchEvent(float x, float y) {
        // Straight-line distance in view pixels between this event and the previous one.
        return Math.sqrt(StrictMath.pow(x - lastTouchEventPoint.x, 2) + StrictMath.pow(y - lastTouchEventPoint.y, 2));
    }

    /**
     * Taken from the system display metrics, so this is the full screen width, not the width of
     * this view.
     */
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    /**
     * Returns the longest prefix whose measured width is at most textWidth, or the whole text if
     * it fits. Example: 10 px per character, textWidth 35, text "abcdef": prefixes measure 10, 20,
     * 30, then 40 stops the loop at i 4, and the step back returns "abc". If not even one
     * character fits, the result is "".
     */
    public static String getPartFirst(String fieldText, int textWidth, Paint paint) {
        final int measuredTextLength = (int) paint.measureText(fieldText);

        if (measuredTextLength <= textWidth) {
            return fieldText;
        }

        if (fieldText.length() == 0) {
            return "";
        }

        String substring = fieldText.substring(0, 0);
        int i = 0;

        // The loop ends because the full text is known to be wider than textWidth, so some prefix
        // must exceed it.
        while ((int) paint.measureText(substring) <= textWidth) {
            i++;
            substring = fieldText.substring(0, i);
        }

        i--;//compensate last iteration

        if (i > 0) {
            return fieldText.substring(0, i);
        } else {
            return "";
        }
    }

    /**
     * Same measuring loop as getPartFirst, used for a wrapped second line. The loop only exits on
     * a prefix wider than textWidth, so the check below always holds when reached. The result is
     * one character shorter than the fitting prefix, followed by "...". Example: 10 px per
     * character, textWidth 35, "abcdef" gives "ab...".
     */
    public static String getPartSecond(String fieldText, int textWidth, Paint paint) {
        boolean threeDots = false;
        final int measuredTextLength = (int) paint.measureText(fieldText);

        if (measuredTextLength <= textWidth) {
            return fieldText;
        }

        if (fieldText.length() == 0) {
            return "";
        }

        String substring = fieldText.substring(0, 0);
        int i = 0;

        while ((int) paint.measureText(substring) <= textWidth) {
            i++;
            substring = fieldText.substring(0, i);
        }

        if ((int) paint.measureText(substring) > textWidth) {
            i--;
            threeDots = true;
        }

        i--;//compensate last iteration

        if (i > 0) {
            if (threeDots) {
                return fieldText.substring(0, i) + "...";
            } else {
                return fieldText.substring(0, i);
            }
        } else {
            return "";
        }
    }

    /**
     * Row i owns the open band between i * mHeight and (i + 1) * mHeight, including the 20 px gap
     * above its block. Pixels exactly on a boundary or on the centre line match nothing. The two
     * halves do not overlap, so a touch sets at most one of the two grab indices.
     */
    private void checkTouchedArea(float x, float y) {
        for (int i = 0; i < modelLeft.size(); i++) {

            if (y > i * mHeight && y < (i + 1) * mHeight && x < mWidth / 2 && x > 0) {
                // Only answers already placed in the tree can be dragged out; roots stay fixed.
                if (modelLeft.get(i).getKind() == BlockType.UNKNOWN) {
                    mMovingFromLeft = i;
                }
            }
        }

        for (int i = 0; i < modelRight.size(); i++) {

            if (y > i * mHeight && y < (i + 1) * mHeight && x < mWidth && x > mWidth / 2) {
                mMovingFromRight = i;
            }
        }
    }

    /**
     * Runs on every release, whether or not anything was dragged.
     */
    private void checkTouchedUp(float x, float y) {
        for (int i = 0; i < modelLeft.size(); i++) {

            if (y > i * mHeight && y < (i + 1) * mHeight && x < mWidth / 2 && x > 0) {
                handleLeftClick(i);
            }
        }

        // Iterates over every answer slot rather than modelRight's current size, so a drop on an
        // empty dotted slot below the last right block still counts.
        for (int i = 0; i < actualAnswers.size(); i++) {

            if (y > i * mHeight && y < (i + 1) * mHeight && x < mWidth && x > mWidth / 2) {
                handleRightClick(i);
            }
        }

        //положим блок из правого списка в левый список
        checkIfNeedMoveRightToLeft();
        // Only one of the two moves can happen per gesture, because each needs a different grab
        // index and a touch sets at most one of them.
        checkIfNeedMoveLeftToRight();
        // The stored answer is recomputed from the tree and broadcast even after a plain tap.
        applyAnswer();
        VceSimulatorApplication.applyQuestionChangedIntent(new CreateTreeQuestionChangedIntent(mQuestionIndex, question.getState()));
    }

    /**
     * Example: dropping right block 1 onto left row 3 at level 1 removes it from the right column
     * and inserts it at row 4 with level 2, directly under its new parent.
     */
    private void checkIfNeedMoveRightToLeft() {
        int oldRight = mMovingFromRight;
        int oldLeft = mSelectedLeftTo;

        if (oldLeft != -1 && oldRight != -1) {
            // The copy keeps name, kind and enabled flag, resets depth to the normal style 0, and
            // sets the level one below the target.
            RootInfo currRoot3 = new RootInfo(modelRight.get(oldRight).getName(), modelRight.get(oldRight).getKind(), modelRight.get(oldRight).isEnabled(), 0, modelLeft.get(oldLeft).getOrder() + 1);
            modelRight.remove(oldRight);

            // Inserting right after the target puts the answer above any children the target
            // already has.
            modelLeft.insert(currRoot3, oldLeft + 1);

            invalidate();
        }
    }

    /**
     * Puts a placed answer back into the right column at the released row, keeping its level
     * value.
     */
    private void checkIfNeedMoveLeftToRight() {
        int oldRight = mSelectedRightTo;
        int oldLeft = mMovingFromLeft;

        if (oldLeft != -1 && oldRight != -1) {
            // The same indices are used before the removal, so the copy is taken from the grabbed
            // row.
            RootInfo currRoot2 = new RootInfo(modelLeft.get(oldLeft).getName(), modelLeft.get(oldLeft).getKind(), modelLeft.get(oldLeft).isEnabled(), 0, modelLeft.get(oldLeft).getOrder());
            modelLeft.remove(oldLeft);

            if (modelRight.size() < oldRight) {
                modelRight.add(currRoot2);
            } else {
                modelRight.insert(currRoot2, oldRight);
            }

            invalidate();

        }
    }

    /**
     * Accepts the drop only after a drag that started on a placed answer at an index above 0. A
     * row past the end of modelRight is clamped to its size, so the block is added after the last
     * one.
     */
    private void handleRightClick(int clicked) {
        mSelectedRightTo = -1;

        if (wasMoveBetweenPointerDownAndUp) {
            if (mMovingFromLeft > 0) {
                mSelectedRightTo = clicked;


                if (clicked > modelRight.size()) {
                    mSelectedRightTo = modelRight.size();
                }
            }
        }
    }

    /**
     * Accepts the drop only after a drag that started in the right column, and only onto an
     * enabled left block.
     */
    private void handleLeftClick(int clicked) {
        mSelectedLeftTo = -1;

        if (wasMoveBetweenPointerDownAndUp) {
            if (mMovingFromRight >= 0 && modelLeft.get(clicked).isEnabled()) {
                mSelectedLeftTo = clicked;
            }
        }
    }

    /**
     * Draws in layers: connector lines, left blocks, dotted answer slots, right blocks, and
     * finally any dragged block, so the dragged block sits on top.
     */
    protected void drawQuestion(Canvas canvas) {

        // Text size follows the zoom, so labels scale with the blocks.
        textPaint.setTextSize(defaultTextSize * getScale());
        textPaint.setTextAlign(Paint.Align.LEFT);
        //draw paths
        for (int i = 0; i < modelLeft.size(); i++) {
            // Level 0 blocks have no parent and get no connector.
            int ord = modelLeft.get(i).getOrder();

            if (ord > 0) {
                int parentNum = i;

                // Walks up to the nearest earlier row one level higher, stopping at row 0 even if
                // that row does not match. The increment after the loop turns the parent's row
                // into the y of its bottom edge.
                while (parentNum > 0 && modelLeft.get(parentNum).getOrder() != ord - 1) {
                    parentNum--;
                }

                parentNum++;

                // Example: mHeight 180, paddingX 20, step 45, a level-1 block in row 4 under row
                // 2. A vertical line at x 20 runs from y 534 (6 px above the parent's bottom) to y
                // 812, then a horizontal line runs to x 65.
                int currBlockStartY = i * mHeight + 20 + mHeight / 2;

                PointF currBlockStartPoint = convertDrawableCoordinatesToWindowed(paddingX + additionalXStep * ord, currBlockStartY - mHeight / 10);
                PointF currBlockEndPoint = convertDrawableCoordinatesToWindowed((ord - 1) * additionalXStep + paddingX, parentNum * mHeight - 6);

                int currBlockStartX = (int) currBlockStartPoint.x;
                int currBlockStartYNew = (int) currBlockStartPoint.y;
                int parentBlockStartX = (int) currBlockEndPoint.x;
                int parentBlockStartY = (int) currBlockEndPoint.y;

                canvas.drawLine(parentBlockStartX, parentBlockStartY, parentBlockStartX, currBlockStartYNew, grayDarkPaint);
                canvas.drawLine(parentBlockStartX, currBlockStartYNew, currBlockStartX, currBlockStartYNew, grayDarkPaint);
            }
        }

        //draw blocks (left)
        mDrawStepY = 0;

        // The grabbed block is skipped here and drawn last, at the finger position.
        for (int i = 0; i < modelLeft.size(); i++) {
            if (!(wasMoveBetweenPointerDownAndUp && mMovingFromLeft > -1 && i == mMovingFromLeft)) {
                drawLeftPartBlock(i, canvas);
            }

            mDrawStepY++;

        }

        //draw blocks (empty right)
        mDrawStepY = 0;

        // One dotted slot per answer, so the right column shows where every answer can go. The
        // outline turns green while a placed answer is being dragged, marking the area it can be
        // dropped on.
        for (int i = 0; i < actualAnswers.size(); i++) {
            int x1Padding = paddingX + mWidth / 2;
            int x1 = x1Padding;
            int y1 = i * mHeight + 20;
            PointF point1 = convertDrawableCoordinatesToWindowed(x1, y1);
            int x2 = mWidth - paddingX;
            int y2 = (i + 1) * mHeight;
            PointF point2 = convertDrawableCoordinatesToWindowed(x2, y2);

            int left = (int) point1.x;
            int top = (int) point1.y;
            int right = (int) point2.x;
            int bottom = (int) point2.y;

            // Outline with corners cut by 9 screen pixels. The cuts are not scaled, so they keep
            // the same size at every zoom.
            Path clip = new Path();
            clip.moveTo(left + 9, top);
            clip.lineTo(right - 9, top);
            clip.lineTo(right - 3, top + 3);
            clip.lineTo(right, top + 9);
            clip.lineTo(right, bottom - 9);
            clip.lineTo(right - 3, bottom - 3);
            clip.lineTo(right - 9, bottom);
            clip.lineTo(left + 9, bottom);
            clip.lineTo(left + 3, bottom - 3);
            clip.lineTo(left, bottom - 9);
            clip.lineTo(left, top + 9);
            clip.lineTo(left + 3, top + 3);
            clip.lineTo(left + 9, top);

            //draw paths
            if (mMovingFromLeft > -1) {
                canvas.drawPath(clip, greenPaintDotted);
            } else {
                canvas.drawPath(clip, grayPaintDotted);
            }
        }

        //draw blocks (right)
        for (int i = 0; i < modelRight.size(); i++) {
            // Same layering as the left column: the grabbed right block is drawn afterwards.
            if (!(wasMoveBetweenPointerDownAndUp && mMovingFromRight > -1 && i == mMovingFromRight)) {
                drawRightPartBlock(i, canvas);
            }

            mDrawStepY++;

        }

        //draw movable left/right block
        if (wasMoveBetweenPointerDownAndUp && mMovingFromRight > -1) {
            // Dragged blocks are drawn last so that no other block covers them.
            drawRightPartBlock(mMovingFromRight, canvas);
        }

        if (wasMoveBetweenPointerDownAndUp && mMovingFromLeft > -1) {
            textPaint.setTextAlign(Paint.Align.LEFT);
            drawLeftPartBlock(mMovingFromLeft, canvas);
        }
    }

    /**
     * Indents the block by its level. The style is green while the block is being dragged or is a
     * drop target, gray with a right-hand tab when enabled, gray with a left-hand tab for a
     * disabled placed answer, and a plain box otherwise.
     */
    private void drawLeftPartBlock(int i, Canvas canvas) {
        boolean enabled = modelLeft.get(i).isEnabled();
        BlockType kind = modelLeft.get(i).getKind();
        String name = modelLeft.get(i).getName();
        int depth = modelLeft.get(i).getDepth();
        int order = modelLeft.get(i).getOrder();
        boolean adding = modelLeft.get(i).getKind() == BlockType.UNKNOWN;

        int x1Padding = paddingX + additionalXStep * order;

        int x1 = x1Padding;
        int y1 = i * mHeight + 20;
        int x2 = mWidth / 2 - paddingX;
        int y2 = (i + 1) * mHeight;

        // while a right block is dragged, enabled blocks are highlighted as drop targets
        boolean dropTarget = false;

        if (wasMoveBetweenPointerDownAndUp && mMovingFromRight > -1) {
            if (enabled) {
                dropTarget = true;
            }
        }

        if (wasMoveBetweenPointerDownAndUp && mMovingFromLeft > -1) {
            if (i == mMovingFromLeft) {
                // The finger's offset in view pixels is divided by the scale, because the block is
                // positioned in bitmap coordinates before conversion.
                int i1 = (int) ((lastTouchEventPoint.x - startTouchPoint.x) / getScale());
                int i2 = (int) ((lastTouchEventPoint.y - startTouchPoint.y) / getScale());
                x1 += i1;
                x2 += i1;
                y1 += i2;
                y2 += i2;
                // Depth 1 selects the green style for the block under the finger.
                depth = 1;
            }
        }

        PointF point1 = convertDrawableCoordinatesToWindowed(x1, y1);
        PointF point2 = convertDrawableCoordinatesToWindowed(x2, y2);

        int left = (int) point1.x;
        int top = (int) point1.y;
        int right = (int) point2.x;
        int bottom = (int) point2.y;

        //draw paths
        if (!dropTarget && depth == 0) {
            // The three dark lines and two light lines beside the right edge draw a tab that marks
            // an enabled block.
            if (enabled) {
                canvas.drawRoundRect(new RectF(left - 2, top - 2, right + 2, bottom + 2), 9, 9, grayDarkPaint);

                canvas.drawRoundRect(new RectF(left, top, right - 4, bottom), 9, 9, whitePaint);

                canvas.drawLine(right - 4, top + 2, right - 4, bottom - 2, grayDarkPaint);
                canvas.drawLine(right - 6, top + 2, right - 6, bottom - 2, grayDarkPaint);
                canvas.drawLine(right - 8, top, right - 8, bottom, grayDarkPaint);

                canvas.drawLine(right - 10, top - 1, right - 10, bottom + 1, grayPaint);
                canvas.drawLine(right + 3, top + 4, right + 3, bottom - 4, grayPaint);
            } else {
                // Placed answers draw the tab on the left edge instead, with the white body
                // shifted 4 px right to make room.
                if (adding) {
                    canvas.drawRoundRect(new RectF(left - 2, top - 2, right + 2, bottom + 2), 9, 9, grayDarkPaint);
                    canvas.drawRoundRect(new RectF(left + 4, top, right, bottom), 9, 9, whitePaint);

                    canvas.drawLine(left + 4, top + 2, left + 4, bottom - 2, grayDarkPaint);
                    canvas.drawLine(left + 6, top + 2, left + 6, bottom - 2, grayDarkPaint);
                    canvas.drawLine(left + 8, top, left + 8, bottom, grayDarkPaint);


                    canvas.drawLine(left, top - 1, left + 10, bottom + 1, grayPaint);
                    canvas.drawLine(left - 3, top + 4, left - 3, bottom - 4, grayPaint);
                } else {
                    canvas.drawRoundRect(new RectF(left - 2, top - 2, right + 2, bottom + 2), 9, 9, grayDarkPaint);
                    canvas.drawRoundRect(new RectF(left, top, right, bottom), 9, 9, whitePaint);

                }
            }
        } else {
            // Green variant of the enabled style, used for drop targets and the dragged block.
            canvas.drawRoundRect(new RectF(left - 2, top - 2, right + 2, bottom + 2), 9, 9, greenDarkPaint);
            canvas.drawRoundRect(new RectF(left, top, right - 4, bottom), 9, 9, whitePaint);

            canvas.drawLine(right - 4, top + 2, right - 4, bottom - 2, greenDarkPaint);
            canvas.drawLine(right - 6, top + 2, right - 6, bottom - 2, greenDarkPaint);
            canvas.drawLine(right - 8, top, right - 8, bottom, greenDarkPaint);

            canvas.drawLine(right - 10, top - 1, right - 10, bottom + 1, greenPaint);
            canvas.drawLine(right + 3, top + 4, right + 3, bottom - 4, greenPaint);

        }


        if (!adding) {
            // Roots show an icon chosen by their kind; placed answers have none. The resource is
            // decoded on every draw.
            Bitmap bm = BitmapFactory.decodeResource(getResources(), BlockType.getIconResId(kind));
            // The icon is a square half the block height, centred vertically at the left edge.
            // Example: mHeight 180, scale 1: the block is 160 tall, and the icon is 80 by 80,
            // starting 40 px below the top.
            Rect dest = new Rect(left, top + (int) ((mHeight - 20) * getScale() / 4), left + (int) ((mHeight - 20) * getScale() / 2), top + (int) ((mHeight - 20) * getScale() * 3 / 4));

            canvas.drawBitmap(bm, new Rect(0, 0, bm.getWidth() - 1, bm.getHeight() - 1), dest, null);
        }

        // Text for roots starts after the icon area, half a row height from the left edge.
        PointF point = new PointF(left + mHeight * getScale() / 2, top + defaultTextSize * getScale());


        if (adding) {
            left += 5;
            point = new PointF(left, top + defaultTextSize * getScale());
        }
        // Baseline halfway between one text height below the top and the bottom, raised by a
        // quarter text height. Example at scale 1: top 20, bottom 180 gives (50 + 180) / 2 - 7 =
        // 108.
        int heightText = (int) ((point.y + point2.y) / 2) - (int) (defaultTextSize / 4 * getScale());

        int wholeLengthLeft = 0;
        String line;

        if (!adding) {
            // Roots reserve (mHeight / 2 + 10) scaled pixels for the icon and margin, which is 100
            // at mHeight 180; answers reserve only the 10 px margin.
            line = "" + getPartFirst(name.substring(wholeLengthLeft), (int) (right - left - ((mHeight / 2) + 1 * 10) * getScale()), textPaint);
        } else {
            line = "" + getPartFirst(name.substring(wholeLengthLeft), (int) (right - left - 1 * 10 * getScale()), textPaint);
        }

        int num = line.length();

        // A name that does not fit on one line moves the first line up by one text height, so the
        // two lines stay centred.
        if (name.length() > line.length()) {
            heightText = (int) (heightText - defaultTextSize * getScale());
        }

        canvas.drawText(name.substring(0, num), (float) point.x + 5 * getScale(), (float) heightText, textPaint);

        if (name.length() > line.length()) {
            int num2 = line.length();

            if (!adding) {
                // The remainder is cut to the same width, with "..." if it still does not fit; any
                // text after that is not shown.
                line += getPartSecond(name.substring(line.length()), (int) (right - left - ((mHeight / 2) + 1 * 10) * getScale()), textPaint);
            } else {
                line += getPartSecond(name.substring(line.length()), (int) (right - left - 10 * getScale()), textPaint);
            }

            int num3 = line.length();

            // The second line goes one text height plus 4 px below the first. If the first line
            // was empty, it takes the first line's place instead.
            if (num2 > 0) {
                canvas.drawText(line.substring(num2, num3), (float) point.x + 5 * getScale(), (int) (heightText + defaultTextSize * getScale() + 4), textPaint);
            } else {
                canvas.drawText(line.substring(num2, num3), (float) point.x + 5 * getScale(), (float) (heightText), textPaint);
            }
        }
    }

    /**
     * Same box and two-line text layout as drawLeftPartBlock, but with no indentation by level, no
     * icon and no tabbed variants.
     */
    private void drawRightPartBlock(int i, Canvas canvas) {
        boolean enabled = modelRight.get(i).isEnabled();
        BlockType kind = modelRight.get(i).getKind();
        String name = modelRight.get(i).getName();
        int depth = modelRight.get(i).getDepth();
        int order = modelRight.get(i).getOrder();

        int x1Padding = paddingX + mWidth / 2;

        int x1 = x1Padding;
        int y1 = i * mHeight + 20;
        int x2 = mWidth - paddingX;
        int y2 = (i + 1) * mHeight;

        // Only the grabbed right block follows the finger and turns green.
        if (wasMoveBetweenPointerDownAndUp && mMovingFromRight > -1) {
            if (i == mMovingFromRight) {
                int i1 = (int) ((lastTouchEventPoint.x - startTouchPoint.x) / getScale());
                int i2 = (int) ((lastTouchEventPoint.y - startTouchPoint.y) / getScale());
                x1 += i1;
                x2 += i1;
                y1 += i2;
                y2 += i2;
                depth = 1;
            }
        }

        PointF point1 = convertDrawableCoordinatesToWindowed(x1, y1);
        PointF point2 = convertDrawableCoordinatesToWindowed(x2, y2);

        int left = (int) point1.x;
        int top = (int) point1.y;
        int right = (int) point2.x;
        int bottom = (int) point2.y;

        //draw paths
        if (depth == 0) {
            // Every right block not being dragged uses the gray tabbed style.
            canvas.drawRoundRect(new RectF(left - 2, top - 2, right + 2, bottom + 2), 9, 9, grayDarkPaint);
            canvas.drawRoundRect(new RectF(left, top, right - 4, bottom), 9, 9, whitePaint);

            canvas.drawLine(right - 4, top + 2, right - 4, bottom - 2, grayDarkPaint);
            canvas.drawLine(right - 6, top + 2, right - 6, bottom - 2, grayDarkPaint);
            canvas.drawLine(right - 8, top, right - 8, bottom, grayDarkPaint);

            canvas.drawLine(right - 10, top - 1, right - 10, bottom + 1, grayPaint);
            canvas.drawLine(right + 3, top + 4, right + 3, bottom - 4, grayPaint);
        } else {
            canvas.drawRoundRect(new RectF(left - 2, top - 2, right + 2, bottom + 2), 9, 9, greenDarkPaint);

            canvas.drawRoundRect(new RectF(left, top, right - 4, bottom), 9, 9, whitePaint);

            canvas.drawLine(right - 4, top + 2, right - 4, bottom - 2, greenDarkPaint);
            canvas.drawLine(right - 6, top + 2, right - 6, bottom - 2, greenDarkPaint);
            canvas.drawLine(right - 8, top, right - 8, bottom, greenDarkPaint);

            canvas.drawLine(right - 10, top - 1, right - 10, bottom + 1, greenPaint);
            canvas.drawLine(right + 3, top + 4, right + 3, bottom - 4, greenPaint);
        }

        PointF point;
        point = new PointF(left, top + defaultTextSize * getScale());

        int heightText = (int) ((point.y + point2.y) / 2) - (int) (defaultTextSize / 4 * getScale());

        int wholeLengthLeft = 0;

        // The usable width is the box width minus a 10 px scaled margin.
        String line = "" + getPartFirst(name.substring(wholeLengthLeft), (int) (right - left - 10 * getScale()), textPaint);


        int num = line.length();

        if (name.length() > line.length()) {
            heightText = (int) (heightText - defaultTextSize * getScale());
        }

        canvas.drawText(name.substring(0, num), (float) point.x + 5 * getScale(), (float) heightText, textPaint);

        if (name.length() > line.length()) {
            int num2 = line.length();

            line += getPartSecond(name.substring(line.length()), (int) (right - left - 10 * getScale()), textPaint);

            int num3 = line.length();

            if (num2 > 0) {
                canvas.drawText(line.substring(num2, num3), (float) point.x + 5 * getScale(), (int) (heightText + defaultTextSize * getScale() + 4), textPaint);
            } else {
                canvas.drawText(line.substring(num2, num3), (float) point.x + 5 * getScale(), (float) (heightText), textPaint);
            }
        }
    }

    /**
     * Rebuilds both columns from the stored answers and broadcasts the result. Needs question set
     * by bind.
     */
    public void resetAnswer() {
        if (actualRealAnswers != null && modelLeft != null) {
            // When the models already exist, every slot is reset to -1 (unplaced), so all answers
            // return to the right column.
            actualRealAnswers.clear();

            for (int i = 0; i < question.getState().getTreeIntegers().size(); i++) {
                actualRealAnswers.add(new TreeIntegerInfo(-1));
            }

            mCheckedNum = 0;
            resetLeftRight();
        } else {
            modelLeft = new RootsInfo();
            modelRight = new RootsInfo();

            // Takes the answer, root and answer-list objects from the question state; from here
            // on, applyAnswer rewrites the second tree integers in that state.
            actualAnswers = question.getState().getTreeStrings();
            actualRoots = question.getState().getRoots();
            actualRealAnswers = question.getState().getSecondTreeIntegers();
            actualCorrectAnswers = question.getState().getTreeIntegers();

            //массив ответов
            if (actualRealAnswers.size() == 0) {
                // Only an empty answer list is filled with -1 entries, one per expected answer, so
                // saved placements are restored rather than cleared.
                for (int i = 0; i < question.getState().getTreeIntegers().size(); i++) {
                    actualRealAnswers.add(new TreeIntegerInfo(-1));
                }
            }


            resetLeftRight();
        }
        // Listeners get the state right after a reset, the same way they do after a drag.
        VceSimulatorApplication.applyQuestionChangedIntent(new CreateTreeQuestionChangedIntent(mQuestionIndex, question.getState()));
        invalidate();
    }

    /**
     * Builds the tree rows from the roots, fixes the indent step, then places each answer either
     * under its saved parent or in the right column.
     */
    private void resetLeftRight() {
        modelLeft.clear();
        modelRight.clear();

        // Starting at -1 lets addToModelLeft raise it to the deepest level reached.
        additionalXStep = -1;

        if (leftIndexes != null) {
            leftIndexes.clear();
        }

        leftIndexes = new ArrayList<Integer>();

        //добавляем элементы слева - в модель
        addToModelLeft(-1, 0);

        // Example: if the deepest level is 2, the value becomes 4 and the step 180 / 4 = 45 px.
        // With no roots, it becomes 1 and the step is a full row height.
        additionalXStep += 2;

        if (additionalXStep > 0) {
            additionalXStep = mHeight / additionalXStep;
        } else {
            additionalXStep = mHeight;
        }


        //добавляем справа неправильные
        for (int j = 0; j < actualRealAnswers.size(); j++) {

            //если не достижимый
            if (actualRealAnswers.get(j).getValue() == -1) {
                //дублировать правый
                modelRight.add(new RootInfo(actualAnswers.get(j).getValue(), BlockType.UNKNOWN, false, 0, -1));

            } //если достижим
            else {
                 // Answers whose saved value is -1 (unplaced) went to the right column above. For
                 // the others, this scans for the root whose id matches the saved value.
                 boolean finded = false;

                // covered counts the roots seen so far minus one, and added counts the answer
                // blocks seen so far. k - added is then the root's position in leftIndexes, and
                // covered + added equals k.
                int covered = -1;
                int added = 0;

                for (int k = 0; k < modelLeft.size(); k++) {
                    if (!finded) {
                        BlockType kind = modelLeft.get(k).getKind();

                        if (kind == BlockType.UNKNOWN) {
                            added++;
                        } else {
                            covered++;
                        }

                        if (covered > -1) {
                            if (leftIndexes.get(k - added) == actualRealAnswers.get(j).getValue()) {

                                //дублировать слева
                                RootInfo currRoot = new RootInfo(actualAnswers.get(j).getValue(), BlockType.UNKNOWN, false, 0, modelLeft.get(covered + added).getOrder() + 1);
                                // Inserted right after its parent, so a later answer with the same
                                // parent ends up above an earlier one.
                                modelLeft.insert(currRoot, k + 1);

                                finded = true;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Depth-first, preorder walk: every root whose depth field equals the given parent id is added
     * at level num and immediately followed by its own subtree. The parent links in the roots must
     * not form a cycle, or the recursion never ends.
     */
    private void addToModelLeft(int parent, int num) {
        for (int i = 0; i < actualRoots.size(); i++) {
            if (actualRoots.get(i).getDepth() == parent) {
                //добавляем в правильном порядке в модель
                modelLeft.add(new RootInfo(actualRoots.get(i).getName(), actualRoots.get(i).getKind(), actualRoots.get(i).isEnabled(), 0, num));

                // Records the root's own id in the same sequence as the rows, for the lookups in
                // resetLeftRight and applyAnswer.
                leftIndexes.add(actualRoots.get(i).getOrder());

                //параметр для расстояния (максимальная глубина уровней)
                if (additionalXStep < num) {
                    // Tracks the deepest level for the indent step.
                    additionalXStep = num;
                }

                // A root's order value is its id, and its children point to it through their depth
                // value.
                addToModelLeft(actualRoots.get(i).getOrder(), num + 1);
            }
        }
    }

    /**
     * For each answer slot, records the id of the nearest root above a placed block with that
     * slot's name, or -1 if none is found. A first pass prefers a block placed under the slot's
     * correct parent, and a second pass takes any unused one. Example: two answers named X,
     * correct under 5 and 7, placed one under each: slot 0 claims the X under 5 and slot 1 the X
     * under 7.
     */
    public void applyAnswer() {
        int covIndex = -1;
        // Marks rows already claimed, so answers with equal names never count the same block
        // twice.
        boolean[] usedRows = new boolean[modelLeft.size()];

        // The list is rebuilt from scratch, with exactly one entry per answer slot.
        question.getState().getSecondTreeIntegers().clear();

        for (int r = 0; r < actualAnswers.size(); r++) {
            int currCorr = question.getState().getTreeIntegers().get(r).getValue();

            boolean finded = false;


            covIndex = -1;
            // position among the non-answer blocks, mapped to a root index through leftIndexes
            int covCounter = -1;

            for (int k = 0; k < modelLeft.size(); k++) {
                if (!finded) {
                    if (modelLeft.get(k).getKind() != BlockType.UNKNOWN) {
                        covCounter++;
                        // covIndex always holds the id of the latest root seen above the current
                        // row.
                        covIndex = leftIndexes.get(covCounter);
                    } else {
                        // First pass: only blocks under the correct parent can match.
                        if (currCorr == covIndex) {
                            if (!usedRows[k] && modelLeft.get(k).getName().equals(actualAnswers.get(r).getValue())) {
                                question.getState().getSecondTreeIntegers().add(new TreeIntegerInfo(covIndex));
                                usedRows[k] = true;
                                finded = true;
                            }
                        }
                    }
                }
            }

            // Second pass: an answer placed elsewhere still records its actual parent.
            if (!finded) {
                covCounter = -1;

                for (int k = 0; k < modelLeft.size(); k++) {
                    if (!finded) {
                        if (modelLeft.get(k).getKind() != BlockType.UNKNOWN) {
                            covCounter++;
                            covIndex = leftIndexes.get(covCounter);
                        } else {
                            if (!usedRows[k] && modelLeft.get(k).getName().equals(actualAnswers.get(r).getValue())) {
                                question.getState().getSecondTreeIntegers().add(new TreeIntegerInfo(covIndex));
                                usedRows[k] = true;
                                finded = true;

                            }
                        }
                    }

                }
            }

            // No block with this name is in the tree, so the answer counts as unplaced.
            if (!finded) {
                question.getState().getSecondTreeIntegers().add(new TreeIntegerInfo(-1));
            }
        }
    }
}
