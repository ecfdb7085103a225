/*
 * Draws a tree question's state into one bitmap and stores the question's answer structure as
 * JSON. renderImage reads roots, answer strings and their target indexes from the inner state. It
 * flattens the roots depth-first through collectRootsAtDepth into flatRoots with real levels, and
 * inserts each string placed on a root right below that root. It then draws the tree indented by
 * level on the left and the unplaced strings on the right, adds the encoded image to the answer
 * editor and prepends an img tag to its text. saveAnswers writes the same state as three JSON
 * arrays; setState needs a CreateTreeInnerStateImpl.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.bradebex.vcesimulator.app.VceSimulatorApplication;
import com.bradebex.vcesimulator.database.DatabaseHelper;
import com.bradebex.vcesimulator.exam.question.state.CreateTreeInnerState;
import com.bradebex.vcesimulator.exam.question.state.CreateTreeInnerStateImpl;
import com.bradebex.vcesimulator.view.question.component.CreateTreeQuestionAnswerView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.welritix.utilsdk.database.model.QuestionEntity;
import com.welritix.utilsdk.exam.image.AutoNamedImage;
import com.welritix.utilsdk.exam.image.Image;
import com.welritix.utilsdk.exam.question.component.RootInfo;
import com.welritix.utilsdk.exam.question.component.RootsInfo;
import com.welritix.utilsdk.exam.question.component.TreeIntegerInfo;
import com.welritix.utilsdk.exam.question.component.TreeStringInfo;
import com.welritix.utilsdk.exam.question.component.TreeStringsInfo;

/**
 * Implements overall functionality of {@link CreateTreeQuestion}
 */
