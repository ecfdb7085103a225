package unnamed;

/**
 * The structure of an exam: its sections and its variants.
 */
public class ExamBody {

    private final QuestionSetCollection sections;
    private final ExamList variants;

    public ExamBody(QuestionSetCollection sections, ExamList variants) {
        this.sections = sections;
        this.variants = variants;
    }

    public QuestionSetCollection getSections() {
        return sections;
    }

    public ExamList getVariants() {
        return variants;
    }

    /**
     * Questions over all variants; a question listed in two variants counts twice.
     */
    public int getQuestionCount() {
        int count = 0;
        for (VariantInfo variant : variants) {
            count += variant.getQuestionOffsets().size();
        }
        return count;
    }

    /**
     * The same sections with at most the first maxVariants variants, each cut to its first
     * maxQuestions questions.
     */
    public ExamBody limit(int maxVariants, int maxQuestions) {
        ExamList limited = new ExamList();
        for (int i = 0; i < variants.size() && i < maxVariants; i++) {
            VariantInfo variant = variants.get(i);
            VariantInfo copy = new VariantInfo(variant.getName());
            int count = Math.min(maxQuestions, variant.getQuestionOffsets().size());
            copy.getQuestionOffsets().addAll(variant.getQuestionOffsets().subList(0, count));
            limited.add(copy);
        }
        return new ExamBody(sections, limited);
    }
}
