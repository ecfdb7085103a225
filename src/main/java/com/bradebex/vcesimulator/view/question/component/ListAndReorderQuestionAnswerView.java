/*
 * Draws a list-and-reorder question as a zoomable two-column board: the left column holds the
 * blocks not yet chosen and the right column holds the chosen answer in order. Blocks are laid out
 * in drawable units on a blank bitmap, then mapped to the screen through the zoom scale and pan
 * offset. initialize must run first, because it creates the paints and the text size that bind
 * uses to measure labels. bind then restores both columns from the question's saved third-node
 * list, sizes the rows from the longest wrapped label and creates the bitmap. On each touch: down
 * picks a block, move drags it and up drops it; the release writes the right column back into the
 * question state and broadcasts a change intent with the question index.
 */
package com.bradebex.vcesimulator.view.question.component;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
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
import com.bradebex.vcesimulator.intent.ListAndReorderQuestionChangedIntent;
import com.bradebex.vcesimulator.view.ZoomImageView;
import com.welritix.utilsdk.exam.question.component.NodeInfo;
import com.welritix.utilsdk.exam.question.component.NodesInfo;

import unnamed.BoxList;
import unnamed.ListAndReorderQuestion2;
import unnamed.Question;

public class ListAndReorderQuestionAnswerView extends ZoomImageView {

    private static final double MAX_ALLOWED_MOVED_DISTANCE_FOR_CLICK = 10.0;
    /**
     * Blank ARGB bitmap set as the image, so the zoom view has drawable bounds; its size defines
     * the drawable coordinate space that all block geometry uses.
     */
    private Bitmap taskImageBitmap;
    private int blockHeight;

    /**
     * Largest number of wrapped lines any label needs, never below 1; it sets the row height and
     * the vertical centring of shorter labels.
     */
    private int maxStrings;
    private Paint textPaint;

    /**
     * Horizontal margin inside each half of the board, in drawable units; the gap between the
     * columns is twice this.
     */
    int paddingX = 20;
    /**
     * Drawable width of the board; each column takes half of it.
     */
    private int mWidth;
    /**
     * Row pitch in drawable units; bind recomputes it from the text size and maxStrings.
     */
    int mHeight = 180;

    /**
     * Index of the block being dragged from the left column (nodesIn) or the right column
     * (nodesOut); -1 means no block, and at most one of the two is set after a touch-down hit
     * test.
     */
    private int mMovingFromLeft = -1;
    private int mMovingFromRight = -1;

    private Paint bitmapPaint;

    private Paint grayDarkPaint;
    private Paint grayPaint;
    private Paint grayPaintDotted;

    private Paint greenDarkPaint;
    private Paint greenPaint;

    private Paint whitePaint;

    private float defaultTextSize;
    /**
     * Left column: blocks not yet placed in the answer.
     */
    private NodesInfo nodesIn;
    /**
     * Right column: the answer order, which applyAnswer copies into the question's third-node
     * list.
     */
    private NodesInfo nodesOut;

    private int mQuestionIndex;
    /**
     * Set once a move event follows touch-down; only then is the picked block drawn shifted and on
     * top.
     */
    private boolean wasMoveBetweenPointerDownAndUp;
    /**
     * Last and starting touch points in view pixels; their difference divided by the scale gives
     * the drag offset in drawable units.
     */
    private final PointF lastTouchEventPoint = new PointF();
    private final PointF startTouchPoint = new PointF();
    /**
     * Summed path length of the current gesture in view pixels, reset on each touch-down.
     */
    private double movedDistance;
    private ListAndReorderQuestion2 question;
    private Paint circlePaint;
    private Paint selectedPlacePaint;

    protected ListAndReorderQuestionAnswerView(Context context) {
        super(context);
    }

    protected ListAndReorderQuestionAnswerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected ListAndReorderQuestionAnswerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    protected PointF convertDrawableCoordinatesToWindowed(PointF p) {
        return convertDrawableCoordinatesToWindowed(p.x, p.y);
    }

    /**
     * Maps drawable units to view pixels as origin plus value times scale; e.g. origin (100, 50),
     * scale 2 and point (10, 20) give (120, 90).
     */
    protected PointF convertDrawableCoordinatesToWindowed(float x, float y) {
        PointF drawableOrigin = getDrawableOrigin();
        return new PointF((float) (drawableOrigin.x + (x * getScale())), (float) (drawableOrigin.y + (y * getScale())));
    }

