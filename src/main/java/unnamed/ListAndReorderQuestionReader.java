package unnamed;

import com.welritix.utilsdk.exam.question.component.NodeInfo;
import com.welritix.utilsdk.exam.question.component.NodesInfo;

/**
 * List and reorder. Own values (one block): the nodes to choose from, then the correct answer
 * list, each a count followed by label, start and end per node.
 */
public class ListAndReorderQuestionReader extends ListAndReorderQuestion {

    public ListAndReorderQuestionReader(Class<? extends PropertyReader> readerClass, int code, int offset, int subtype, int sectionIndex) {
        super(readerClass, code, offset, subtype, sectionIndex);
    }

    @Override
    public QuestionType getType() {
        return QuestionType.REORDER_LIST;
    }

    @Override
    public void read(PropertyReader reader, ExamInfo examInfo) {
        super.read(reader, examInfo);
        PropertyReader data = createReader(new DataSource(reader.readData()));
        readNodes(data, getState().getFirstNodes());
        readNodes(data, getState().getSecondNodes());
    }

    private static void readNodes(PropertyReader data, NodesInfo nodes) {
        int count = data.readInt();
        for (int i = 0; i < count; i++) {
            String label = data.readString();
            int start = data.readInt();
            int end = data.readInt();
            nodes.addItem(new NodeInfo(label, start, end));
        }
    }

    @Override
    public void skip(PropertyReader reader) {
        super.skip(reader);
        reader.skipBlock();
    }
}
