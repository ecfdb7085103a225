/*
 * Holds a drop-and-connect question's inner state: its boxes, connectors and relationships.
 * renderImage and saveAnswers both read that state. renderImage paints relationship lines and then
 * boxes onto a bitmap, and puts the result in front of the answer editor's HTML. saveAnswers
 * writes the same three lists as one JSON object into the question's answers string. setState
 * swaps in a new state object. The two layout fields are only stored and returned here.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import com.bradebex.vcesimulator.R;
import com.bradebex.vcesimulator.app.VceSimulatorApplication;
import com.bradebex.vcesimulator.database.DatabaseHelper;
import com.bradebex.vcesimulator.exam.question.state.DropAndConnectInnerState;
import com.bradebex.vcesimulator.exam.question.state.DropAndConnectInnerStateImpl;
import com.bradebex.vcesimulator.view.question.component.CreateTreeQuestionAnswerView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.welritix.utilsdk.database.model.QuestionEntity;
import com.welritix.utilsdk.exam.image.AutoNamedImage;
import com.welritix.utilsdk.exam.image.Image;
import com.welritix.utilsdk.exam.question.component.BoxInfo;
import com.welritix.utilsdk.exam.question.component.ConnectorInfo;
import com.welritix.utilsdk.exam.question.component.RelationshipInfo;

public abstract class DropAndConnectQuestion extends BaseQuestion implements DropAndConnectQuestion2
{
    /**
     * Starts non-null, so getState, renderImage and saveAnswers work before any setState call.
     */
    private DropAndConnectInnerStateImpl state = new DropAndConnectInnerStateImpl();
    /**
     * Null until a subclass calls setBoxesLayout; the getter returns whatever was last set.
     */
    private LayoutData boxesLayout;
    private LayoutData connectorsLayout;

    // ---------- ---------- Constructors ---------- ----------

    protected DropAndConnectQuestion(final Class<? extends PropertyReader> propertyReaderClass, final int progressReportType, final int questionName, final int questionDescription, final int rationaleId)
    {
        super(propertyReaderClass, progressReportType, questionName, questionDescription, rationaleId);
    }

    // ---------- ---------- Methods ---------- ---------

    @Override
    public void setState(final DropAndConnectInnerState state)
    {
        // checks state instance. Cast as specified class. Throws exception if specified value has wrong type.
        if (state == null)
            throw new IllegalArgumentException("Wrong inner state implementation.");

        // A non-null state of another DropAndConnectInnerState implementation fails this cast with
        // ClassCastException before the assignment, so the previous state stays in place.
        this.state = (DropAndConnectInnerStateImpl) state;
    }

    protected void setBoxesLayout(LayoutData boxesLayout)
    {
        this.boxesLayout = boxesLayout;
    }

    protected void setConnectorsLayout(LayoutData connectorsLayout)
    {
        this.connectorsLayout = connectorsLayout;
    }

    public LayoutData getBoxesLayout()
    {
        return boxesLayout;
    }

    public LayoutData getConnectorsLayout()
    {
        return connectorsLayout;
    }

    @Override
    public DropAndConnectInnerState getState()
    {
        return this.state;
    }

    /**
     * Draws the boxes and their relationships into an image and puts it in front of the answer editor's content.
     */
    @Override
    public void renderImage()
    {
        // Relationships point into boxes by source and target index, and into connectors by
        // relation type index. An index outside those lists throws during drawing.
        BoxList<BoxInfo> boxes = state.getBoxes();
        BoxList<RelationshipInfo> relationships = state.getRelationships();
        BoxList<ConnectorInfo> connectors = state.getConnectors();

        // The bitmap is sized to the furthest right and bottom box edges. lt starts at 4 and rises
        // to a sixth of the tallest box's height. For example, a box with top 10 and height 60
        // gives a bottom of 70 and lt = 10.
        int mainHeightDraw = 0;
        int mainWidthDraw = 0;
        int lt = 4;  // text height

        for (int i = 0; i < boxes.size(); i++)
        {
            int mainBoxHeight = boxes.get(i).getTop() + boxes.get(i).getHeight();
            int mainBoxWidth = boxes.get(i).getLeft() + boxes.get(i).getWidth();

            // Text
            int ff = boxes.get(i).getHeight() / 6;
            if (lt < ff)
                lt = ff;

            if (mainHeightDraw < mainBoxHeight)
                mainHeightDraw = mainBoxHeight;
            if (mainWidthDraw < mainBoxWidth)
                mainWidthDraw = mainBoxWidth;
        }
        // With no boxes both sizes stay 0, so each is raised to at least 1 for
        // Bitmap.createBitmap.
        Bitmap bmp = Bitmap.createBitmap(Math.max(1, mainWidthDraw), Math.max(1, mainHeightDraw), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);

        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(bmp, 0, 0, null);

        Paint pathPaint = new Paint();
        // pathPaint draws box text in black at size lt; it is also the paint passed to the
        // text-splitting helpers, so line breaks follow this size.
        pathPaint.setTextSize((int) lt);
        pathPaint.setColor(Color.BLACK);
        Paint paintLine = new Paint();
        paintLine.setTextSize((int) lt);
        paintLine.setAntiAlias(true);            // enable anti-aliasing
        paintLine.setStrokeWidth(2.0f);
        paintLine.setColor(VceSimulatorApplication.getAppContext().getResources().getColor(R.color.button_background_green_disabled2));
        Paint paintText = new Paint();
        paintText.setTextSize((int) lt);
        paintText.setAntiAlias(true);
        paintText.setDither(true);

        paintText.setStrokeWidth(2.0f);
        paintText.setColor(VceSimulatorApplication.getAppContext().getResources().getColor(R.color.settings_green));
        Paint paintShadow = new Paint();
        paintShadow.setAntiAlias(true);
        paintShadow.setDither(true);

        paintShadow.setColor(VceSimulatorApplication.getAppContext().getResources().getColor(R.color.light_black));
        // An alpha of 80 out of 255 leaves the shadow rectangle mostly see-through.
        paintShadow.setAlpha(80);
        Paint paintBox = new Paint();
        paintBox.setAntiAlias(true);
        paintBox.setDither(true);

        paintBox.setColor(VceSimulatorApplication.getAppContext().getResources().getColor(R.color.statusBarBackground3));
        Paint paintBoxContour = new Paint();
        paintBoxContour.setColor(VceSimulatorApplication.getAppContext().getResources().getColor(R.color.bg_half_transparent_low));
        paintBoxContour.setStrokeWidth(2.0f);
        paintBoxContour.setDither(true);
        paintBoxContour.setStyle(Paint.Style.STROKE);
        Paint paintWhite = new Paint();
        int color = VceSimulatorApplication.getAppContext().getResources().getColor(R.color.side_nav_menu_header);
        paintWhite.setStrokeWidth(2.0f);
        paintWhite.setColor(color);

        //////*************************start lines

        /// Earlier relationships between the same pair of boxes shift each further line aside.
        for (int ii = 0; ii < relationships.size(); ii++)
        {
            // clineaII counts earlier relationships between the same two boxes, in either
            // direction. Each one moves this line by otstup in x and otstup / 3 in y.
            int clineaII = 0;
            for (int i1 = 0; i1 < ii; i1++)
            {
                if ((relationships.get(ii).getSourceIndex() == relationships.get(i1).getSourceIndex()
                        && relationships.get(ii).getTargetIndex() == relationships.get(i1).getTargetIndex())
                        ||
                        (relationships.get(ii).getSourceIndex() == relationships.get(i1).getTargetIndex()
                                && relationships.get(ii).getTargetIndex() == relationships.get(i1).getSourceIndex()))
                {
                    clineaII++;
                }
            }
            // rel11points and rel12points are half the larger side of the source box and the
            // target box. rel1challengeY and rel2challengeY hold the box centres' x coordinates;
            // rel1challengeX and rel2challengeX hold their y coordinates.
            int rel11points = Math.max(boxes.get(relationships.get(ii).getSourceIndex()).getWidth() / 2, boxes.get(relationships.get(ii).getSourceIndex()).getHeight() / 2);
            int rel12points = Math.max(boxes.get(relationships.get(ii).getTargetIndex()).getWidth() / 2, boxes.get(relationships.get(ii).getTargetIndex()).getHeight() / 2);
            int rel1challengeY = boxes.get(relationships.get(ii).getSourceIndex()).getWidth() / 2 + boxes.get(relationships.get(ii).getSourceIndex()).getLeft();
            int rel2challengeY = boxes.get(relationships.get(ii).getTargetIndex()).getWidth()/2 + boxes.get(relationships.get(ii).getTargetIndex()).getLeft();
            int rel1challengeX = boxes.get(relationships.get(ii).getSourceIndex()).getHeight() / 2 + boxes.get(relationships.get(ii).getSourceIndex()).getTop();
            int rel2challengeX = boxes.get(relationships.get(ii).getTargetIndex()).getHeight() / 2+ boxes.get(relationships.get(ii).getTargetIndex()).getTop();
            // Distance between the two centres, truncated to int.
            int lx =  (int)Math.sqrt((rel1challengeY-rel2challengeY)*(rel1challengeY-rel2challengeY)+(rel1challengeX-rel2challengeX)*(rel1challengeX-rel2challengeX));
            // Because later checks overwrite earlier ones, cll ends as 2, 7 or 10. With both
            // half-sides 30 (sum 60): a distance of 65 is at most 70, so cll = 2 and the sums
            // reset to 0. A distance of 200 is at most 300, so cll = 7. A distance of 400 gives
            // 10. A distance of 0 ends at 7.
            int cll = 10;
            if (lx <= (rel11points + rel12points + 10)) {cll=2;rel11points=0;rel12points=0;}
            if (lx <= ((rel11points + rel12points) * 2)) cll = 3;
            if (lx <= ((rel11points + rel12points) * 3)) cll = 6;
            if (lx <= ((rel11points + rel12points) * 5)) cll = 7;
            // Offset step per duplicate line; two boxes of height 60 give (60 + 60) / 9 = 13.
            int otstup = (boxes.get(relationships.get(ii).getTargetIndex()).getHeight() + boxes.get(relationships.get(ii).getSourceIndex()).getHeight()) / 9;

            // oP1 lies cll/(cll+1) of the way toward the source centre and oP2 the same share
            // toward the target, using integer division. So the segment covers only the middle of
            // the centre-to-centre span. With source x 0, target x 90 and cll = 2, x runs from 30
            // to 60; with cll = 10 it runs from 8 to 81.
            PointF oP1 = new PointF((int) (rel1challengeY * cll + rel2challengeY) / (cll + 1) + (int) clineaII * otstup, (int) (rel1challengeX * cll + rel2challengeX) / (cll + 1) + (int) clineaII * otstup / 3);
            PointF oP2 = new PointF((int) (rel1challengeY + rel2challengeY * cll) / (cll + 1) + (int) clineaII * otstup, (int) (rel1challengeX + rel2challengeX * cll) / (cll + 1) + (int) clineaII * otstup / 3);


            // the "arrow"
            // Only for directional connector
            if (connectors.get(relationships.get(ii).getRelationType()).getType() == ConnectorInfo.ConnectorType.DIRECTIONAL)
            {
                // The arrow wing ends sit at (cll-1)/cll of the way toward the target, shifted 5
                // up and 5 down. With x from 0 to 90 and cll = 2 they sit at x 45, behind the tip
                // at 60. cll is never below 2, so the division is safe from zero.
                PointF opointe3 = new PointF((int) (rel1challengeY + (cll - 1) * rel2challengeY) / (cll) + (int) clineaII * otstup, (int) (rel1challengeX - 5 + (cll - 1) * (rel2challengeX - 5)) / (cll) + (int) clineaII * otstup / 3);
                PointF opointf3 = new PointF((int) (rel1challengeY + (cll - 1) * rel2challengeY) / (cll) + (int) clineaII * otstup, (int) (rel1challengeX + 5 + (cll - 1) * (rel2challengeX + 5)) / (cll) + (int) clineaII * otstup / 3);
                // On a line taller than it is wide, the ±5 shift moves to x, so the wings still
                // spread across the line.
                if (Math.abs(oP1.y - oP2.y) > Math.abs(oP1.x - oP2.x))
                {
                    opointe3 = new PointF((int) (rel1challengeY - 5 + (cll - 1) * (rel2challengeY - 5)) / (cll) + (int) clineaII * otstup, (int) (rel1challengeX + (cll - 1) * rel2challengeX) / (cll) + (int) clineaII * otstup / 3);
                    opointf3 = new PointF((int) (rel1challengeY + 5 + (cll - 1) * (rel2challengeY + 5)) / (cll) + (int) clineaII * otstup, (int) (rel1challengeX + (cll - 1) * rel2challengeX) / (cll) + (int) clineaII * otstup / 3);
                }
                // the line vector
                PointF opointe2 = new PointF(oP2.x, oP2.y);

                // the line
                canvas.drawLine(oP1.x, oP1.y, opointe2.x, opointe2.y, paintLine);
                // the arrow
                canvas.drawLine(opointe2.x, opointe2.y, opointe3.x, opointe3.y, paintLine);
                canvas.drawLine(opointe2.x, opointe2.y, opointf3.x, opointf3.y, paintLine);
                // The radius-1 circle marks the arrow tip at oP2.
                canvas.drawCircle(opointe2.x, opointe2.y, 1, paintLine);
            }
            else
            {
                // the line
                canvas.drawLine(oP1.x, oP1.y, oP2.x, oP2.y, paintLine);
            }

            String hint = connectors.get(relationships.get(ii).getRelationType()).getName();
            // Names longer than 20 characters become their first 19 characters plus "...". A
            // 25-character name is shown as 22 characters.
            int maxcount = 20;
            if (hint.length() > maxcount) {
                hint = hint.substring(0, maxcount - 1) + "...";
            }
            // Label anchored 20 left of and 10 below the drawn segment's midpoint.
            PointF nP2 = new PointF(((int) (oP1.x + oP2.x) / 2)-20, ((int) (oP1.y + oP2.y) / 2)+10);

            // Set on every pass with integer halving, so lt = 10 gives size 5 labels.
            paintText.setTextSize((int) (lt/2));
            // text for "arrow"
            canvas.drawText(hint, nP2.x, nP2.y, paintText);
        }
        /////**************************end lines

        // Draw boxes
        for (int ii = 0; ii < boxes.size(); ii++) {
            // A shadow 2 pixels larger on every side is drawn first, then the box fill over it;
            // both have 9-pixel corner radii.
            PointF oP1 = new PointF(boxes.get(ii).getLeft(), boxes.get(ii).getTop());
            PointF oP2 = new PointF(boxes.get(ii).getLeft() + boxes.get(ii).getWidth(), boxes.get(ii).getTop() + boxes.get(ii).getHeight());
            RectF rectf = new RectF(oP1.x - 2, oP1.y - 2, oP2.x + 2, oP2.y + 2);
            RectF rectZ = new RectF(oP1.x, oP1.y, oP2.x, oP2.y);
            canvas.drawRoundRect(rectf, 9, 9, paintShadow);
            canvas.drawRoundRect(rectZ, 9, 9, paintBox);
            String hint = boxes.get(ii).getText();
            String stat1 = "";
            String stat2 = "";
            int jj = 0;
            // count the lines the whole text would need
            while (hint.length() > stat2.length())
            {
                stat2 = stat2 + CreateTreeQuestionAnswerView.getPartFirst(hint.substring(stat2.length()), boxes.get(ii).getWidth() - 20, pathPaint);
                jj++;
            }
            hint = boxes.get(ii).getText();
            int ypos = (int) (oP1.y + pathPaint.getTextSize());
            // rrmax is how many lines of height lt fit in the box, and jj is capped to it.
            // yposStart then moves down by half the unused height, then up by 9/20 of lt. With top
            // 0, height 60, lt 10 and jj = 2: ypos = 10, rrmax = 6, ((6 - 2) * 10 + 4) / 2 = 22,
            // and yposStart = 10 + 22 - 4 = 28.
            int rrmax = (int) boxes.get(ii).getHeight() / (int) lt;
            if (jj > rrmax) jj = rrmax;
            int yposStart = ypos + ((int) ((boxes.get(ii).getHeight() / (float) lt - jj) * lt + 4)) / 2;
            yposStart = yposStart - lt * 9 / 20;
            jj = 0;
            // Draws at most rrmax lines, so a box shorter than lt shows no text. Lines before the
            // last allowed one use getPartFirst; the last allowed line takes getPartSecond of the
            // remaining text. Each line after the first moves down by lt + 4 and starts 10 pixels
            // in from the box's left edge.
            while (hint.length() > stat1.length() && jj < rrmax)
            {
                int k1 = stat1.length();
                if (jj < rrmax - 1)
                    stat1 = stat1 + CreateTreeQuestionAnswerView.getPartFirst(hint.substring(stat1.length()), boxes.get(ii).getWidth() - 20, pathPaint);
                else
                    stat1 = stat1 + CreateTreeQuestionAnswerView.getPartSecond(hint.substring(stat1.length()), boxes.get(ii).getWidth() - 20, pathPaint);
                jj++;
                int k2 = stat1.length();
                if (k1 > 0)
                    yposStart = yposStart + lt + 4;
                canvas.drawText(stat1.substring(k1, k2), oP1.x + 10, yposStart, pathPaint);
            }
        }

        // The bitmap is encoded before recycle frees its pixels. Each call adds one more image tag
        // at the front of the editor text and one more entry to its image list.
        Image image = new AutoNamedImage(BitmapEncoder.encode(bmp));
        bmp.recycle();
        AnswerEditor answerEditor = getAnswerEditor();
        answerEditor.setText(String.format("<div><img src=\"%s\" /></div>", image.getName()) + answerEditor.getText());
        answerEditor.getImages().add(image);
    }

    /**
     * Serializes boxes, connectors and relationships into the answers of the question.
     *
     * @param dbHelper pointer to database helper object.
     * @param question QuestionEntity object contains related question info.
     */
    @Override
    public void saveAnswers(final DatabaseHelper dbHelper, final QuestionEntity question)
    {
        // Every list is written in iteration order, and indices are not remapped. So box1, box2
        // and connector in each relationship refer to positions in the boxesInfo and
        // connectorsInfo arrays. Empty lists become empty arrays.
        BoxList<BoxInfo> oxesList = state.getBoxes();
        BoxList<RelationshipInfo> relationshipsList = state.getRelationships();
        BoxList<ConnectorInfo> toolsList = state.getConnectors();

        // serialize
        JsonArray jsonBoxes = new JsonArray();
        JsonArray jsonTools = new JsonArray();
        JsonArray jsonRelationships = new JsonArray();
        JsonObject jsonObject = new JsonObject();

        // fill boxes list
        for (final BoxInfo boxInfo : oxesList) {
            final JsonObject boxElement = new JsonObject();

            boxElement.addProperty("name", boxInfo.getText());
            boxElement.addProperty("left", boxInfo.getLeft());
            boxElement.addProperty("height", boxInfo.getHeight());
            boxElement.addProperty("top", boxInfo.getTop());
            boxElement.addProperty("width", boxInfo.getWidth());

            jsonBoxes.add(boxElement);
        }

        // fill tools list
        for (final ConnectorInfo connectorInfo : toolsList) {
            final JsonObject toolElement = new JsonObject();

            toolElement.addProperty("name", connectorInfo.getName());
            // The connector type's value is stored as a JSON string, not a number.
            toolElement.addProperty("type", "" + connectorInfo.getType().getValue());

            jsonTools.add(toolElement);
        }

        // fill relationships
        for (final RelationshipInfo relationshipInfo : relationshipsList) {
            final JsonObject relationshipElement = new JsonObject();

            relationshipElement.addProperty("box1", relationshipInfo.getSourceIndex());
            relationshipElement.addProperty("box2", relationshipInfo.getTargetIndex());
            relationshipElement.addProperty("connector", relationshipInfo.getRelationType());
            // The keys "left", "top" and "isDirection" carry the relationship's weight, priority
            // and reversed flag.
            relationshipElement.addProperty("left", relationshipInfo.getWeight());
            relationshipElement.addProperty("top", relationshipInfo.getPriority());
            relationshipElement.addProperty("isDirection", relationshipInfo.getReversed());

            jsonRelationships.add(relationshipElement);
        }

        jsonObject.add("boxesInfo", jsonBoxes);
        jsonObject.add("connectorsInfo", jsonTools);
        jsonObject.add("relationshipsAnswers", jsonRelationships);
        // Replaces the entity's answers string with the whole object. The result has the keys
        // boxesInfo, connectorsInfo and relationshipsAnswers.
        question.setAnswers(jsonObject.toString());
    }
}