public abstract class CreateTreeQuestion2
        extends BaseQuestion
        implements CreateTreeQuestion
{
    /**
     * Deepest level found by collectRootsAtDepth; it chooses the indentation step per level.
     */
    private int maxDepth;
    /**
     * Roots as stored in the state, where getDepth holds the order of the parent root (-1 for top
     * level) rather than a level.
     */
    private RootsInfo roots;
    /**
     * Pre-order list of the same roots with getDepth replaced by the nesting level; filled by
     * collectRootsAtDepth.
     */
    private RootsInfo flatRoots;

    private CreateTreeInnerStateImpl innerState = new CreateTreeInnerStateImpl();

    protected CreateTreeQuestion2(
            final Class<? extends PropertyReader> readerClass,
            int questionContainerId,
            int answerContainerId,
            int answerLayoutId,
            int feedbackLayoutId)
    {
        super(readerClass, questionContainerId, answerContainerId, answerLayoutId, feedbackLayoutId);
        this.flatRoots = new RootsInfo();
    }

    /**
     * Appends every root whose parent order equals curentOrder, each directly followed by its own
     * subtree, so the list ends up in pre-order. E.g. A(order 1, parent -1), B(order 2, parent 1)
     * and C(order 3, parent -1) give A at level 0, B at 1 and C at 0.
     */
    private void collectRootsAtDepth(int curentOrder, int currentDepth)
    {
        for (int i = 0; i < roots.size(); i++)
        {
            if (roots.get(i).getDepth() == curentOrder)
            {
                flatRoots.add(new RootInfo(
                        roots.get(i).getName(),
                        roots.get(i).getKind(),
                        roots.get(i).isEnabled(),
                        currentDepth,
                        roots.get(i).getOrder()));

                if (this.maxDepth < currentDepth)
                {
                    this.maxDepth = currentDepth;
                }

                collectRootsAtDepth(roots.get(i).getOrder(), currentDepth + 1);
            }
        }
    }

    @Override
    public void setState(CreateTreeInnerState state)
    {
        if (state == null)
        {
            throw new IllegalArgumentException("Wrong inner state implementation.");
        }
        // Any other CreateTreeInnerState implementation fails here with a ClassCastException.
        this.innerState = (CreateTreeInnerStateImpl) state;
    }

    @Override
    public CreateTreeInnerState getState()
    {
        return this.innerState;
    }

    /**
     * Renders the question.
     */
    @Override
    public void renderImage()
    {
        roots = innerState.getRoots();
        BoxList<TreeIntegerInfo> treeIntegers = innerState.getTreeIntegers();
        BoxList<TreeStringInfo> treeStrings = innerState.getTreeStrings();
        // Strings whose target index is -1 are not placed in the tree and are drawn in the
        // right-hand column.
        BoxList<TreeStringInfo> treeAnswerStrings = new TreeStringsInfo();

        // treeIntegers and treeStrings are read by the same index, so entry j of both describes
        // one answer string and the order of the root it targets.
        for (int i = 0; i < treeIntegers.size(); i++)
        {
            if (treeIntegers.get(i).getValue() == -1)
            {
                treeAnswerStrings.add(new TreeStringInfo(treeStrings.get(i).getValue()));
            }
        }

        // Starting from parent order -1 selects the top-level roots at level 0.
        collectRootsAtDepth(-1, 0);

        // One row per root plus one per string placed on a root; unplaced strings get no row in
        // the tree column.
        final int nodesCount = flatRoots.size() + treeIntegers.size() - treeAnswerStrings.size();
        String[] roots = new String[nodesCount];
        int[] parents = new int[nodesCount];
        BlockType[] images = new BlockType[nodesCount];

        for (int i = 0; i < flatRoots.size(); i++)
        {
            roots[i] = flatRoots.get(i).getName();
            parents[i] = flatRoots.get(i).getDepth();
            images[i] = flatRoots.get(i).getKind();
        }

        // Walks the roots backwards so each insertion shifts only rows after i and the indexes of
        // roots still to visit stay valid. E.g. roots A(order 5) and B(order 7) with targets [7,
        // 5, -1] give 4 rows: B inserts its string at 2, then A inserts at 1, which yields A, s1,
        // B, s0.
        for (int i = flatRoots.size() - 1; i >= 0; i--)
        {
            for (int j = 0; j < treeIntegers.size(); j++)
            {
                if (treeIntegers.get(j).getValue() == flatRoots.get(i).getOrder())
                {
                    // Moves the rows after i down by one to open slot i+1; the last slot is still
                    // empty at this point because nodesCount counts every insertion.
                    for (int k = nodesCount - 1; k > i; k--)
                    {
                        roots[k] = roots[k - 1];
                        parents[k] = parents[k - 1];
                        images[k] = images[k - 1];
                    }

                    // The placed string sits one level below its root and uses UNKNOWN, which
                    // suppresses its icon. Several strings on one root end up in reverse index
                    // order, since each one is inserted directly below the root.
                    roots[i + 1] = treeStrings.get(j).getValue();
                    parents[i + 1] = parents[i] + 1;
                    images[i + 1] = BlockType.UNKNOWN;
                }
            }
        }

        int answersCount;
        // The image must be tall enough for the taller of the two columns.
        if (treeAnswerStrings.size() > nodesCount)
        {
            answersCount = treeAnswerStrings.size();
        }
        else
        {
            answersCount = nodesCount;
        }

        // Each row is 65 px tall with 40 px extra; e.g. 4 rows give 300 px.
        int height = answersCount * 65 + 40;
        int width = 1200;

        Paint rectangleTextPaint = new Paint();
        rectangleTextPaint.setTextSize(20);
        rectangleTextPaint.setColor(Color.BLACK);
        Paint lineRectanglePaint = new Paint();
        lineRectanglePaint.setAntiAlias(true);
        lineRectanglePaint.setDither(true);
        lineRectanglePaint.setStrokeWidth(3);
        lineRectanglePaint.setColor(Color.GRAY);
        Paint backgroundRectanglePaint = new Paint();
        backgroundRectanglePaint.setAntiAlias(true);
        backgroundRectanglePaint.setDither(true);
        backgroundRectanglePaint.setColor(Color.WHITE);

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(bitmap, 0, 0, null);

        RectF rect;
        for (int i = 0; i < treeAnswerStrings.size(); i++)
        {
            // Right-column box from x 640 to 1180: a gray rounded rectangle with a white one inset
            // by 2 px drawn on top, which leaves a gray border.
            rect = new RectF(640, i * 65 + 10, 1180, ((i + 1) * 65));
            canvas.drawRoundRect(rect, 9, 9, lineRectanglePaint);
            rect = new RectF(642, i * 65 + 12, 1178, ((i + 1) * 65) - 2);
            canvas.drawRoundRect(rect, 9, 9, backgroundRectanglePaint);
            String modelLevelName = treeAnswerStrings.get(i).getValue();
            int startIndexSecondPart = 0;
            int startIndexFirstPartLine2 = 0;
            int endIndexSecondPartLine2 = 0;
            int yLine;
            int startX = 660;
            // Splits the text into at most two lines at a 500 px width; a second line is drawn
            // only when the first part doesn't cover the whole text.
            String partFirst = CreateTreeQuestionAnswerView.getPartFirst(modelLevelName, 500, rectangleTextPaint);
            partFirst = "" + partFirst;
            startIndexSecondPart = partFirst.length();

            // Two-line text starts higher, at baseline 35 instead of 45, so both lines fit in the
            // 65 px row 22 px apart.
            if (modelLevelName.length() > partFirst.length())
            {
                yLine = 35;
            }
            else
            {
                yLine = 45;
            }

            yLine = yLine + i * 65;
            canvas.drawText(modelLevelName.substring(0, startIndexSecondPart), startX, yLine, rectangleTextPaint);

            if (modelLevelName.length() > partFirst.length())
            {
                startIndexFirstPartLine2 = partFirst.length();
                String partSecond = CreateTreeQuestionAnswerView.getPartSecond(
                        modelLevelName.substring(partFirst.length()), 500, rectangleTextPaint);
                partFirst = partFirst + partSecond;
                endIndexSecondPartLine2 = partFirst.length();

                if (startIndexFirstPartLine2 > 0)
                {
                    yLine = yLine + 22;
                }
                canvas.drawText(partFirst.substring(startIndexFirstPartLine2, endIndexSecondPartLine2),
                        startX, yLine, rectangleTextPaint);
            }
        }

        // The indent per level shrinks as the tree gets deeper: 20 px up to depth 3, 15 up to 6,
        // 10 up to 9, then 5. E.g. a level-2 node with maxDepth 5 is indented 30 px.
        int stepSize;
        if (maxDepth > 3)
        {
            stepSize = 15;
        }
        else
        {
            stepSize = 20;
        }

        if (maxDepth > 6)
        {
            stepSize = 10;
        }

        if (maxDepth > 9)
        {
            stepSize = 5;
        }

        for (int i = 0; i < nodesCount; i++)
        {
            int currentStep = parents[i] * stepSize;
            // Nodes with an icon shift their text 15 px right to make room for it; placed answer
            // strings have no icon.
            int imageHalfMargin = 15;
            if (images[i] == BlockType.UNKNOWN)
            {
                imageHalfMargin = 0;
            }

            // Left-column boxes start further right by the indent but all end at x 560, so deeper
            // nodes get narrower boxes.
            rect = new RectF(20 + currentStep, i * 65 + 10, 560, ((i + 1) * 65));
            canvas.drawRoundRect(rect, 9, 9, lineRectanglePaint);
            rect = new RectF(22 + currentStep, i * 65 + 12, 558, ((i + 1) * 65) - 2);
            canvas.drawRoundRect(rect, 9, 9, backgroundRectanglePaint);
            String textLevelName = roots[i];
            int startIndexFirstPart = 0;
            int yLine = 45;
            int startX = 40 + imageHalfMargin + currentStep;
            String firstPart = textLevelName.substring(startIndexFirstPart);
            // The wrap width is the box's inner width: 560 minus the 40 px left padding, the icon
            // margin and the indent.
            String partFirst = CreateTreeQuestionAnswerView.getPartFirst(firstPart, 560 - 40
                    - imageHalfMargin - currentStep, rectangleTextPaint);
            partFirst = "" + partFirst;
            int startIndexSecondPart = partFirst.length();

            if (textLevelName.length() > partFirst.length())
            {
                yLine = 35;
            }

            yLine = yLine + i * 65;
            canvas.drawText(textLevelName.substring(0, startIndexSecondPart), startX, yLine, rectangleTextPaint);

            int startIndexFirstPartLine2;
            int endIndexSecondPartLine2;
            if (textLevelName.length() > partFirst.length())
            {
                startIndexFirstPartLine2 = partFirst.length();
                String partSecond = CreateTreeQuestionAnswerView.getPartSecond(
                        textLevelName.substring(partFirst.length()), 560 - 40 - imageHalfMargin - currentStep
                        , rectangleTextPaint);
                partFirst = partFirst + partSecond;
                endIndexSecondPartLine2 = partFirst.length();

                if (startIndexFirstPartLine2 > 0)
                {
                    yLine = yLine + 22;
                }

                canvas.drawText(partFirst.substring(startIndexFirstPartLine2, endIndexSecondPartLine2),
                        startX, yLine, rectangleTextPaint);
            }

            if (images[i] != BlockType.UNKNOWN)
            {
                // The icon is looked up by node kind and drawn into a 15 px wide area to the left
                // of the text.
                Bitmap bitmapImage = BitmapFactory.decodeResource(VceSimulatorApplication.getAppContext().getResources(),
                        BlockType.getIconResId(images[i]));
                canvas.drawBitmap(bitmapImage, new Rect(0, 0, bitmapImage.getWidth() - 1, bitmapImage.getHeight() - 1),
                        new Rect(35 + currentStep, i * 65 + 30, 35 + 15 + currentStep, ((i + 1) * 65) - 20), null);
            }
        }

        // The bitmap is encoded before recycle frees its pixels; it cannot be drawn or read
        // afterwards.
        Image image = new AutoNamedImage(BitmapEncoder.encode(bitmap));
        bitmap.recycle();
        AnswerEditor answerEditor = getAnswerEditor();
        StringBuilder html = new StringBuilder();
        // The img tag goes before the existing editor text, and the image is registered with the
        // editor so the name in the tag can be resolved.
        html.append(String.format("<div><img src=\"%s\" /></div>", image.getName()));
        html.append(answerEditor.getText());
        answerEditor.setText(html.toString());
        answerEditor.getImages().add(image);
    }

    /**
     * Saves answers template
     *
     * @param helper          database helper
     * @param questionEntity  the question entity
     */
    @Override
    public void saveAnswers(final DatabaseHelper helper, final QuestionEntity questionEntity)
    {
        // One array per state list, each written in state order, so positions in stringsInfo and
        // answersInfo stay paired.
        final JsonArray answersInfo = new JsonArray();
        final JsonArray stringsInfo = new JsonArray();
        final JsonArray rootsInfo = new JsonArray();
        final JsonObject structures = new JsonObject();

        for (final TreeStringInfo stringInfo : innerState.getTreeStrings())
        {
            final JsonObject value = new JsonObject();
            value.addProperty("nameAnswer", stringInfo.getValue());
            stringsInfo.add(value);
        }

        for (final TreeIntegerInfo integerInfo : innerState.getTreeIntegers())
        {
            final JsonObject value = new JsonObject();
            value.addProperty("answerCorrectIndex", integerInfo.getValue());
            answersInfo.add(value);
        }

        for (final RootInfo rootInfo : innerState.getRoots())
        {
            final JsonObject value = new JsonObject();
            value.addProperty("name", rootInfo.getName());
            // getDepth is written under "parent" because in the state it holds the parent's order.
            value.addProperty("parent", rootInfo.getDepth());
            value.addProperty("imgIndex", rootInfo.getKind().toInt());
            value.addProperty("canAccept", rootInfo.isEnabled());
            rootsInfo.add(value);
        }

        structures.add("stringsInfo", stringsInfo);
        structures.add("answersInfo", answersInfo);
        structures.add("rootsInfo", rootsInfo);
        // The whole structure is saved on the entity as one JSON string.
        questionEntity.setAnswers(structures.toString());
    }
}
