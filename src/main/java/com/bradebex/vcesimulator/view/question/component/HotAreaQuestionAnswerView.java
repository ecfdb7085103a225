/*
 * Lets the user answer a hot-area question by tapping rectangles laid over the task image. bind
 * loads the task image and takes the answer areas from the question state. drawQuestion outlines
 * each area in view coordinates and fills the selected ones. processClickEvent maps a tap to the
 * first area that contains it, toggles that area, and sends a DragAndDropQuestionChangedIntent
 * built from the index given to initialize and the question state. initialize creates the paints,
 * so it has to run before areas are drawn, and bind has to run before taps or drawing find any
 * areas.
 */
package com.bradebex.vcesimulator.view.question.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.bradebex.vcesimulator.R;
import com.bradebex.vcesimulator.app.VceSimulatorApplication;
import com.bradebex.vcesimulator.intent.DragAndDropQuestionChangedIntent;
import com.welritix.utilsdk.exam.question.component.AnswerArea;
import com.welritix.utilsdk.exam.question.component.AnswerAreas;

import unnamed.DragAndDropQuestion;
import unnamed.HotAreaQuestion;

public class HotAreaQuestionAnswerView extends DragAndDropQuestionAnswerView {
    /**
     * Index passed to initialize; it is the only identifier this view puts into the change intents
     * it sends.
     */
    private int mQuestionIndex;

    private Bitmap taskImageBitmap;

    /**
     * Areas taken from the bound question's state; they stay null until bind, and every loop here
     * skips its work while they are null.
     */
    private AnswerAreas answerAreas;

    private Paint answerAreaBorderPaint;
    private Paint selectedAnswerAreaPaint;

    public HotAreaQuestionAnswerView(Context context) {
        super(context);
    }

    public HotAreaQuestionAnswerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected HotAreaQuestion getQuestion() {
        return (HotAreaQuestion) super.getQuestion();
    }

    public HotAreaQuestionAnswerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public static HotAreaQuestionAnswerView build(Context context) {
        return new HotAreaQuestionAnswerView(context);
    }

    /**
     * Returns the rectangle of an answer area converted from drawable coordinates to view coordinates
     * and scaled to the current size of the drawable.
     *
     * @param answerArea answer area description
     * @return rectangle for answer area
     */
    private RectF getScaledAnswerArea(AnswerArea answerArea) {
        PointF canvasPoint = convertDrawableCoordinatesToWindowed(answerArea.getArea().left, answerArea.getArea().top);

        float left = canvasPoint.x;
        float top = canvasPoint.y;

        // Only the top-left corner is converted as a point, while width and height are multiplied
        // by the scale; e.g. an area 30 by 40 at scale 2 becomes a 60 by 80 rectangle starting at
        // the converted corner.
        float width = answerArea.getArea().width() * getScale();
        float height = answerArea.getArea().height() * getScale();

        return new RectF(left, top, left + width, top + height);
    }

    @Override
    public void applyAnswer() {
    }

    @Override
    public void bind(DragAndDropQuestion question) {
        super.bind(question);

        // The question is also stored in the inherited field, which the change intents read the
        // state from.
        this.question = question;
        taskImageBitmap = getQuestion().getTaskImage().createBitmap();
        answerAreas = getQuestion().getState().getAnswerAreas();

        setImageBitmap(taskImageBitmap);
    }

    @Override
    protected void drawQuestion(Canvas canvas) {
        if (answerAreas == null) {
            return;
        }

        for (AnswerArea answerArea : answerAreas) {
            RectF scaledAnswerArea = getScaledAnswerArea(answerArea);

            // Every area gets a stroked border, and selected ones get a second, filled pass in the
            // selection colour over the same rectangle.
            canvas.drawRect(scaledAnswerArea, answerAreaBorderPaint);
            if (answerArea.isSelected()) {
                canvas.drawRect(scaledAnswerArea, selectedAnswerAreaPaint);
            }
        }
    }

    @Override
    public void initialize(int questionIndex) {
        mQuestionIndex = questionIndex;

        answerAreaBorderPaint = new Paint(Paint.DITHER_FLAG);
        answerAreaBorderPaint.setColor(getContext().getResources().getColor(R.color.hotAreaQuestion_answerAreaBorder));
        // STROKE makes this paint draw only outlines, so the image inside each unselected area
        // stays visible.
        answerAreaBorderPaint.setStyle(Paint.Style.STROKE);

        selectedAnswerAreaPaint = new Paint(Paint.DITHER_FLAG);
        selectedAnswerAreaPaint.setColor(getContext().getResources().getColor(R.color.hotAreaQuestion_selectedAnswerAreaBackground));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // The bitmap made in bind is recycled when the view leaves the window, and the isRecycled
        // check keeps a second detach from recycling it twice.
        if (taskImageBitmap != null && !taskImageBitmap.isRecycled()) {
            taskImageBitmap.recycle();
        }
    }

    @Override
    protected boolean processClickEvent(float windowClickCoordinateX, float windowClickCoordinateY) {
        // Taps outside the image return false, so they are not treated as handled.
        if (!isPointInsideDrawable(windowClickCoordinateX, windowClickCoordinateY)) {
            return false;
        }

        AnswerArea clickedAnswerArea = null;
        if (answerAreas != null) {
            // Areas are tested in list order and the loop stops at the first hit, so where areas
            // overlap only the earlier one toggles.
            for (AnswerArea answerArea : answerAreas) {
                RectF answerAreaScaledRect = getScaledAnswerArea(answerArea);
                if (answerAreaScaledRect.contains(windowClickCoordinateX, windowClickCoordinateY)) {
                    clickedAnswerArea = answerArea;
                    break;
                }
            }
        }

        if (clickedAnswerArea == null) {
            return false;
        }

        clickedAnswerArea.toggle();

        applyAnswer();

        VceSimulatorApplication.applyQuestionChangedIntent(new DragAndDropQuestionChangedIntent(mQuestionIndex, question.getState()));

        return true;
    }

    @Override
    public void resetAnswer() {
        if (answerAreas != null) {
            for (AnswerArea answerArea : answerAreas) {
                answerArea.setSelected(false);
            }

            // Deselecting all areas is reported with one intent, and nothing is sent when there
            // are no areas.
            VceSimulatorApplication.applyQuestionChangedIntent(new DragAndDropQuestionChangedIntent(mQuestionIndex, question.getState()));

            invalidate();
        }
    }

    @Override
    public boolean wasAnswer() {
        boolean result = false;
        if (answerAreas != null) {
            // The result becomes true if any area is selected; no areas, or none selected, gives
            // false.
            for (AnswerArea answerArea : answerAreas) {
                if (answerArea.isSelected()) {
                    result = true;
                }
            }
        }

        return result;
    }
}