    /**
     * Inverse of the mapping above; (120, 90) with the same origin and scale gives back (10, 20).
     * Touch points go through this before any hit test.
     */
    protected PointF convertWindowedCoordinatesToDrawable(float x, float y) {
        PointF drawableOrigin = getDrawableOrigin();
        return new PointF((float) ((x - drawableOrigin.x) / getScale()), (float) ((y - drawableOrigin.y) / getScale()));
    }

    /**
     * Centres the scaled drawable in the view, then adds the pan offset; e.g. view width 1080,
     * drawable width 720, scale 1 and no pan give 180.
     */
    private float getDrawableOriginX() {
        return (getWidth() - (getDrawable().getBounds().width() * getScale())) / 2.0f + getScreenDX();
    }

    private float getDrawableOriginY() {
        return (getHeight() - (getDrawable().getBounds().height() * getScale())) / 2.0f + getScreenDY();
    }

    /**
     * Straight-line distance from the previous touch point, used to build up movedDistance.
     */
    private double getDistanceDeltaFromLastTouchEvent(float x, float y) {
        return Math.sqrt(StrictMath.pow(x - lastTouchEventPoint.x, 2) + StrictMath.pow(y - lastTouchEventPoint.y, 2));
    }

    private PointF getDrawableOrigin() {
        return new PointF(getDrawableOriginX(), getDrawableOriginY());
    }

    /**
     * Bounds of the scaled, panned drawable in view pixels.
     */
    private RectF getScaledDrawableBounds() {
        PointF origin = getDrawableOrigin();
        Rect bounds = getDrawable().getBounds();
        return new RectF(origin.x, origin.y, origin.x + bounds.width() * getScale(), origin.y + bounds.height() * getScale());
    }

    /**
     * Uses the system display metrics, so this is the full display width, not the width of this
     * view.
     */
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    /**
     * Moves a right-column block back to the left column, placing it after every left block whose
     * end is smaller; e.g. left ends [5, 12, 30] and a block ending at 20 give startIndex 2. With
     * an empty left column the block is simply appended. The question state is not updated here.
     */
    private void moveNodeToIn(int index) {
        int end = nodesOut.get(index).getEnd();
        if (nodesIn.size() > 0) {
            int startIndex = 0;
            for (int i = 0; i < nodesIn.size(); i++) {
                if (end > nodesIn.get(i).getEnd()) startIndex = i + 1;
            }
            nodesIn.insert(nodesOut.get(index), startIndex);
        } else {
            nodesIn.add(nodesOut.get(index));
        }

        nodesOut.remove(index);
        invalidate();
    }

    /**
     * Only records the left-column index as the drag source; checkTouchedUp performs the actual
     * move on release.
     */
    private void moveNodeToOut(int index) {
        mMovingFromLeft = index;
    }

    /**
     * Moves a right-column block one place down by inserting it at index + 2 and then removing the
     * original at index; e.g. [A, B, C] at 0 becomes [B, A, C]. The last block is left as is.
     */
    private void moveOutBottom(int index) {
        if (index < nodesOut.size() - 1) {
            nodesOut.insert(nodesOut.get(index), index + 2);
            nodesOut.remove(index);
            invalidate();
        }
    }

    /**
     * Moves a right-column block one place up: inserting it at index - 1 shifts the original to
     * index + 1, and that copy is then removed; e.g. [A, B, C] at 2 becomes [A, C, B]. The first
     * block is left as is.
     */
    private void moveOutTop(int index) {
        if (index > 0) {
            nodesOut.insert(nodesOut.get(index), index - 1);
            nodesOut.remove(index + 1);
            invalidate();
        }
    }

