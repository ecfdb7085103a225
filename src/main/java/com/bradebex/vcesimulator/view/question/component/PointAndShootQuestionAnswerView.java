/*
 * Lets the user answer a point-and-shoot question by tapping a spot on the task image, which is
 * marked by a pointer bitmap centred on it. The spot is kept in drawable coordinates in
 * pointerLocation. bind loads it from the question state, processClickEvent converts a tap into
 * it, and drawQuestion converts it back to view coordinates, so the pointer stays on the same
 * image spot however the image is scaled. Each change is written back through applyAnswer and then
 * announced with a DragAndDropQuestionChangedIntent for the index given to initialize.
 */
package com.bradebex.vcesimulator.view.question.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;

import com.bradebex.vcesimulator.R;
import com.bradebex.vcesimulator.app.VceSimulatorApplication;
import com.bradebex.vcesimulator.intent.DragAndDropQuestionChangedIntent;

import unnamed.DragAndDropQuestion;
import unnamed.PointAndShootQuestion;

public class PointAndShootQuestionAnswerView extends DragAndDropQuestionAnswerView {
    /**
     * Divisor for halving the pointer size; because it is a float it keeps the half pixel, e.g. a
     * 33-pixel-wide pointer is shifted by 16.5 rather than 16.
     */
    private static final float FLOAT_TWO = 2f;

    private int mQuestionIndex;

    private Bitmap taskImageBitmap;

    private final Bitmap pointerBitmap;
    private final Paint pointerPaint;

    /**
     * Chosen point in drawable coordinates; (0, 0) is what resetAnswer sets and what wasAnswer
     * reads as no answer.
     */
    private final PointF pointerLocation;

    public PointAndShootQuestionAnswerView(Context context) {
        super(context);

        // Each constructor assigns the final fields itself, since none of them delegates to
        // another constructor of this class.
        pointerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pointer);
        pointerPaint = new Paint(Paint.DITHER_FLAG);
        pointerLocation = new PointF(0, 0);
    }

    @Override
    protected PointAndShootQuestion getQuestion() {
        return (PointAndShootQuestion) super.getQuestion();
    }

    public PointAndShootQuestionAnswerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        pointerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pointer);
        pointerPaint = new Paint(Paint.DITHER_FLAG);
        pointerLocation = new PointF(0, 0);
    }

    public PointAndShootQuestionAnswerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        pointerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pointer);
        pointerPaint = new Paint(Paint.DITHER_FLAG);
        pointerLocation = new PointF(0, 0);
    }

    public static PointAndShootQuestionAnswerView build(Context context) {
        return new PointAndShootQuestionAnswerView(context);
    }

    @Override
    public void applyAnswer() {
        // Hands the current pointer location to the question state; it is called after every
        // change, before the change intent is built from that state.
        getQuestion().getState().setPoint(pointerLocation);
    }

    @Override
    public void bind(DragAndDropQuestion question) {
        super.bind(question);

        this.question = question;
        taskImageBitmap = getQuestion().getTaskImage().createBitmap();

        setImageBitmap(taskImageBitmap);

        // PointF.set copies the x and y of the stored point into the existing final PointF instead
        // of replacing it.
        pointerLocation.set(getQuestion().getState().getPoint());

        setImageBitmap(taskImageBitmap);
    }

    @Override
    protected void drawQuestion(Canvas canvas) {
        PointF canvasPoint = convertDrawableCoordinatesToWindowed(pointerLocation);

        // Offsets by half the pointer size so the bitmap is centred on the point; e.g. a 32 by 24
        // pointer at view point (100, 50) is drawn from (84, 38).
        float left = canvasPoint.x - pointerBitmap.getWidth() / FLOAT_TWO;
        float top = canvasPoint.y - pointerBitmap.getHeight() / FLOAT_TWO;

        canvas.drawBitmap(pointerBitmap, left, top, pointerPaint);
    }

    @Override
    public void initialize(int questionIndex) {
        mQuestionIndex = questionIndex;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (taskImageBitmap != null && !taskImageBitmap.isRecycled()) {
            taskImageBitmap.recycle();
        }
    }

    @Override
    protected boolean processClickEvent(float windowClickCoordinateX, float windowClickCoordinateY) {
        // A tap outside the image leaves the pointer where it was and is not handled.
        if (!isPointInsideDrawable(windowClickCoordinateX, windowClickCoordinateY)) {
            return false;
        }

        PointF canvasPointerPosition = convertWindowedCoordinatesToDrawable(windowClickCoordinateX, windowClickCoordinateY);
        pointerLocation.set(canvasPointerPosition);

        applyAnswer();
        VceSimulatorApplication.applyQuestionChangedIntent(new DragAndDropQuestionChangedIntent(mQuestionIndex, question.getState()));

        return true;
    }

    @Override
    public void resetAnswer() {
        // Moving the pointer to (0, 0) makes wasAnswer report false afterwards; the reset is then
        // stored, announced and redrawn.
        pointerLocation.set(0, 0);
        applyAnswer();
        VceSimulatorApplication.applyQuestionChangedIntent(new DragAndDropQuestionChangedIntent(mQuestionIndex, question.getState()));
        invalidate();
    }

    @Override
    public boolean wasAnswer() {
        return (pointerLocation.x != 0) || (pointerLocation.y != 0);
    }
}
