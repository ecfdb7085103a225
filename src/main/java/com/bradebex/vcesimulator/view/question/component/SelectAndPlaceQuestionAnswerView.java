/*
 * Lets the user answer a select-and-place question by moving item images between places laid over
 * the task image, using two taps. The first tap in processClickEvent selects a place that
 * canMovePlace allows. The second tap, if canSwapPlaces allows it, puts the selected place's item
 * into the clicked place and then clears the selection either way. Places come from the question
 * state at bind; each holds in getCurrent the index of the place whose image it shows, which
 * drawQuestion uses to paint it. Every change is announced with a DragAndDropQuestionChangedIntent
 * for the index given to initialize, which also creates the paints that drawQuestion needs.
 */
package com.bradebex.vcesimulator.view.question.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.bradebex.vcesimulator.R;
import com.bradebex.vcesimulator.app.VceSimulatorApplication;
import com.bradebex.vcesimulator.intent.DragAndDropQuestionChangedIntent;
import com.welritix.utilsdk.exam.question.component.PlaceInfo;
import com.welritix.utilsdk.exam.question.component.PlacesInfo;

import unnamed.DragAndDropQuestion;
import unnamed.SelectAndPlaceQuestion;
import unnamed.SelectAndPlaceQuestionModel;

public class SelectAndPlaceQuestionAnswerView extends DragAndDropQuestionAnswerView {
    private int mQuestionIndex;

    private Bitmap taskImageBitmap;

    private PlacesInfo placesInfo;

    /**
     * Place picked by the first tap; null means no move is in progress, and while it is set
     * drawQuestion highlights it.
     */
    private PlaceInfo selectedPlaceInfo;

    private Paint bitmapPaint;
    private Paint emptyPlacePaint;
    private Paint selectedPlacePaint;

    public SelectAndPlaceQuestionAnswerView(Context context) {
        super(context);
    }

    public SelectAndPlaceQuestionAnswerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected SelectAndPlaceQuestionModel getQuestion() {
        return (SelectAndPlaceQuestionModel) super.getQuestion();
    }

    public SelectAndPlaceQuestionAnswerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public static SelectAndPlaceQuestionAnswerView build(Context context) {
        return new SelectAndPlaceQuestionAnswerView(context);
    }

    /**
     * A source place can be picked up only while it holds an item, and a target place only once it
     * differs from its initial state.
     */
    private boolean canMovePlace(PlaceInfo placeInfo){
        return (placeInfo.getType() == PlaceInfo.PlaceType.SOURCE && placeInfo.hasCurrent() ) ||
                (placeInfo.getType() == PlaceInfo.PlaceType.TARGET && !placeInfo.isAtInitial());
    }

    /**
     * The move is allowed when the destination is a target with the same slot as the selected
     * place, or when the selected place has left its initial state and the destination holds no
     * item.
     */
    private boolean canSwapPlaces(PlaceInfo selectedPlaceInfo, PlaceInfo destinationPlaceInfo) {
        return (destinationPlaceInfo.getSlot() == selectedPlaceInfo.getSlot() && destinationPlaceInfo.getType() == PlaceInfo.PlaceType.TARGET)
                ||
                (!selectedPlaceInfo.isAtInitial() && !destinationPlaceInfo.hasCurrent());
    }

    /**
     * Returns place info which associated with windowed position.
     * @param windowPositionX x coordinate of windowed point
     * @param windowPositionY y coordinate of windowed point
     * @return place descriptor which placed at defined position
     */
    private PlaceInfo getPlaceInfoFromWindowedPosition(float windowPositionX, float windowPositionY){
        PlaceInfo placeInfo = null;
        if (placesInfo != null) {
            for (PlaceInfo placeInfoItem : placesInfo) {
                // Places are tested in list order, so where places overlap the first containing
                // rectangle wins.
                RectF scaledDrawablePlaceRect = getScaledDrawablePlaceRect(placeInfoItem);
                if (scaledDrawablePlaceRect.contains(windowPositionX, windowPositionY)) {
                    placeInfo = placeInfoItem;
                    break;
                }
            }
        }

        return placeInfo;
    }