    /**
     * Handles a release in drawable units. The right half of the board is the right column's drop
     * area. A left block released over the left half stays where it was. A right block released
     * over the left half moves into the left column at the slot under the finger.
     */
    private void checkTouchedUp(float x, float y) {
        if (mMovingFromLeft > -1) {
            if (x > mWidth / 2) {
                int position = 0;
                for (int i = 0; i < nodesOut.size(); i++) {
                    int startX = mWidth / 2 + paddingX;
                    int endX = mWidth - paddingX;
                    // Drop slots are shifted up by half a row, so the slot for position i
                    // straddles the boundary between rows i - 1 and i. The ±8 tolerance lets
                    // neighbouring slots overlap, and the later slot wins.
                    int startY = 20 + i * mHeight - mHeight / 2;
                    int endY = (i + 1) * mHeight - mHeight / 2;
                    if (y > startY - 8 && y < endY + 8) {
                        if (x < endX + 8 && x > startX - 8) {
                            position = i;
                        }
                    }
                }
                // A release below the last slot (y past size * mHeight - mHeight / 2) appends
                // instead of defaulting to 0; e.g. 3 rows of 180 and y = 500 give position 3.
                if (nodesOut.size() > 0) {
                    if (position == 0 && y > nodesOut.size() * mHeight - mHeight / 2) {
                        position = nodesOut.size();
                    }
                }
                nodesOut.insert(nodesIn.get(mMovingFromLeft), position);
                nodesIn.remove(mMovingFromLeft);
            }
        }

        if (mMovingFromRight > -1) {
            if (x > mWidth / 2) {
                int position = 0;
                for (int i = 0; i < nodesOut.size(); i++) {
                    int startX = mWidth / 2 + paddingX;
                    int endX = mWidth - paddingX;
                    int startY = 20 + i * mHeight - mHeight / 2;
                    int endY = (i + 1) * mHeight - mHeight / 2;
                    if (y > startY - 8 && y < endY + 8) {
                        if (x < endX + 8 && x > startX - 8) {
                            position = i;
                        }
                    }
                }
                if (nodesOut.size() > 0) {
                    if (position == 0 && y > nodesOut.size() * mHeight - mHeight / 2) {
                        position = nodesOut.size();
                    }
                }
                // The node is inserted before the original is removed. If it lands after the
                // source, the source index is unchanged; otherwise the source has shifted one
                // place; e.g. [A, B, C] moving C to 0 gives [C, A, B, C] and then removing index
                // 3.
                nodesOut.insert(nodesOut.get(mMovingFromRight), position);

                if (position > mMovingFromRight) {
                    nodesOut.remove(mMovingFromRight);
                } else {
                    nodesOut.remove(mMovingFromRight + 1);
                }

            } else {
                int position = 0;
                for (int i = 0; i < nodesIn.size(); i++) {
                    int startX = paddingX;
                    int endX = mWidth / 2 - paddingX;
                    int startY = 20 + i * mHeight - mHeight / 2;
                    int endY = (i + 1) * mHeight - mHeight / 2;
                    if (y > startY - 8 && y < endY + 8) {
                        if (x < endX + 8 && x > startX - 8) {
                            position = i;
                        }
                    }
                }
                if (nodesIn.size() > 0) {
                    if (position == 0 && y > nodesIn.size() * mHeight - mHeight / 2) {
                        position = nodesIn.size();
                    }
                }
                nodesIn.insert(nodesOut.get(mMovingFromRight), position);
                nodesOut.remove(mMovingFromRight);
            }
        }
        // Runs on every release, even when no block was picked, so the question state and the
        // broadcast always follow the current right column.
        applyAnswer();
        VceSimulatorApplication.applyQuestionChangedIntent(new ListAndReorderQuestionChangedIntent(mQuestionIndex, question.getState()));
    }

    /**
     * Hit-tests the unshifted block rectangles with an 8-unit tolerance; a later row overwrites an
     * earlier one where the tolerances overlap. The columns are 2 * paddingX = 40 units apart, so
     * a point can't match blocks in both columns.
     */
    private void checkTouchedArea(float x, float y) {
        for (int i = 0; i < nodesIn.size(); i++) {
            int startX = paddingX;
            int endX = mWidth / 2 - paddingX;
            // Each block spans from 20 + row * mHeight to (row + 1) * mHeight, leaving a 20-unit
            // gap above it.
            int startY = 20 + i * mHeight;
            int endY = (i + 1) * mHeight;
            if (y > startY - 8 && y < endY + 8) {
                if (x < endX + 8 && x > startX - 8) {
                    mMovingFromLeft = i;
                }
            }
        }
        for (int i = 0; i < nodesOut.size(); i++) {
            int startX = mWidth / 2 + paddingX;
            int endX = mWidth - paddingX;
            int startY = 20 + i * mHeight;
            int endY = (i + 1) * mHeight;
            if (y > startY - 8 && y < endY + 8) {
                if (x < endX + 8 && x > startX - 8) {
                    mMovingFromRight = i;
                }
            }
        }
    }

