package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * One variant of the exam ("Exam A", "Exam B", ...) as the offsets of its questions in order.
 */
public class VariantInfo {

    private final String name;
    private final List<Integer> questionOffsets = new ArrayList<>();

    public VariantInfo(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void add(BaseQuestion question) {
        questionOffsets.add(question.getOffset());
    }

    public List<Integer> getQuestionOffsets() {
        return questionOffsets;
    }
}
