package unnamed;

/**
 * A choice question with any number of correct answers.
 */
public class MultipleChoiceQuestionReader extends ChoiceQuestionReader {

    public MultipleChoiceQuestionReader(Class<? extends PropertyReader> readerClass, int code, int offset, int subtype, int sectionIndex) {
        super(readerClass, code, offset, subtype, sectionIndex);
    }

    @Override
    public QuestionType getType() {
        return QuestionType.MULTIPLE_CHOICE;
    }
}
