/*
 * Ring chart for an exam result. A light gray full circle is drawn first, then an arc in the
 * passed color for the user's score. If the exam was not passed, an arc in the failed color runs
 * from the end of the score up to the passing score. setState stores the three values, and onDraw
 * turns the percentages into clockwise sweeps that start at the top of the circle.
 */
package com.bradebex.vcesimulator.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.bradebex.vcesimulator.R;

public class MyCircleView extends View {
    private static final int DEFAULT_CIRCLE_COLOR = Color.RED;

    private int circleColor = DEFAULT_CIRCLE_COLOR;
    private Paint paint;

    private Paint paintR;
    private Paint paintG;
    /**
     * Values are percentages of a full circle. passingScorePercents only matters while
     * isExamPassed is false.
     */
    private boolean isExamPassed;
    private int passingScorePercents;
    private int userScorePercents;

    public MyCircleView(Context context) {
        super(context);
        init(context, null);
    }

    public MyCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {

        paint = new Paint();
        paint.setAntiAlias(true);

        paintR = new Paint();
        paintR.setAntiAlias(true);

        paintG = new Paint();
        paintG.setAntiAlias(true);
    }

    public int getCircleColor() {
        return circleColor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int w = getWidth();
        int h = getHeight();

        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();

        int contentWidth = w - (paddingRight + paddingLeft);
        int contentHeight = h - (paddingBottom + paddingTop);

        // The ring fits the smaller padded dimension and is centered in the padded area.
        int circleDiameter = Math.min(contentWidth, contentHeight);
        int radius = circleDiameter / 2;

        int circleXCenter = paddingLeft + contentWidth / 2;
        int circleYCenter = paddingTop + contentHeight / 2;


        paint.setColor(Color.LTGRAY);
        // Stroke width is one sixteenth of the radius, at least 4 px. The arc rectangle is inset
        // by that width so the stroke stays inside the view. Example: 200 px of content gives
        // radius 100, border 6 and an arc radius of 94.
        int border = radius / 16;
        if (border < 4) {
            border = 4;
        }
        int radiusEdge = radius - border;
        paint.setStrokeWidth(border);
        paint.setPathEffect(null);
        paint.setStyle(Paint.Style.STROKE);

        paintR.setStrokeWidth(border);
        paintR.setPathEffect(null);
        paintR.setStyle(Paint.Style.STROKE);

        paintG.setStrokeWidth(border);
        paintG.setPathEffect(null);
        paintG.setStyle(Paint.Style.STROKE);

        RectF __ = new RectF();
        float left = circleXCenter - radiusEdge;
        float top = circleYCenter - radiusEdge;
        float right = circleXCenter + radiusEdge;
        float bottom = circleYCenter + radiusEdge;
        __.set(left, top, right, bottom);

        Path path = new Path();
        // The sweep is just under 360 degrees because arcTo treats a sweep modulo 360, so a full
        // 360 would draw nothing.
        path.arcTo(__, -90, 359.999f, true);

        paint.setColor(Color.LTGRAY);
        canvas.drawPath(path, paint);

        if (userScorePercents > 0) {
            RectF __g = new RectF();
            __g.set(left, top, right, bottom);

            Path pathg = new Path();
            // Uses integer math before subtracting 0.001. Example: 75 percent gives 75*360/100 =
            // 270, so the sweep is 269.999 degrees.
            float gSweep = ((userScorePercents > 0) ? (userScorePercents * 360 / 100) - 0.001f : 0);
            pathg.arcTo(__g, -90, gSweep, true);

            paintG.setColor(getResources().getColor(R.color.examResults_passed));
            canvas.drawPath(pathg, paintG);
        }

        if (!isExamPassed) {

            RectF __r = new RectF();
            __r.set(left, top, right, bottom);

            Path pathr = new Path();
            // The arc starts where the score arc ends and spans the gap to the passing score.
            // Example: passing 70 and score 40 start at -90+143.999 = 53.999 and sweep 108-0.001
            // degrees. A score at or above the pass mark gives a sweep of 0.
            float rStart = -90 + ((userScorePercents > 0) ? ((userScorePercents * 360 / 100) - 0.001f) : 0);
            float rSweep = ((passingScorePercents - userScorePercents) > 0) ? (((passingScorePercents - userScorePercents) * 360 / 100) - 0.001f) : 0;
            pathr.arcTo(__r, rStart, rSweep, true);

            paintR.setColor(getResources().getColor(R.color.examResults_failed));
            canvas.drawPath(pathr, paintR);
        }

    }

    public void setCircleColor(int circleColor) {
        this.circleColor = circleColor;
        invalidate();
    }

    /**
     * Only stores the values and does not call invalidate, so the new state appears on the next
     * draw.
     */
    public void setState(boolean isExamPassed, int passingScorePercents, int userScorePercents) {
        this.isExamPassed = isExamPassed;
        this.passingScorePercents = passingScorePercents;
        this.userScorePercents = userScorePercents;
    }
}
