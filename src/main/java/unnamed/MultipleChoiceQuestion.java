package unnamed;

/**
 * A choice question where any number of answers may be checked.
 */
public class MultipleChoiceQuestion extends ChoiceQuestion {

    @Override
    public QuestionType getType() {
        return QuestionType.MULTIPLE_CHOICE;
    }
}