    /**
     * Builds the block rectangle in drawable units, moves it by the drag offset if it is the
     * dragged block, then converts it to pixels. The dragged block uses the green paints and the
     * others use gray. Each block is a darker rounded border with a white face and two vertical
     * lines at the right edge.
     */
    private void drawArea(boolean left, int row, Canvas canvas) {
        int startX = paddingX;
        int endX = mWidth / 2 - paddingX;
        int startY = 20 + row * mHeight;
        int endY = (row + 1) * mHeight;
        if (!left) {
            startX += mWidth / 2;
            endX = mWidth - paddingX;
        }

        boolean entering = false;

        if (wasMoveBetweenPointerDownAndUp) {
            if (left) {
                if (mMovingFromLeft > -1 && row == mMovingFromLeft) {
                    entering = true;
                    // The pixel drag is divided by the scale here and multiplied by it again in
                    // the conversion below, so the block follows the finger one to one; e.g. at
                    // scale 2, 40 px gives 20 units and then 40 px.
                    int deltaX = (int) ((lastTouchEventPoint.x - startTouchPoint.x) / getScale());
                    int deltaY = (int) ((lastTouchEventPoint.y - startTouchPoint.y) / getScale());
                    startX += deltaX;
                    endX += deltaX;
                    startY += deltaY;
                    endY += deltaY;
                }
            } else {
                if (mMovingFromRight > -1 && row == mMovingFromRight) {
                    entering = true;
                    int deltaX = (int) ((lastTouchEventPoint.x - startTouchPoint.x) / getScale());
                    int deltaY = (int) ((lastTouchEventPoint.y - startTouchPoint.y) / getScale());
                    startX += deltaX;
                    endX += deltaX;
                    startY += deltaY;
                    endY += deltaY;
                }
            }
        }

        PointF startPoint = convertDrawableCoordinatesToWindowed(startX, startY);
        PointF endPoint = convertDrawableCoordinatesToWindowed(endX, endY);
        int startXI = (int) startPoint.x;
        int startYI = (int) startPoint.y;
        int endXI = (int) endPoint.x;
        int endYI = (int) endPoint.y;

        if (entering) {
            canvas.drawRoundRect(new RectF(startXI - 2, startYI - 2, endXI + 2, endYI + 2), 9, 9, greenDarkPaint);
            canvas.drawRoundRect(new RectF(startXI, startYI, endXI - 2, endYI), 9, 9, whitePaint);
            canvas.drawLine(endXI - 2, startYI + 2, endXI - 2, endYI - 2, greenDarkPaint);
            canvas.drawLine(endXI + 3, startYI + 4, endXI + 3, endYI - 4, greenPaint);
        } else {
            canvas.drawRoundRect(new RectF(startXI - 2, startYI - 2, endXI + 2, endYI + 2), 9, 9, grayDarkPaint);
            canvas.drawRoundRect(new RectF(startXI, startYI, endXI - 2, endYI), 9, 9, whitePaint);
            canvas.drawLine(endXI - 2, startYI + 2, endXI - 2, endYI - 2, grayDarkPaint);
            canvas.drawLine(endXI + 3, startYI + 4, endXI + 3, endYI - 4, grayPaint);
        }
    }

    /**
     * Traces a dashed slot outline in pixels, with 9-pixel chamfered corners that pass through a
     * (3, 3) midpoint to mimic the rounded blocks.
     */
    private void drawAreaDotted(boolean left, int row, Canvas canvas, boolean added) {
        int startX = paddingX;
        int endX = mWidth / 2 - paddingX;
        int startY = 20 + row * mHeight;
        int endY = (row + 1) * mHeight;
        if (!left) {
            startX += mWidth / 2;
            endX = mWidth - paddingX;
            if (added) {
                // Empty right column: one placeholder spanning the rows above the given one
                startY = 20;
                endY = row * mHeight;
            }
        }

        PointF startPoint = convertDrawableCoordinatesToWindowed(startX, startY);
        PointF endPoint = convertDrawableCoordinatesToWindowed(endX, endY);

        int startXI = (int) startPoint.x;
        int startYI = (int) startPoint.y;
        int endXI = (int) endPoint.x;
        int endYI = (int) endPoint.y;

        Path p = new Path();

        p.moveTo(startXI + 9, startYI);
        p.lineTo(endXI - 9, startYI);
        p.lineTo(endXI - 3, startYI + 3);
        p.lineTo(endXI, startYI + 9);
        p.lineTo(endXI, endYI - 9);
        p.lineTo(endXI - 3, endYI - 3);
        p.lineTo(endXI - 9, endYI);
        p.lineTo(startXI + 9, endYI);
        p.lineTo(startXI + 3, endYI - 3);
        p.lineTo(startXI, endYI - 9);
        p.lineTo(startXI, startYI + 9);
        p.lineTo(startXI + 3, startYI + 3);
        p.lineTo(startXI + 9, startYI);

        canvas.drawPath(p, grayPaintDotted);
    }

