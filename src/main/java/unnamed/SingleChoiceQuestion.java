package unnamed;

/**
 * A choice question with one answer to check.
 */
public class SingleChoiceQuestion extends ChoiceQuestion {

    @Override
    public QuestionType getType() {
        return QuestionType.SINGLE_CHOICE;
    }
}
