package unnamed;

import com.welritix.utilsdk.exam.question.component.RootInfo;
import com.welritix.utilsdk.exam.question.component.TreeIntegerInfo;
import com.welritix.utilsdk.exam.question.component.TreeStringInfo;

/**
 * Create a tree. Own values (one block): the node count, then per node its name, BlockType index,
 * whether strings may be placed under it, its parent's order (-1 for a top node) and its own order;
 * then the string count and per string its text and the order of the node it belongs under (-1
 * for a string that belongs nowhere).
 */
public class CreateTreeQuestionReader extends CreateTreeQuestion2 {

    public CreateTreeQuestionReader(Class<? extends PropertyReader> readerClass, int code, int offset, int subtype, int sectionIndex) {
        super(readerClass, code, offset, subtype, sectionIndex);
    }

    @Override
    public QuestionType getType() {
        return QuestionType.CREATE_TREE;
    }

    @Override
    public void read(PropertyReader reader, ExamInfo examInfo) {
        super.read(reader, examInfo);
        PropertyReader data = createReader(new DataSource(reader.readData()));
        int roots = data.readInt();
        for (int i = 0; i < roots; i++) {
            String name = data.readString();
            BlockType kind = BlockType.fromInt(data.readInt());
            boolean enabled = data.readBoolean();
            int parent = data.readInt();
            int order = data.readInt();
            getState().getRoots().addItem(new RootInfo(name, kind, enabled, parent, order));
        }
        int strings = data.readInt();
        for (int i = 0; i < strings; i++) {
            getState().getTreeStrings().addItem(new TreeStringInfo(data.readString()));
            getState().getTreeIntegers().addItem(new TreeIntegerInfo(data.readInt()));
        }
    }

    @Override
    public void skip(PropertyReader reader) {
        super.skip(reader);
        reader.skipBlock();
    }
}