    /**
     * Draws a left block and its label, left-aligned at x = 2 * paddingX and shifted with the drag
     * like the rectangle. Labels wrap character by character to the column width minus 34 units,
     * scaled, because textPaint is already sized for the current scale.
     */
    private void drawLeftPartBlock(int row, Canvas canvas) {
        drawArea(true, row, canvas);

        int startX = paddingX * 2;
        int startY = (int) (20 + row * mHeight + defaultTextSize);

        if (wasMoveBetweenPointerDownAndUp) {
            if (mMovingFromLeft > -1 && row == mMovingFromLeft) {
                int deltaX = (int) ((lastTouchEventPoint.x - startTouchPoint.x) / getScale());
                int deltaY = (int) ((lastTouchEventPoint.y - startTouchPoint.y) / getScale());
                startX += deltaX;
                startY += deltaY;
            }
        }

        String text = "";
        String drawString = "";
        int needLines = 0;
        int index;
        PointF point = convertDrawableCoordinatesToWindowed(startX, startY);

        String tempString = nodesIn.get(row).getLabel();
        // First pass only counts the wrapped lines, so the label can be centred vertically before
        // any line is drawn.
        while (tempString.length() > text.length()) {
            text += getPartFirst(tempString.substring(text.length()), (int) ((mWidth / 2 - paddingX * 2 - 34) * getScale()), textPaint);
            needLines += 1;
        }
        tempString = nodesIn.get(row).getLabel();

        // Centres the label by adding half of the unused lines' height, plus half a line; e.g.
        // maxStrings 3, needLines 1, text size 30 and scale 1 give (60 + 4) / 2 + 15 = 47 px below
        // point.y.
        int startYI = (int) point.y + (int) (((maxStrings - needLines) * defaultTextSize * getScale() + 4f) / 2f) + (int) (defaultTextSize * getScale() / 2f);

        while (tempString.length() > drawString.length()) {
            index = drawString.length();
            drawString += getPartFirst(tempString.substring(drawString.length()), (int) ((mWidth / 2 - paddingX * 2 - 34) * getScale()), textPaint);
            if (index > 0) {
                // Each line after the first moves down by one text height plus 4 px.
                startYI = (int) (startYI + defaultTextSize * getScale() + 4f);
            }
            canvas.drawText(tempString.substring(index, drawString.length()), point.x, startYI, textPaint);
        }
    }

    /**
     * Same layout as the left block, but anchored at mWidth - 2 * paddingX and drawn with right
     * alignment, so the lines end at the right column's inner edge.
     */
    private void drawRightPartBlock(int row, Canvas canvas) {
        drawArea(false, row, canvas);

        int startX = mWidth - paddingX * 2;
        int startY = (int) (20 + row * mHeight + defaultTextSize);

        if (wasMoveBetweenPointerDownAndUp) {
            if (mMovingFromRight > -1 && row == mMovingFromRight) {
                int deltaX = (int) ((lastTouchEventPoint.x - startTouchPoint.x) / getScale());
                int deltaY = (int) ((lastTouchEventPoint.y - startTouchPoint.y) / getScale());
                startX += deltaX;
                startY += deltaY;
            }
        }

        String text = "";
        String drawString = "";
        int needLines = 0;
        int index;
        PointF point = convertDrawableCoordinatesToWindowed(startX, startY);

        String tempString = nodesOut.get(row).getLabel();
        while (tempString.length() > text.length()) {
            text += getPartFirst(tempString.substring(text.length()), (int) ((mWidth / 2 - paddingX * 2 - 34) * getScale()), textPaint);
            needLines += 1;
        }
        tempString = nodesOut.get(row).getLabel();

        int startYI = (int) point.y + (int) (((maxStrings - needLines) * defaultTextSize * getScale() + 4f) / 2f) + (int) (defaultTextSize * getScale() / 2f);

        while (tempString.length() > drawString.length()) {
            index = drawString.length();
            drawString += getPartFirst(tempString.substring(drawString.length()), (int) ((mWidth / 2 - paddingX * 2 - 34) * getScale()), textPaint);
            if (index > 0) {
                startYI = (int) (startYI + defaultTextSize * getScale() + 4f);
            }
            canvas.drawText(tempString.substring(index, drawString.length()), point.x, startYI, textPaint);
        }
    }

