package unnamed;

import android.graphics.PointF;
import android.graphics.Rect;

import java.util.Collections;
import java.util.List;

import com.bradebex.vcesimulator.database.DatabaseHelper;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welritix.utilsdk.database.model.QuestionEntity;
import com.welritix.utilsdk.database.model.SessionQuestionEntity;
import com.welritix.utilsdk.exam.image.Image;
import com.welritix.utilsdk.exam.question.state.DragAndDropQuestionInnerState;
import com.welritix.utilsdk.exam.question.state.PointAndShootQuestionInnerState;
import com.welritix.utilsdk.exam.question.state.PointAndShootQuestionInnerStateImpl;

/**
 * A point and shoot question of a session: one point is set on its picture. The question row's
 * answers hold the picture and the bounds the point must fall in (PointAndShootQuestionReader);
 * the session row stores the point as {"x", "y"}. (0,0) means not answered.
 */
public class PointAndShootQuestion extends Question implements DragAndDropQuestion {

    private PointAndShootQuestionInnerState state = new PointAndShootQuestionInnerStateImpl(new Rect());
    private Image taskImage;

    @Override
    public QuestionType getType() {
        return QuestionType.POINT_AND_SHOOT;
    }

    public Image getTaskImage() {
        return taskImage;
    }

    /**
     * The areas the point may be set in: the bounds, once the question is loaded.
     */
    public List<Rect> getItems() {
        return taskImage == null ? Collections.<Rect>emptyList() : Collections.singletonList(state.getBounds());
    }

    @Override
    public PointAndShootQuestionInnerState getState() {
        return state;
    }

    @Override
    public void setState(DragAndDropQuestionInnerState state) {
        if (!(state instanceof PointAndShootQuestionInnerState)) {
            throw new IllegalArgumentException("Wrong inner state implementation.");
        }
        this.state = (PointAndShootQuestionInnerState) state;
    }

    /**
     * Right when a point is set and lies inside the bounds.
     */
    @Override
    public boolean isCorrect() {
        PointF point = state.getPoint();
        if (point.x == 0 && point.y == 0) {
            return false;
        }
        return state.getBounds().contains((int) point.x, (int) point.y);
    }

    @Override
    public void loadAnswers(DatabaseHelper databaseHelper, QuestionEntity entity) {
        super.loadAnswers(databaseHelper, entity);
        JsonObject json = new JsonParser().parse(entity.getAnswers()).getAsJsonObject();
        taskImage = BitmapEncoder.loadImage(json.get("image").getAsString());
        JsonObject bounds = json.getAsJsonObject("bounds");
        int left = bounds.get("left").getAsInt();
        int top = bounds.get("top").getAsInt();
        state = new PointAndShootQuestionInnerStateImpl(
                new Rect(left, top, left + bounds.get("width").getAsInt(), top + bounds.get("height").getAsInt()));
    }

    @Override
    public void restoreAnswers(String answers) {
        JsonObject point = new JsonParser().parse(answers).getAsJsonObject();
        state.setPoint(new PointF(point.get("x").getAsFloat(), point.get("y").getAsFloat()));
    }

    @Override
    public void saveStateTo(SessionQuestionEntity entity) {
        JsonObject point = new JsonObject();
        point.addProperty("x", state.getPoint().x);
        point.addProperty("y", state.getPoint().y);
        entity.setAnswers(point.toString());
    }
}
