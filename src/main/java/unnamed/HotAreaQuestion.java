/*
 * Holds a hot area question during a session. loadAnswers builds the picture and answer areas from
 * the question row's JSON and replaces the state. restoreAnswers then applies a saved selection
 * onto those areas, and saveStateTo writes the current selection back. loadAnswers must therefore
 * run before restoreAnswers, because restoring onto the initial empty state changes nothing.
 * isCorrect asks every area whether it is answered correctly.
 */
package unnamed;

import android.graphics.Rect;

import com.bradebex.vcesimulator.database.DatabaseHelper;
import com.bradebex.vcesimulator.exam.question.state.HotAreaQuestionInnerState;
import com.bradebex.vcesimulator.exam.question.state.HotAreaQuestionInnerStateImpl;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.welritix.utilsdk.database.model.QuestionEntity;
import com.welritix.utilsdk.database.model.SessionQuestionEntity;
import com.welritix.utilsdk.exam.image.Image;
import com.welritix.utilsdk.exam.question.component.AnswerArea;
import com.welritix.utilsdk.exam.question.component.AnswerAreas;
import com.welritix.utilsdk.exam.question.state.DragAndDropQuestionInnerState;

/**
 * A hot area question of a session: areas of its picture are selected or not. The question row's
 * answers hold the picture and the areas with the selection expected (HotAreaQuestionReader); the
 * session row stores the selection given, one boolean per area.
 */
public class HotAreaQuestion extends Question implements DragAndDropQuestion {

    /**
     * Starts with an empty area list, so the getters and isCorrect can run before loadAnswers
     * without a null state.
     */
    private HotAreaQuestionInnerState state = new HotAreaQuestionInnerStateImpl(new AnswerAreas());
    private Image taskImage;

    @Override
    public QuestionType getType() {
        return QuestionType.HOT_AREA;
    }

    public Image getTaskImage() {
        return taskImage;
    }

    /**
     * The answer areas of the picture; with none there is nothing to answer.
     */
    public AnswerAreas getHotAreas() {
        return state.getAnswerAreas();
    }

    @Override
    public HotAreaQuestionInnerState getState() {
        return state;
    }

    @Override
    public void setState(DragAndDropQuestionInnerState state) {
        // The interface accepts any drag-and-drop state, but only a hot-area state carries answer
        // areas; any other kind is refused.
        if (!(state instanceof HotAreaQuestionInnerState)) {
            throw new IllegalArgumentException("Wrong inner state implementation.");
        }
        this.state = (HotAreaQuestionInnerState) state;
    }

    /**
     * Right when every area is selected as expected.
     */
    @Override
    public boolean isCorrect() {
        // With no areas the loop never runs, so an empty question counts as right.
        for (AnswerArea area : state.getAnswerAreas()) {
            if (!area.isCorrect()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void loadAnswers(DatabaseHelper databaseHelper, QuestionEntity entity) {
        super.loadAnswers(databaseHelper, entity);
        JsonObject json = new JsonParser().parse(entity.getAnswers()).getAsJsonObject();
        // The row stores only the picture's name; the picture itself is loaded through
        // BitmapEncoder by that name.
        taskImage = BitmapEncoder.loadImage(json.get("image").getAsString());
        AnswerAreas areas = new AnswerAreas();
        for (JsonElement element : json.getAsJsonArray("areas")) {
            JsonObject area = element.getAsJsonObject();
            int left = area.get("left").getAsInt();
            int top = area.get("top").getAsInt();
            // The stored width and height are turned back into right and bottom. For example, left
            // 10, top 20, width 30 and height 40 give Rect(10, 20, 40, 60).
            areas.addItem(new AnswerArea(
                    new Rect(left, top, left + area.get("width").getAsInt(), top + area.get("height").getAsInt()),
                    area.get("expected").getAsBoolean()));
        }
        // A fresh state replaces the old one, so any selection made before reloading is lost.
        state = new HotAreaQuestionInnerStateImpl(areas);
    }

    @Override
    public void restoreAnswers(String answers) {
        JsonArray selection = new JsonParser().parse(answers).getAsJsonArray();
        AnswerAreas areas = state.getAnswerAreas();
        // Stops at the shorter of the two lists. Three saved values for five areas set the first
        // three, and the other two keep their current selection; saved values beyond the area
        // count are ignored.
        for (int i = 0; i < selection.size() && i < areas.size(); i++) {
            areas.get(i).setSelected(selection.get(i).getAsBoolean());
        }
    }

    @Override
    public void saveStateTo(SessionQuestionEntity entity) {
        // One boolean per area, in area order, such as [true,false,true]; restoreAnswers matches
        // them back to the areas by the same index.
        JsonArray selection = new JsonArray();
        for (AnswerArea area : state.getAnswerAreas()) {
            selection.add(new JsonPrimitive(area.isSelected()));
        }
        entity.setAnswers(selection.toString());
    }
}