    // Returns the longest leading part of the text that fits into maxWidth.
    private static String getPartFirst(String textName, int maxWidth, Paint paint) {
        // Checks the whole text first; otherwise grows a prefix one character at a time until it
        // is too wide and returns it one character shorter. E.g. widths 10, 20, 30 for "a", "ab",
        // "abc" with maxWidth 25 give "ab". It returns "" when even the first character is too
        // wide.
        int symbolWidth;
        symbolWidth = (int) paint.measureText(textName);
        if (symbolWidth <= maxWidth) {
            return textName;
        } else if (textName.length() == 0) {
            return "";
        }
        String part = textName.substring(0, 0);
        int i = 0;
        while ((int) paint.measureText(part) <= maxWidth) {
            part = textName.substring(0, ++i);
        }
        if (--i <= 0) {
            return "";
        } else {
            return textName.substring(0, i);
        }
    }

    /**
     * Replaces the question's third-node list with the right column in its current order; it
     * neither redraws nor broadcasts.
     */
    public void applyAnswer() {
        question.getState().getThirdNodes().clear();
        for (int i = 0; i < nodesOut.size(); i++) {
            question.getState().getThirdNodes().add(nodesOut.get(i));
        }
    }

    public static final String BUILD_METHOD_NAME = "build";

    public static ListAndReorderQuestionAnswerView build(Context context) {
        return new ListAndReorderQuestionAnswerView(context);
    }

    /**
     * resetAnswer first returns every right block to the left, or creates the lists on the first
     * call. Each saved third node is then matched by its start to a left block, and that block is
     * moved right in saved order; the last match wins and index 0 is the fallback.
     */
    public void bind(ListAndReorderQuestion2 question) {
        this.question = question;
        resetAnswer();
        BoxList<NodeInfo> tempOut = question.getState().getThirdNodes();
        for (int i = 0; i < tempOut.size(); i++) {
            int pos = 0;
            int start = tempOut.get(i).getStart();
            for (int j = 0; j < nodesIn.size(); j++) {
                if (nodesIn.get(j).getStart() == start) {
                    pos = j;
                }
            }
            nodesOut.add(nodesIn.get(pos));
            nodesIn.remove(pos);
        }
        // Bitmap rows cover the first-node count plus the third-node count.
        int needRows = question.getState().getFirstNodes().size() + question.getState().getThirdNodes().size();

        String tempString;

        // Label lines here are measured unscaled against the full display width, since there is no
        // zoom yet.
        mWidth = getScreenWidth();
        maxStrings = 1;
        for (int tempQuestionNodes = 0; tempQuestionNodes < question.getState().getFirstNodes().size(); tempQuestionNodes++) {
            tempString = question.getState().getFirstNodes().get(tempQuestionNodes).getLabel();
            int needLines = 0;
            String text = "";
            while (tempString.length() > text.length()) {
                text += getPartFirst(tempString.substring(text.length()), mWidth / 2 - paddingX * 2 - 34, textPaint);
                needLines += 1;
            }
            if (needLines > maxStrings) maxStrings = needLines;
        }
        for (int tempAnswerNodes = 0; tempAnswerNodes < question.getState().getThirdNodes().size(); tempAnswerNodes++) {
            tempString = question.getState().getThirdNodes().get(tempAnswerNodes).getLabel();
            int needLines = 0;
            String text = "";
            while (tempString.length() > text.length()) {
                text += getPartFirst(tempString.substring(text.length()), mWidth / 2 - paddingX * 2 - 34, textPaint);
                needLines += 1;
            }
            if (needLines > maxStrings) maxStrings = needLines;
        }
        // Row pitch is the tallest label plus two text lines and 20 units; e.g. text size 30 and
        // maxStrings 2 give 140.
        mHeight = (int) ((maxStrings + 2) * defaultTextSize + 20);

        // In portrait, when a row is shorter than the board is wide, the board is narrowed to two
        // thirds. The labels are then measured again because narrower columns may wrap more;
        // maxStrings can only grow.
        if (mHeight < mWidth && getScreenWidth() < getScreenHeight()) {
            mWidth = mWidth * 2 / 3;
            for (int tempQuestionNodes = 0; tempQuestionNodes < question.getState().getFirstNodes().size(); tempQuestionNodes++) {
                tempString = question.getState().getFirstNodes().get(tempQuestionNodes).getLabel();
                int needLines = 0;
                String text = "";
                while (tempString.length() > text.length()) {
                    text += getPartFirst(tempString.substring(text.length()), mWidth / 2 - paddingX * 2 - 34, textPaint);
                    needLines += 1;
                }
                if (needLines > maxStrings) maxStrings = needLines;
            }
            for (int tempAnswerNodes = 0; tempAnswerNodes < question.getState().getThirdNodes().size(); tempAnswerNodes++) {
                tempString = question.getState().getThirdNodes().get(tempAnswerNodes).getLabel();
                int needLines = 0;
                String text = "";
                while (tempString.length() > text.length()) {
                    text += getPartFirst(tempString.substring(text.length()), mWidth / 2 - paddingX * 2 - 34, textPaint);
                    needLines += 1;
                }
                if (needLines > maxStrings) maxStrings = needLines;
            }
            mHeight = (int) ((maxStrings + 2) * defaultTextSize + 20);
        }

        // Top padding is 0 while the "need_info_list" preference is true (the default), otherwise
        // 56 dp converted to pixels.
        int topPadding = (int) (getContext().getSharedPreferences("info_states", Context.MODE_PRIVATE).getBoolean("need_info_list", true) ? 0 : TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56, getResources().getDisplayMetrics()));
        setPadding(0, topPadding, 0, 0);

