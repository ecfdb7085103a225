/*
 * Holds the list-and-reorder state and turns it into an answer picture and a JSON answer record.
 * renderImage draws the state's second nodes as a right column, and the first nodes not matched to
 * them as a left column, on a 1200 px wide bitmap. It then encodes the bitmap and prepends an img
 * tag naming it to the answer editor's text, adding the image to the editor. saveAnswers writes
 * all three node lists into one JSON string on the entity. setState swaps in the state that both
 * methods read.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.bradebex.vcesimulator.database.DatabaseHelper;
import com.bradebex.vcesimulator.exam.question.state.ListAndReorderInnerState;
import com.bradebex.vcesimulator.exam.question.state.ListAndReorderInnerStateImpl;
import com.bradebex.vcesimulator.view.question.component.CreateTreeQuestionAnswerView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.welritix.utilsdk.database.model.QuestionEntity;
import com.welritix.utilsdk.exam.image.AutoNamedImage;
import com.welritix.utilsdk.exam.image.Image;
import com.welritix.utilsdk.exam.question.component.NodeInfo;
import com.welritix.utilsdk.exam.question.component.NodesInfo;

public abstract class ListAndReorderQuestion extends BaseQuestion implements ListAndReorderQuestion2 {
    /**
     * Starts with a fresh implementation, so getState has a value before any setState call.
     */
    private ListAndReorderInnerStateImpl state = new ListAndReorderInnerStateImpl();

    protected ListAndReorderQuestion(Class<? extends PropertyReader> questionType, int questionId, int sectionId, int examId, int databaseId) {
        super(questionType, questionId, sectionId, examId, databaseId);
    }

    @Override
    public ListAndReorderInnerState getState() {
        return state;
    }

    @Override
    public void renderImage() {
        int screenWidth = 1200;
        // firstNodesList holds the state's second nodes and is drawn as the right-hand column.
        BoxList<NodeInfo> firstNodesList = state.getSecondNodes();
        BoxList<NodeInfo> secondNodesList;

        // Nodes that are not among the answers go to the left column
        BoxList<NodeInfo> nodes = state.getFirstNodes();
        NodesInfo leftBoxList = new NodesInfo();
        for (int i = 0; i < nodes.size(); i++)
        {
            boolean countsFlag = false;
            for (int j = 0; j < firstNodesList.size(); j++)
            {
                // Matching is by end index only. With first-node ends 0, 1, 2, 3 and second-node
                // ends 1 and 3, the left column gets the nodes with ends 0 and 2.
                if (nodes.get(i).getEnd() == firstNodesList.get(j).getEnd())
                {
                    countsFlag = true;
                }
            }

            if (!countsFlag)
            {
                leftBoxList.addItem(nodes.get(i));
            }
        }
        secondNodesList = leftBoxList;

        // Height comes from the longer column. For example, 3 right rows and 5 left rows give 40 +
        // 5*65 = 365 px.
        int boxMaxHeight = 40 + Math.max(firstNodesList.size(), secondNodesList.size())*65;
        // Each column is 600 px wide. With offset 20, right boxes span x 640 to 1180 and left
        // boxes span x 20 to 560, and each row starts at y 10 + 65*i and ends at 65*(i+1).
        int boxWidth = screenWidth/2;
        int offset = 20;
        String str = "";
        int lineHeight = 20;

        Bitmap resultImage = Bitmap.createBitmap(screenWidth, boxMaxHeight, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(resultImage);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(resultImage, 0, 0, null);
        Paint textPaint = new Paint();
        textPaint.setTextSize(20);
        textPaint.setColor(Color.BLACK);
        Paint borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setDither(true);
        borderPaint.setStrokeWidth(3);
        borderPaint.setColor(Color.GRAY);
        Paint boxPaint = new Paint();
        boxPaint.setAntiAlias(true);
        boxPaint.setDither(true);
        boxPaint.setColor(Color.WHITE);

        // Right-column text is right-aligned at x 1160, 20 px inside the box's right edge;
        // alignment switches to left before the second loop.
        textPaint.setTextAlign(Paint.Align.RIGHT);

        for (int i=0; i< firstNodesList.size(); i++)
        {
            canvas.drawRoundRect(new RectF(boxWidth + 2 * offset, 10 + i*65,  2 * boxWidth -offset, (i+1)*65), 9f, 9f, borderPaint);
            // The white fill is inset 2 px inside the gray rounded rectangle, which leaves a
            // visible border around each box.
            canvas.drawRoundRect(new RectF(boxWidth + 2 * offset+2, 12 + i*65,  2 * boxWidth -offset-2, (i+1)*65-2), 9f, 9f, boxPaint);
            str = firstNodesList.get(i).getLabel();
            String str1 = "";
            // A label is drawn as at most two pieces. The first comes from getPartFirst with the
            // argument 500 and the text paint. If text remains, one more piece comes from
            // getPartSecond applied to the remainder.
            str1+= CreateTreeQuestionAnswerView.getPartFirst(str.substring(0), 500, textPaint);
            int offs = 10;
            int offs1 = str1.length();
            // A label that fits in one piece is drawn at baseline 45 + 65*i. A split label starts
            // at 35 + 65*i, and its second piece goes 22 px lower (line height 20 plus 2). If the
            // first piece is empty, the second piece is drawn at 35.
            if (str.length()>str1.length())
            {
                offs = 0;
            }
            canvas.drawText(str.substring(0, offs1), 2*boxWidth - 40, 35 + offs + i*65, textPaint);
            if (str.length()>str1.length())
            {
                if (offs1>0) offs += lineHeight + 2;
                int beg = offs1;
                // Appending to str1 keeps beg pointing at where the second piece starts inside the
                // combined string.
                str1+= CreateTreeQuestionAnswerView.getPartSecond(str.substring(str1.length()), 500, textPaint);
                canvas.drawText(str1.substring(beg, str1.length()), 2*boxWidth -40, 35 + offs + i*65, textPaint);
            }
        }
        textPaint.setTextAlign(Paint.Align.LEFT);
        // Uses the same box and text layout as the right column, mirrored into the left half with
        // text left-aligned at x 40.
        for (int i=0; i< secondNodesList.size(); i++)
        {
            canvas.drawRoundRect(new RectF(offset, 10 + i*65,  boxWidth - 2 * offset, (i+1)*65), 9f, 9f, borderPaint);
            canvas.drawRoundRect(new RectF(offset+2, 12 + i*65,  boxWidth - 2 * offset-2, (i+1)*65-2), 9f, 9f, boxPaint);
            str = secondNodesList.get(i).getLabel();
            String str1 = "";
            str1+= CreateTreeQuestionAnswerView.getPartFirst(str.substring(0), 500, textPaint);
            int offs = 10;
            int offs1 = str1.length();
            if (str.length()>str1.length())
            {
                offs = 0;
            }
            canvas.drawText(str.substring(0, offs1), offset + 20, 35 + offs+ i*65, textPaint);
            if (str.length()>str1.length())
            {
                if (offs1>0) offs += lineHeight + 2;
                int beg = offs1;
                str1+= CreateTreeQuestionAnswerView.getPartSecond(str.substring(str1.length()), 500, textPaint);
                canvas.drawText(str1.substring(beg, str1.length()), offset +20, 35 + offs + i*65, textPaint);
            }
        }
        // The bitmap is recycled only after it has been encoded. The img tag uses the image's
        // generated name, matching the image added to the editor's list below.
        Image image = new AutoNamedImage(BitmapEncoder.encode(resultImage));
        resultImage.recycle();
        AnswerEditor answerEditor = getAnswerEditor();
        // The picture is placed before any existing editor text rather than replacing it.
        answerEditor.setText(String.format("<div><img src=\"%s\" /></div>", image.getName()) + answerEditor.getText());
        answerEditor.getImages().addItem(image);
    }

    @Override
    public void setState(ListAndReorderInnerState state) {
        // A null state throws IllegalArgumentException, while a non-null state of another
        // implementation fails the cast with ClassCastException.
        if (state != null) {
            this.state = (ListAndReorderInnerStateImpl) state;
        } else {
            throw new IllegalArgumentException("Wrong inner state implementation.");
        }
    }

    @Override
    public void saveAnswers(DatabaseHelper databaseHelper, QuestionEntity entity) {
        // Each list becomes an array of objects with name from the label, position from the start
        // and ownedPlaceIndex from the end. First, second and third nodes go under nodesInfo,
        // answersInfo and currentAnswers, and an empty list gives an empty array.
        JsonObject jsonObject = null;
        JsonArray nodesInfoArray;
        JsonArray answersInfoArray;
        JsonArray currentAnswersArray;


        nodesInfoArray = new JsonArray();
        answersInfoArray = new JsonArray();
        currentAnswersArray = new JsonArray();
        jsonObject = new JsonObject();

        for (NodeInfo node : state.getFirstNodes()) {
            JsonObject mNodeObject = new JsonObject();
            mNodeObject.addProperty("name", node.getLabel());
            mNodeObject.addProperty("position", node.getStart());
            mNodeObject.addProperty("ownedPlaceIndex", node.getEnd());

            nodesInfoArray.add(mNodeObject);
        }

        for (NodeInfo answer : state.getSecondNodes()) {
            JsonObject mAnswerObject = new JsonObject();
            mAnswerObject.addProperty("name", answer.getLabel());
            mAnswerObject.addProperty("position", answer.getStart());
            mAnswerObject.addProperty("ownedPlaceIndex", answer.getEnd());

            answersInfoArray.add(mAnswerObject);
        }

        for (NodeInfo currentAnswer : state.getThirdNodes()) {
            JsonObject mCurrentAnswerObject = new JsonObject();
            mCurrentAnswerObject.addProperty("name", currentAnswer.getLabel());
            mCurrentAnswerObject.addProperty("position", currentAnswer.getStart());
            mCurrentAnswerObject.addProperty("ownedPlaceIndex", currentAnswer.getEnd());

            currentAnswersArray.add(mCurrentAnswerObject);
        }

        jsonObject.add("nodesInfo", nodesInfoArray);
        jsonObject.add("answersInfo", answersInfoArray);
        jsonObject.add("currentAnswers", currentAnswersArray);

        // The record is stored on the entity as one serialized JSON string.
        entity.setAnswers(jsonObject.toString());
    }

}