    /**
     * Creates rectangle which represents place coordinates for show it over drawable.
     * The place area is converted from drawable coordinates to view coordinates
     * and scaled to the current size of the drawable.
     *
     * @param placeInfo place description
     * @return rectangle of place with coordinates fit current drawable
     */
    private RectF getScaledDrawablePlaceRect(PlaceInfo placeInfo){
        PointF canvasPoint = convertDrawableCoordinatesToWindowed(placeInfo.getArea().left, placeInfo.getArea().top);

        float left = canvasPoint.x;
        float top = canvasPoint.y;

        // Only the top-left corner is converted as a point, while width and height are multiplied
        // by the scale; e.g. a 50 by 20 place at scale 1.5 becomes 75 by 30.
        float width = placeInfo.getArea().width() * getScale();
        float height = placeInfo.getArea().height() * getScale();

        return new RectF(left, top, left + width, top + height);
    }

    @Override
    public void applyAnswer() {
    }

    @Override
    public void bind(DragAndDropQuestion question) {
        super.bind(question);

        this.question = question;
        placesInfo = getQuestion().getState().getPlaces();
        taskImageBitmap = getQuestion().getTaskImage().createBitmap();

        setImageBitmap(taskImageBitmap);
    }

    @Override
    protected void drawQuestion(Canvas canvas) {
        if (placesInfo == null) {
            return;
        }

        for (PlaceInfo placeInfoSlot : placesInfo) {
            // getCurrent is an index into the places list, and the image of the place at that
            // index is drawn into this place's rectangle; e.g. a place whose current is 0 shows
            // the image of place 0. The size check keeps get within range.
            if (placeInfoSlot.hasCurrent() && (placeInfoSlot.getCurrent() < placesInfo.size())) {
                // An item bitmap is created for each place on every draw and recycled right after
                // use, so no item bitmap outlives the frame.
                Bitmap placeItemBitmap = placesInfo.get(placeInfoSlot.getCurrent()).getImage().createBitmap();

                canvas.drawBitmap(placeItemBitmap, new Rect(0, 0, placeItemBitmap.getWidth(), placeItemBitmap.getHeight()), getScaledDrawablePlaceRect(placeInfoSlot), bitmapPaint);

                placeItemBitmap.recycle();
            } else {
                // the place holds no item, so it is drawn as an empty place
                canvas.drawRect(getScaledDrawablePlaceRect(placeInfoSlot), emptyPlacePaint);
            }
        }

        // The highlight is drawn after all places so that it lies over the selected place's item.
        if (selectedPlaceInfo != null) {
            canvas.drawRect(getScaledDrawablePlaceRect(selectedPlaceInfo), selectedPlacePaint);
        }
    }