        // The bitmap adds 40 units of height beyond the rows.
        taskImageBitmap = Bitmap.createBitmap(mWidth, needRows * mHeight + 40, Bitmap.Config.ARGB_8888);
        setImageBitmap(taskImageBitmap);
    }

    /**
     * Must run before bind and before the first draw, since bind measures labels with textPaint.
     * defaultTextSize is the unscaled size in pixels from the dimension resource.
     */
    public void initialize(int questionIndex) {
        mQuestionIndex = questionIndex;

        textPaint = new Paint();
        defaultTextSize = getResources().getDimension(R.dimen.small_text_size);
        textPaint.setTextSize(defaultTextSize);
        textPaint.setColor(Color.BLACK);

        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setDither(true);
        bitmapPaint.setColor(getResources().getColor(R.color.light_black));
        // Alpha 80 out of 255 makes this paint mostly transparent.
        bitmapPaint.setAlpha(80);

        grayDarkPaint = new Paint();
        grayDarkPaint.setAntiAlias(true);
        grayDarkPaint.setDither(true);
        grayDarkPaint.setStrokeWidth(3);
        grayDarkPaint.setColor(getResources().getColor(R.color.box_gray_dark));

        whitePaint = new Paint();
        whitePaint.setAntiAlias(true);
        whitePaint.setDither(true);
        whitePaint.setColor(getResources().getColor(R.color.settings_white));

        grayPaint = new Paint();
        grayPaint.setAntiAlias(true);
        grayPaint.setDither(true);
        grayPaint.setStrokeWidth(1);
        grayPaint.setColor(getResources().getColor(R.color.box_gray));

        grayPaintDotted = new Paint();
        grayPaintDotted.setColor(getResources().getColor(R.color.box_gray_dark));
        grayPaintDotted.setStyle(Paint.Style.STROKE);
        grayPaintDotted.setStrokeWidth(3);
        // Dashes of 15 px on and 15 px off for the empty slot outlines.
        grayPaintDotted.setPathEffect(new DashPathEffect(new float[]{15, 15, 15, 15}, 0));

        greenDarkPaint = new Paint();
        greenDarkPaint.setAntiAlias(true);
        greenDarkPaint.setDither(true);
        greenDarkPaint.setStrokeWidth(3);
        greenDarkPaint.setColor(getResources().getColor(R.color.box_green_dark));

        greenPaint = new Paint();
        greenPaint.setAntiAlias(true);
        greenPaint.setDither(true);
        greenPaint.setStrokeWidth(1);
        greenPaint.setColor(getResources().getColor(R.color.box_green));

        circlePaint = new Paint();
        circlePaint.setColor(getResources().getColor(R.color.bg_half_transparent_low));
        circlePaint.setStrokeWidth(2);
        circlePaint.setDither(true);
        circlePaint.setStyle(Paint.Style.STROKE);

        selectedPlacePaint = new Paint();
        int color = getResources().getColor(R.color.side_nav_menu_header);
        selectedPlacePaint.setStrokeWidth(5);
        selectedPlacePaint.setColor(color);
    }

    protected Question getQuestion() {
        // Casts the bound question to the general question type.
        return (Question) question;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // super draws the blank bitmap; the board is then painted over it in view pixels.
        super.onDraw(canvas);

        drawQuestion(canvas);
    }

    /**
     * Paint order decides stacking: dashed slots first, then the resting blocks, then the dragged
     * block last so it floats above the rest. Text size is reset each frame to the current scale
     * because all drawing is in view pixels.
     */
    protected void drawQuestion(Canvas canvas) {
        textPaint.setTextSize(defaultTextSize * getScale());
        textPaint.setTextAlign(Paint.Align.LEFT);

        for (int i = 0; i < nodesIn.size(); i++) {
            drawAreaDotted(true, i, canvas, false);
        }

        if (nodesOut.size() == 0) {
            // With an empty right column, a single dashed area spans the height of the left
            // column's rows.
            drawAreaDotted(false, nodesIn.size(), canvas, true);
        } else {
            for (int i = 0; i < nodesOut.size(); i++) {
                drawAreaDotted(false, i, canvas, false);
            }
        }

        for (int i = 0; i < nodesIn.size(); i++) {
            if (!(wasMoveBetweenPointerDownAndUp && mMovingFromLeft > -1 && i == mMovingFromLeft)) {
                drawLeftPartBlock(i, canvas);
            }
        }

        // Right-column labels are right-aligned; the alignment goes back to left before the
        // dragged left block is drawn last.
        textPaint.setTextAlign(Paint.Align.RIGHT);

        for (int i = 0; i < nodesOut.size(); i++) {
            if (!(wasMoveBetweenPointerDownAndUp && mMovingFromRight > -1 && i == mMovingFromRight)) {
                drawRightPartBlock(i, canvas);
            }
        }

        if (wasMoveBetweenPointerDownAndUp) {
            if (mMovingFromRight > -1) {
                drawRightPartBlock(mMovingFromRight, canvas);
            }
            if (mMovingFromLeft > -1) {
                textPaint.setTextAlign(Paint.Align.LEFT);
                drawLeftPartBlock(mMovingFromLeft, canvas);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled view skips block handling, but every event still goes to super, which keeps
        // zoom and pan working.
        if (isEnabled()) {
            float x = event.getX();
            float y = event.getY();

            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    movedDistance = 0;
                    startTouchPoint.set(x, y);
                    lastTouchEventPoint.set(x, y);
                    wasMoveBetweenPointerDownAndUp = false;
                    // Touch-down clears any earlier drag, then looks for a block under the finger
                    // in drawable units.
                    PointF p1 = convertWindowedCoordinatesToDrawable(x, y);
                    mMovingFromLeft = -1;
                    mMovingFromRight = -1;
                    checkTouchedArea(p1.x, p1.y);
                    break;
                case MotionEvent.ACTION_MOVE:
                    movedDistance += getDistanceDeltaFromLastTouchEvent(x, y);
                    lastTouchEventPoint.set(x, y);
                    wasMoveBetweenPointerDownAndUp = true;
                    // Redraws so the dragged block follows the finger.
                    postInvalidate();
                    break;
                case MotionEvent.ACTION_UP:
                    movedDistance += getDistanceDeltaFromLastTouchEvent(x, y);
                    PointF p = convertWindowedCoordinatesToDrawable(x, y);
                    // The drop position is computed first; the drag indices are cleared only
                    // afterwards because checkTouchedUp reads them.
                    checkTouchedUp(p.x, p.y);
                    mMovingFromLeft = -1;
                    mMovingFromRight = -1;
                    invalidate();
                    break;
            }
        }

        return super.onTouchEvent(event);
    }

    protected boolean processClickEvent(float x, float y) {
        // Reports every click as not handled.
        return false;
    }

    protected boolean isPointInsideDrawable(float x, float y) {
        // Takes a point in view pixels and tests it against the scaled, panned drawable.
        return getScaledDrawableBounds().contains(x, y);
    }

    /**
     * After the first call, this moves each right block back to the left. Index 0 is used each
     * time because every move removes the head. The question's third-node list is left untouched,
     * and bind relies on that list to restore the saved order.
     */
    public void resetAnswer() {
        if (nodesOut != null) {
            int needCount = nodesOut.size();
            for (int i = 0; i < needCount; i++) {
                moveNodeToIn(0);
            }
        } else {
            // A copy: moving blocks must not take them out of the question's own node list.
            nodesIn = new NodesInfo();
            nodesIn.addAll(question.getState().getFirstNodes());
            nodesOut = new NodesInfo();
        }
        VceSimulatorApplication.applyQuestionChangedIntent(new ListAndReorderQuestionChangedIntent(mQuestionIndex, question.getState()));
        invalidate();
    }
}
