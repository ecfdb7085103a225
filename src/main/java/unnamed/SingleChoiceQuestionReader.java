/*
 * Passes its constructor values unchanged to ChoiceQuestionReader and only reports single choice
 * as its type; the parent does all the reading.
 */
package unnamed;

/**
 * A choice question with one correct answer.
 */
public class SingleChoiceQuestionReader extends ChoiceQuestionReader {

    public SingleChoiceQuestionReader(Class<? extends PropertyReader> readerClass, int code, int offset, int subtype, int sectionIndex) {
        super(readerClass, code, offset, subtype, sectionIndex);
    }

    @Override
    public QuestionType getType() {
        return QuestionType.SINGLE_CHOICE;
    }
}
