/*
 * Holds one select and place question for a session. loadAnswers builds it from the question row's
 * JSON object: the task picture, the places and the selection kind. restoreAnswers and saveStateTo
 * then carry each place's current piece to and from the session row as a JSON array in place
 * order. restoreAnswers only updates places that already exist, so it has effect only after
 * loadAnswers. isCorrect and getItems read the same inner state that the drag-and-drop screen
 * replaces through setState.
 */
package unnamed;

import android.graphics.Rect;

import com.bradebex.vcesimulator.database.DatabaseHelper;
import com.bradebex.vcesimulator.exam.question.state.SelectAndPlaceQuestionInnerState;
import com.bradebex.vcesimulator.exam.question.state.SelectAndPlaceQuestionInnerStateImpl;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.welritix.utilsdk.database.model.QuestionEntity;
import com.welritix.utilsdk.database.model.SessionQuestionEntity;
import com.welritix.utilsdk.exam.image.Image;
import com.welritix.utilsdk.exam.question.component.PlaceInfo;
import com.welritix.utilsdk.exam.question.component.PlacesInfo;
import com.welritix.utilsdk.exam.question.state.DragAndDropQuestionInnerState;

/**
 * A select and place question of a session: the pieces of its picture are moved onto its target
 * places. The question row's answers are the ones BaseSelectAndPlaceQuestion.saveAnswers writes;
 * the session row stores each place's current piece, in place order.
 */
public class SelectAndPlaceQuestionModel extends Question implements SelectAndPlaceQuestion, DragAndDropQuestion {

    /**
     * Starts as an empty state, so getItems, saveStateTo and isCorrect work before loadAnswers.
     * With no places, isCorrect returns true and saveStateTo writes [].
     */
    private SelectAndPlaceQuestionInnerState state = new SelectAndPlaceQuestionInnerStateImpl();
    private Image taskImage;

    @Override
    public QuestionType getType() {
        return QuestionType.SELECT_AND_PLACE;
    }

    @Override
    public Image getTaskImage() {
        return taskImage;
    }

    /**
     * The places of the picture; with none there is nothing to answer.
     */
    public PlacesInfo getItems() {
        return state.getPlaces();
    }

    @Override
    public SelectAndPlaceQuestionInnerState getState() {
        return state;
    }

    @Override
    public void setState(DragAndDropQuestionInnerState state) {
        // instanceof is false for null, so a null state is rejected here as well.
        if (!(state instanceof SelectAndPlaceQuestionInnerState)) {
            throw new IllegalArgumentException("Wrong inner state implementation.");
        }
        this.state = (SelectAndPlaceQuestionInnerState) state;
    }

    /**
     * Right when every target place holds the piece of its group.
     */
    @Override
    public boolean isCorrect() {
        // Non-target places are skipped, so only target places decide the result.
        for (PlaceInfo place : state.getPlaces()) {
            if (place.getType() == PlaceInfo.PlaceType.TARGET && place.getCurrent() != place.getGroup()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void loadAnswers(DatabaseHelper databaseHelper, QuestionEntity entity) {
        super.loadAnswers(databaseHelper, entity);
        // Gson's get returns null for a missing key, so an answers object without any of the
        // expected keys fails with an exception.
        JsonObject json = new JsonParser().parse(entity.getAnswers()).getAsJsonObject();
        taskImage = BitmapEncoder.loadImage(json.get("taskImage").getAsString());
        SelectAndPlaceQuestionInnerState loaded = new SelectAndPlaceQuestionInnerStateImpl();
        for (JsonElement element : json.getAsJsonArray("placesInfo")) {
            JsonObject placeJson = element.getAsJsonObject();
            JsonObject area = placeJson.getAsJsonObject("area");
            int left = area.get("left").getAsInt();
            int top = area.get("top").getAsInt();
            // The area is stored as left, top, width and height and turned into Rect edges: left
            // 10, top 5, width 40 and height 20 give the Rect (10, 5, 50, 25).
            PlaceInfo place = new PlaceInfo(
                    new Rect(left, top, left + area.get("width").getAsInt(), top + area.get("height").getAsInt()),
                    PlaceInfo.PlaceType.fromValue(placeJson.get("placeType").getAsInt()),
                    placeJson.get("groupIndex").getAsInt(),
                    placeJson.get("correctObjectIndex").getAsInt());
            place.setInitial(placeJson.get("position").getAsInt());
            // Loads the starting arrangement; restoreAnswers later overwrites it with the
            // session's saved pieces.
            place.setCurrent(placeJson.get("ownedPlaceIndex").getAsInt());
            // A place may have no picture of its own.
            if (placeJson.has("image")) {
                place.setImage(BitmapEncoder.loadImage(placeJson.get("image").getAsString()));
            }
            loaded.getPlaces().addItem(place);
        }
        loaded.setSelection(SelectedPlace.fromValue(json.get("dragDropType").getAsInt()));
        // Assigned only after every place has parsed, so a failure keeps the old places; taskImage
        // has already been replaced by then.
        state = loaded;
    }

    @Override
    public void restoreAnswers(String answers) {
        // Goes by place index and stops at the shorter of the two lists. With 3 places and [2,0],
        // places 0 and 1 get 2 and 0, and place 2 keeps its loaded value.
        JsonArray currents = new JsonParser().parse(answers).getAsJsonArray();
        for (int i = 0; i < currents.size() && i < state.getPlaces().size(); i++) {
            state.getPlaces().get(i).setCurrent(currents.get(i).getAsInt());
        }
    }

    @Override
    public void saveStateTo(SessionQuestionEntity entity) {
        // Writes the same index-ordered format that restoreAnswers reads, for example [2,0,1].
        JsonArray currents = new JsonArray();
        for (PlaceInfo place : state.getPlaces()) {
            currents.add(new JsonPrimitive(place.getCurrent()));
        }
        entity.setAnswers(currents.toString());
    }
}