    @Override
    public void initialize(int questionIndex) {
        mQuestionIndex = questionIndex;

        bitmapPaint = new Paint(Paint.DITHER_FLAG);
        bitmapPaint.setAntiAlias(true);
        // Filtering smooths item images when they are scaled into place rectangles of another
        // size.
        bitmapPaint.setFilterBitmap(true);
        bitmapPaint.setDither(true);

        emptyPlacePaint = new Paint();
        emptyPlacePaint.setColor(Color.WHITE);

        selectedPlacePaint = new Paint();
        int selectedColor = getResources().getColor(R.color.selectAndPlaceQuestion_selectedPlaceholderBackground);
        selectedPlacePaint.setColor(selectedColor);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (taskImageBitmap != null && !taskImageBitmap.isRecycled()) {
            taskImageBitmap.recycle();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Recreates the task bitmap that onDetachedFromWindow recycled, so a re-attached view does
        // not draw from a recycled bitmap.
        if (taskImageBitmap != null && taskImageBitmap.isRecycled()) {
            taskImageBitmap = getQuestion().getTaskImage().createBitmap();
            setImageBitmap(taskImageBitmap);
        }
    }

    @Override
    protected boolean processClickEvent(float windowClickCoordinateX, float windowClickCoordinateY) {
        // A tap outside the image cancels any pending move and is still reported as handled.
        if (!isPointInsideDrawable(windowClickCoordinateX, windowClickCoordinateY)) {
            selectedPlaceInfo = null;

            applyAnswer();

            VceSimulatorApplication.applyQuestionChangedIntent(new DragAndDropQuestionChangedIntent(mQuestionIndex, question.getState()));

            return true;
        }

        // First tap: no place changes yet, and the method returns true only when a movable place
        // was found and selected.
        if (selectedPlaceInfo == null) {
            PlaceInfo selectedSourcePlaceInfo = getPlaceInfoFromWindowedPosition(windowClickCoordinateX, windowClickCoordinateY);
            if (selectedSourcePlaceInfo != null && canMovePlace(selectedSourcePlaceInfo)) {
                applyAnswer();

                VceSimulatorApplication.applyQuestionChangedIntent(new DragAndDropQuestionChangedIntent(mQuestionIndex, question.getState()));

                selectedPlaceInfo = selectedSourcePlaceInfo;
            }

            return selectedPlaceInfo != null;
        }

        // a place is already selected: try to move its item to the clicked place, then leave the move mode

        PlaceInfo selectedDestinationPlaceInfo = getPlaceInfoFromWindowedPosition(windowClickCoordinateX, windowClickCoordinateY);
        if (selectedDestinationPlaceInfo != null && canSwapPlaces(selectedPlaceInfo, selectedDestinationPlaceInfo)) {
            // The item index is read before the source place may be overwritten below, so the
            // destination still receives the selected item.
            int placeItemSlot = selectedPlaceInfo.getCurrent();
            // In other selection modes the source place is not changed, so the item stays in the
            // source as well.
            if (getQuestion().getState().getSelection() == SelectAndPlaceQuestion.SelectedPlace.SINGLE) {
                //In single mode the source place takes the destination's item or is cleared
                if (selectedDestinationPlaceInfo.isAtInitial() || !selectedDestinationPlaceInfo.hasCurrent()) {
                    // An unchanged or empty destination has no item to hand back, so the source
                    // goes through updateForType instead of taking one.
                    selectedPlaceInfo.updateForType();
                } else {
                    selectedPlaceInfo.setCurrent(selectedDestinationPlaceInfo.getCurrent());
                }
            }
            selectedDestinationPlaceInfo.setCurrent(placeItemSlot);
        }

        // This runs whether or not the move was allowed, so the second tap always ends the move
        // and reports the state.
        applyAnswer();

        VceSimulatorApplication.applyQuestionChangedIntent(new DragAndDropQuestionChangedIntent(mQuestionIndex, question.getState()));

        selectedPlaceInfo = null;

        return true;
    }

    @Override
    public void resetAnswer() {
        if (placesInfo != null) {
            for (PlaceInfo placeInfo : placesInfo) {
                // Every place returns to its initial content; the change is sent once, and only
                // when places exist.
                placeInfo.resetToInitial();
            }

            VceSimulatorApplication.applyQuestionChangedIntent(new DragAndDropQuestionChangedIntent(mQuestionIndex, question.getState()));

            invalidate();
        }
    }

    @Override
    public boolean wasAnswer() {
        boolean result = false;
        if (placesInfo != null) {
            for (PlaceInfo placeInfo : placesInfo) {
                // Any place that isChanged marks the question as answered; otherwise the result is
                // false, including before bind.
                if (placeInfo.isChanged()) {
                    result = true;
                }
            }
        }

        return result;
    }
}
