/*
 * Reads a hot area question's picture and areas from the exam file and stores them on the question
 * row as JSON for HotAreaQuestion.loadAnswers. read parses this question's own block through a
 * separate reader after the common fields. skip passes over the same block unread. saveAnswers
 * saves the picture through BitmapEncoder and keeps only its name in the JSON, so read must have
 * set the image before saveAnswers runs.
 */
package unnamed;

import android.graphics.Rect;

import com.bradebex.vcesimulator.database.DatabaseHelper;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.welritix.utilsdk.database.model.QuestionEntity;
import com.welritix.utilsdk.exam.image.AutoNamedImage;
import com.welritix.utilsdk.exam.image.Image;
import com.welritix.utilsdk.exam.question.component.AnswerArea;
import com.welritix.utilsdk.exam.question.component.AnswerAreas;

/**
 * Hot area: areas of a picture to select. Own values (one block): the picture, the area count,
 * then per area left, top, width, height and whether it must be selected. Stored as
 * {"image", "areas": [{"left", "top", "width", "height", "expected"}]}.
 */
public class HotAreaQuestionReader extends BaseQuestion {

    /**
     * read appends to these areas and never clears them.
     */
    private final AnswerAreas areas = new AnswerAreas();
    private Image image;

    public HotAreaQuestionReader(Class<? extends PropertyReader> readerClass, int code, int offset, int subtype, int sectionIndex) {
        super(readerClass, code, offset, subtype, sectionIndex);
    }

    @Override
    public QuestionType getType() {
        return QuestionType.HOT_AREA;
    }

    @Override
    public void read(PropertyReader reader, ExamInfo examInfo) {
        super.read(reader, examInfo);
        PropertyReader data = createReader(new DataSource(reader.readData()));
        // The reads must follow the file's order: picture bytes, area count, then five values per
        // area.
        image = new AutoNamedImage(data.readBytes());
        int count = data.readInt();
        for (int i = 0; i < count; i++) {
            int left = data.readInt();
            int top = data.readInt();
            int width = data.readInt();
            int height = data.readInt();
            // The file gives width and height, while Rect keeps right and bottom: left 5 and width
            // 10 give right 15. saveAnswers turns this back with width(), which is right minus
            // left, so 10 again.
            areas.addItem(new AnswerArea(new Rect(left, top, left + width, top + height), data.readBoolean()));
        }
    }

    @Override
    public void skip(PropertyReader reader) {
        super.skip(reader);
        reader.skipBlock();
    }

    public Image getImage() {
        return image;
    }

    public AnswerAreas getAreas() {
        return areas;
    }

    @Override
    public void saveAnswers(DatabaseHelper databaseHelper, QuestionEntity entity) {
        // The picture is saved first, and the JSON keeps only its name, which loadAnswers resolves
        // through BitmapEncoder.
        BitmapEncoder.saveImage(image);
        JsonArray areasJson = new JsonArray();
        for (AnswerArea area : areas) {
            JsonObject areaJson = new JsonObject();
            areaJson.addProperty("left", area.getArea().left);
            areaJson.addProperty("top", area.getArea().top);
            areaJson.addProperty("width", area.getArea().width());
            areaJson.addProperty("height", area.getArea().height());
            areaJson.addProperty("expected", area.getExpected());
            areasJson.add(areaJson);
        }
        JsonObject json = new JsonObject();
        json.addProperty("image", image.getName());
        json.add("areas", areasJson);
        entity.setAnswers(json.toString());
    }
}
