/*
 * Builds and stores the answer data for a select-and-place question from a task image and an inner
 * state that lists places. renderImage works in two passes over the places. The first pass cuts
 * each place's rectangle out of the task image into that place's own image, numbers the place by
 * its index and paints the rectangle white on a copy. The second pass draws, into each grouped
 * target, the image of the place its group index names. The copy is then encoded and put at the
 * front of the answer editor text. saveAnswers writes the task image and each place image through
 * BitmapEncoder and stores a JSON summary on the question entity, so each place must already have
 * an image, such as the one renderImage assigns.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.bradebex.vcesimulator.database.DatabaseHelper;
import com.bradebex.vcesimulator.exam.question.state.SelectAndPlaceQuestionInnerState;
import com.bradebex.vcesimulator.exam.question.state.SelectAndPlaceQuestionInnerStateImpl;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.welritix.utilsdk.database.model.QuestionEntity;
import com.welritix.utilsdk.exam.image.AutoNamedImage;
import com.welritix.utilsdk.exam.image.Image;
import com.welritix.utilsdk.exam.question.component.PlaceInfo;
import com.welritix.utilsdk.exam.question.state.DragAndDropQuestionInnerState;

/**
 * Base implementation of a select-and-place question.
 */
public abstract class BaseSelectAndPlaceQuestion extends BaseQuestion implements SelectAndPlaceQuestion {

    /**
     * Starts with a fresh implementation, so getState returns a usable state even before setState
     * is called.
     */
    private SelectAndPlaceQuestionInnerState state = new SelectAndPlaceQuestionInnerStateImpl();
    /**
     * Stays null until setTaskImage is called; renderImage and saveAnswers both dereference it.
     */
    private Image taskImage;

    protected BaseSelectAndPlaceQuestion(Class<? extends PropertyReader> propertyReaderClass, int questionId, int examId,
                                         int orderPosition, int progressionPosition) {
        super(propertyReaderClass, questionId, examId, orderPosition, progressionPosition);
    }

    @Override
    public Image getTaskImage() {
        return taskImage;
    }

    protected void setTaskImage(Image taskImage) {
        this.taskImage = taskImage;
    }

    @Override
    public QuestionType getType() {
        return QuestionType.SELECT_AND_PLACE;
    }

    @Override
    public SelectAndPlaceQuestionInnerState getState() {
        return state;
    }

    @Override
    public void setState(DragAndDropQuestionInnerState state) {
        // The interface accepts any drag-and-drop state, but only the select-and-place kind is
        // kept; anything else, null included, throws and leaves the current state unchanged.
        if (!(state instanceof SelectAndPlaceQuestionInnerState)) {
            throw new IllegalArgumentException("Wrong inner state implementation.");
        }

        this.state = (SelectAndPlaceQuestionInnerState) state;
    }

