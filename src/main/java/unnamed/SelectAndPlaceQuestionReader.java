package unnamed;

import android.graphics.Rect;

import com.welritix.utilsdk.exam.image.AutoNamedImage;
import com.welritix.utilsdk.exam.question.component.PlaceInfo;

/**
 * Select and place. Own values (one block): the task picture, the selection kind
 * (SelectAndPlaceQuestion.SelectedPlace value), the place count, then per place its type
 * (PlaceInfo.PlaceType value), left, top, width, height, slot and the index of the piece it takes.
 */
public class SelectAndPlaceQuestionReader extends BaseSelectAndPlaceQuestion {

    public SelectAndPlaceQuestionReader(Class<? extends PropertyReader> readerClass, int code, int offset, int subtype, int sectionIndex) {
        super(readerClass, code, offset, subtype, sectionIndex);
    }

    @Override
    public void read(PropertyReader reader, ExamInfo examInfo) {
        super.read(reader, examInfo);
        PropertyReader data = createReader(new DataSource(reader.readData()));
        setTaskImage(new AutoNamedImage(data.readBytes()));
        getState().setSelection(SelectedPlace.fromValue(data.readInt()));
        int count = data.readInt();
        for (int i = 0; i < count; i++) {
            PlaceInfo.PlaceType type = PlaceInfo.PlaceType.fromValue(data.readInt());
            int left = data.readInt();
            int top = data.readInt();
            int width = data.readInt();
            int height = data.readInt();
            int slot = data.readInt();
            int group = data.readInt();
            getState().getPlaces().addItem(new PlaceInfo(new Rect(left, top, left + width, top + height), type, slot, group));
        }
    }

    @Override
    public void skip(PropertyReader reader) {
        super.skip(reader);
        reader.skipBlock();
    }
}
