package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A section of the exam: its name, the index questions name it by, and the offsets of the
 * questions that joined it.
 */
public class SectionInfo implements QuestionSet {

    private final String name;
    private final int index;
    private final List<Integer> questionOffsets = new ArrayList<>();

    public SectionInfo(String name, int index) {
        this.name = name;
        this.index = index;
    }

    public String getName() {
        return name;
    }

    public int getIndex() {
        return index;
    }

    @Override
    public void add(BaseQuestion question) {
        questionOffsets.add(question.getOffset());
    }

    public List<Integer> getQuestionOffsets() {
        return questionOffsets;
    }
}