    @Override
    public void renderImage() {
        // An empty task image skips all rendering, so places get no images and the editor text is
        // left as it was.
        if (!taskImage.isEmpty()) {
            Bitmap taskBitmap = getTaskImage().createBitmap();

            // A mutable copy of the same size receives the drawing, so the cutouts below still
            // read the untouched source pixels.
            Bitmap bitmapResult = Bitmap.createBitmap(taskBitmap.getWidth(), taskBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmapResult);

            canvas.drawBitmap(taskBitmap, 0, 0, new Paint(Paint.DITHER_FLAG));
            Paint paint = new Paint();
            paint.setColor(Color.WHITE);
            for (int i = 0; i < state.getPlaces().size(); i++) {
                PlaceInfo place = state.getPlaces().get(i);

                Rect rect = place.getArea();
                // A negative left or top is clamped to 0 without shrinking the width, so left -10
                // with width 50 cuts columns 0 to 49; a region that runs past the bitmap makes
                // createBitmap throw, which is caught and printed, leaving that place's image as
                // it was.
                int x = (rect.left > 0) ? rect.left : 0;
                int y = (rect.top > 0) ? rect.top : 0;

                try {
                    Bitmap subTaskBitmap = Bitmap.createBitmap(taskBitmap, x, y, rect.width(), rect.height());

                    place.setImage(new AutoNamedImage(BitmapEncoder.encode(subTaskBitmap)));

                    subTaskBitmap.recycle();
                } catch (Exception e) {
                    System.out.println("!! getName restoreFromDatabase 2_3 Exception " + e.getMessage());
                }
                // Initial and current position are both set to the place's own index whether or
                // not the cut succeeded, so every place starts out owning itself.
                place.setInitial(i);
                place.setCurrent(i);

                // Whitening the area on the copy hides the original content, so only the images
                // drawn in the second pass appear there.
                canvas.drawRect(rect, paint);
            }

            // This runs as a separate pass because a target can name a place with a higher index,
            // whose image exists only once the first loop has finished.
            for (int i = 0; i < state.getPlaces().size(); i++) {
                PlaceInfo place = state.getPlaces().get(i);

                Rect rect = place.getArea();

                // The group is an index into the place list: a target with group 2 gets place 2's
                // cut image scaled into its own rectangle. Groups at or beyond the list size are
                // skipped, and drawing failures are ignored.
                if (place.getType() == PlaceInfo.PlaceType.TARGET && place.hasGroup()) {
                    if (place.getGroup() < state.getPlaces().size()) {
                        try {
                            Bitmap subTaskBitmap = state.getPlaces().get(place.getGroup()).getImage().createBitmap();
                            canvas.drawBitmap(subTaskBitmap, new Rect(0, 0, subTaskBitmap.getWidth(), subTaskBitmap.getHeight()), rect,
                                    new Paint(Paint.DITHER_FLAG));
                            subTaskBitmap.recycle();
                        } catch (Exception e) {
                            // Do nothing.
                        }
                    }
                }
            }

            // The composite is encoded before the bitmaps are recycled, because recycled bitmaps
            // can no longer be read.
            Image answerImage = new AutoNamedImage(BitmapEncoder.encode(bitmapResult));

            taskBitmap.recycle();
            bitmapResult.recycle();

            AnswerEditor editor = getAnswerEditor();
            // The img tag refers to the image by its generated name and goes before the existing
            // text; the image itself is added to the editor's image list right after.
            editor.setText(new StringBuilder().append(String.format("<div><img src=\"%s\" /></div>", answerImage.getName()))
                    .append(editor.getText())
                    .toString());
            editor.getImages().add(answerImage);
        }
    }

    @Override
    public void saveAnswers(DatabaseHelper databaseHelper, QuestionEntity questionEntity) {

        // The task image is saved first; each place image is saved inside the loop, after its JSON
        // entry is built.
        BitmapEncoder.saveImage(taskImage);

        JsonObject answersJson = new JsonObject();

        JsonArray placesInfoJson = new JsonArray();
        for (PlaceInfo placeInfo : state.getPlaces()) {
            JsonObject placeInfoJson = new JsonObject();

            JsonObject areaJson = new JsonObject();
            // Areas are stored as left, top, width and height, not as right and bottom.
            areaJson.addProperty("left", placeInfo.getArea().left);
            areaJson.addProperty("top", placeInfo.getArea().top);
            areaJson.addProperty("width", placeInfo.getArea().width());
            areaJson.addProperty("height", placeInfo.getArea().height());

            placeInfoJson.add("area", areaJson);
            placeInfoJson.addProperty("placeType", placeInfo.getType().getValue());
            // The JSON keys do not match the accessor names: groupIndex holds the slot,
            // correctObjectIndex holds the group, position holds the initial index and
            // ownedPlaceIndex holds the current index.
            placeInfoJson.addProperty("groupIndex", placeInfo.getSlot());
            placeInfoJson.addProperty("correctObjectIndex", placeInfo.getGroup());
            placeInfoJson.addProperty("position", placeInfo.getInitial());
            placeInfoJson.addProperty("ownedPlaceIndex", placeInfo.getCurrent());
            placeInfoJson.addProperty("image", placeInfo.getImage().getName());

            placesInfoJson.add(placeInfoJson);

            BitmapEncoder.saveImage(placeInfo.getImage());
        }
        answersJson.add("placesInfo", placesInfoJson);
        answersJson.addProperty("dragDropType", state.getSelection().getValue());
        answersJson.addProperty("taskImage", taskImage.getName());

        // The whole answer document is stored on the entity as a single JSON string.
        questionEntity.setAnswers(answersJson.toString());
    }
}
