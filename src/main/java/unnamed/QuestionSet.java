package unnamed;

/**
 * A group that questions join while the exam is read.
 */
public interface QuestionSet {

    void add(BaseQuestion question);
}
