/*
 * Reads one point-and-shoot question from the exam stream and writes it into a question row. read
 * lets the base class consume the common fields, then parses the question's own block through a
 * separate reader. saveAnswers stores the picture through BitmapEncoder and turns the rectangle
 * back into left, top, width and height JSON. It needs read to have run first, since image and
 * bounds are null until then.
 */
package unnamed;

import android.graphics.Rect;

import com.bradebex.vcesimulator.database.DatabaseHelper;
import com.google.gson.JsonObject;
import com.welritix.utilsdk.database.model.QuestionEntity;
import com.welritix.utilsdk.exam.image.AutoNamedImage;
import com.welritix.utilsdk.exam.image.Image;

/**
 * Point and shoot: a point to put inside an area of a picture. Own values (one block): the
 * picture, then the area's left, top, width and height. Stored as
 * {"image", "bounds": {"left", "top", "width", "height"}}.
 */
public class PointAndShootQuestionReader extends BaseQuestion {

    private Image image;
    private Rect bounds;

    public PointAndShootQuestionReader(Class<? extends PropertyReader> readerClass, int code, int offset, int subtype, int sectionIndex) {
        super(readerClass, code, offset, subtype, sectionIndex);
    }

    @Override
    public QuestionType getType() {
        return QuestionType.POINT_AND_SHOOT;
    }

    @Override
    public void read(PropertyReader reader, ExamInfo examInfo) {
        super.read(reader, examInfo);
        // The own values sit inside one binary block, so the outer reader moves past it in one
        // step and the fields are read from a new reader over its bytes.
        PropertyReader data = createReader(new DataSource(reader.readData()));
        image = new AutoNamedImage(data.readBytes());
        // Width and height are stored, while Rect keeps right and bottom edges. Example: left 10,
        // top 20, width 100, height 50 gives Rect(10, 20, 110, 70).
        int left = data.readInt();
        int top = data.readInt();
        int width = data.readInt();
        int height = data.readInt();
        bounds = new Rect(left, top, left + width, top + height);
    }

    @Override
    public void skip(PropertyReader reader) {
        super.skip(reader);
        // Skips the one block that read would parse, keeping the stream position the same either
        // way.
        reader.skipBlock();
    }

    public Image getImage() {
        return image;
    }

    public Rect getBounds() {
        return bounds;
    }

    @Override
    public void saveAnswers(DatabaseHelper databaseHelper, QuestionEntity entity) {
        // The picture is written separately and the JSON keeps only its name.
        BitmapEncoder.saveImage(image);
        JsonObject boundsJson = new JsonObject();
        boundsJson.addProperty("left", bounds.left);
        boundsJson.addProperty("top", bounds.top);
        boundsJson.addProperty("width", bounds.width());
        boundsJson.addProperty("height", bounds.height());
        JsonObject json = new JsonObject();
        json.addProperty("image", image.getName());
        json.add("bounds", boundsJson);
        entity.setAnswers(json.toString());
    }
}
