/*
 * Parses a connect-style question from a PropertyReader stream into the inherited state. It reads
 * connectors, boxes and relationships first, then exhibit images, then box and connector layouts,
 * then per-box positions and per-relationship weight and priority, and finally one size pair
 * applied to every box. The later sections fill values into the lists the first section created,
 * so the read order is fixed both by the stream and by those list sizes. skip walks the same
 * stream layout without building anything, so it must stay in step with read whenever the format
 * changes.
 */
package unnamed;

import com.bradebex.vcesimulator.database.DatabaseHelper;
import com.welritix.utilsdk.database.model.QuestionEntity;
import com.welritix.utilsdk.exam.image.AutoNamedImage;
import com.welritix.utilsdk.exam.question.component.BoxInfo;
import com.welritix.utilsdk.exam.question.component.ConnectorInfo;
import com.welritix.utilsdk.exam.question.component.RelationshipInfo;

public class ConnectQuestion extends DropAndConnectQuestion {

    public ConnectQuestion(Class<? extends PropertyReader> questionType, int questionId, int sectionId, int examId, int databaseId) {
        super(questionType, questionId, sectionId, examId, databaseId);
    }

    /**
     * Both layouts are built from the same reader over one data block, boxes first and connectors
     * second. The reader is closed only after both have been built.
     */
    private void readBoxesAndConnectors(PropertyReader reader, ExamInfo examInfo) {
        PropertyReader dataReader = createReader(new DataSource(reader.readData()));
        setBoxesLayout(new LayoutData(dataReader, examInfo.getVersion()));
        setConnectorsLayout(new LayoutData(dataReader, examInfo.getVersion()));
        dataReader.close();
    }

    /**
     * The loop counts come from the box and relationship lists that readConnectorsAndBoxes filled,
     * so this must run after it. The block holds two ints per box (left, top) followed by two ints
     * per relationship (weight, priority). For example, 3 boxes and 2 relationships consume 10
     * ints.
     */
    private void readRelationshipsAndBoxes(PropertyReader reader, ExamInfo examInfo) {
        PropertyReader dataReader = createReader(new DataSource(reader.readData()));
        // Boxes
        for (int i = 0; i < getState().getBoxes().size(); i++) {
            getState().getBoxes().get(i).setLeft(dataReader.readInt());
            getState().getBoxes().get(i).setTop(dataReader.readInt());
        }

        // Relationships
        for (int i = 0; i < getState().getRelationships().size(); i++) {
            getState().getRelationships().get(i).setWeight(dataReader.readInt());
            getState().getRelationships().get(i).setPriority(dataReader.readInt());
        }
        dataReader.close();
    }

    /**
     * Consumes two consecutive data blocks. The first holds a connector count with one id and type
     * byte per connector, then a box count with one id per box. The second starts with the
     * relationship count, followed by one record per relationship.
     */
    private void readConnectorsAndBoxes(PropertyReader reader) {
        PropertyReader connectorReader = createReader(new DataSource(reader.readData()));
        PropertyReader boxReader = createReader(new DataSource(reader.readData()));
        int blobEntriesCount = boxReader.readInt();

        // Connectors info
        int connectors = connectorReader.readInt();
        for (int i = 0; i < connectors; i++) {
            String id = connectorReader.readString();
            ConnectorInfo.ConnectorType connectorType = ConnectorInfo.ConnectorType.fromValue(connectorReader.readByte());
            ConnectorInfo connectorInfo = new ConnectorInfo(id, connectorType);
            getState().getConnectors().addItem(connectorInfo);
        }

        // Boxes info
        int boxes = connectorReader.readInt();
        for (int i = 0; i < boxes; i++) {
            String id = connectorReader.readString();
            BoxInfo boxInfo = new BoxInfo(id);
            getState().getBoxes().addItem(boxInfo);
        }

        for (int i = 0; i < blobEntriesCount; i++) {
            int id = boxReader.readInt();
            int from = boxReader.readInt();
            int to = boxReader.readInt();
            boolean fromFirst = boxReader.readBoolean();

            // The flag swaps the first two constructor arguments. With id 7, from 2 and to 5,
            // fromFirst false builds RelationshipInfo(2, 7, 5, false), while true builds
            // RelationshipInfo(7, 2, 5, true).
            if (fromFirst) {
                RelationshipInfo relationshipInfo = new RelationshipInfo(id, from, to, fromFirst);
                getState().getRelationships().addItem(relationshipInfo);
            } else {
                RelationshipInfo relationshipInfo = new RelationshipInfo(from, id, to, fromFirst);
                getState().getRelationships().addItem(relationshipInfo);
            }
        }
        connectorReader.close();
        boxReader.close();
    }

    /**
     * A count of zero reads no block at all, which matches skip skipping the image block only when
     * the count is positive. Each entry is an id string, one ignored value and the raw image
     * bytes, wrapped as an exhibit.
     */
    private void readImages(PropertyReader reader, int count) {
        if (count > 0) {
            PropertyReader imageReader = createReader(new DataSource(reader.readData()));
            for (int i = 0; i < count; i++) {
                String id = imageReader.readString();
                imageReader.skipValues(1);
                byte[] imageBytes = imageReader.readBytes();
                AutoNamedImage mImage = new AutoNamedImage(imageBytes);
                Exhibit exhibit = new Exhibit(id, mImage);
                getExhibits().addItem(exhibit);
            }
            imageReader.close();
        }
    }

    @Override
    public QuestionType getType() {
        return QuestionType.CONNECT;
    }

    @Override
    public void renderImage() {super.renderImage();
    }

    @Override
    public void read(PropertyReader reader, ExamInfo examInfo) {
        int imagesCount = 0, width, padding;

        // Four leading values are ignored; the fifth is the number of exhibit images that
        // readImages needs later.
        reader.skipValues(4);
        imagesCount = reader.readInt();

        // Connectors, boxes and relationships
        readConnectorsAndBoxes(reader);

        // Images
        readImages(reader, imagesCount);

        readBoxesAndConnectors(reader, examInfo);

        readRelationshipsAndBoxes(reader, examInfo);

        // One value between the position block and the size pair is not used.
        reader.skipValue();

        // Width, Padding
        width = reader.readInt();
        padding = reader.readInt();
        // The same two values are applied to every box, with padding stored as width and width as
        // height.
        for (int i = 0; i < getState().getBoxes().size(); i++) {
            getState().getBoxes().get(i).setWidth(padding);
            getState().getBoxes().get(i).setHeight(width);
        }
    }

    @Override
    public void saveAnswers(DatabaseHelper databaseHelper, QuestionEntity entity) {
        super.saveAnswers(databaseHelper, entity);
    }

    @Override
    public void skip(PropertyReader reader) {
        int offsetYCount, imagesCount;

        // The value after the four ignored ones is the image count, the same field that read
        // passes to readImages.
        reader.skipValues(4);
        offsetYCount = reader.readInt();

        // Connectors, boxes and relationships
        reader.skipBlocks(2);

        // skip images
        imagesCount = offsetYCount;
        if (imagesCount > 0) {
            reader.skipBlock();
        }

        // These two blocks match the layout block and the position and weight block consumed in
        // read.
        reader.skipBlocks(2);

        // The unused value plus width and padding make up the final three values.
        reader.skipValues(3);
    }
}
