package unnamed;

import com.welritix.utilsdk.exam.image.Image;
import com.welritix.utilsdk.exam.question.state.DragAndDropQuestionInnerState;

/**
 * A question answered on its picture (hot area, point and shoot, select and place); its answer is
 * kept as a drag-and-drop inner state.
 */
public interface DragAndDropQuestion {

    QuestionType getType();

    Image getTaskImage();

    DragAndDropQuestionInnerState getState();

    void setState(DragAndDropQuestionInnerState state);
}
