package unnamed;

/**
 * One answer of a choice question: its text, whether it is correct, and whether the user checked
 * it. The letter follows the order the answers are shown in.
 */
public class ChoiceAnswer {

    private final int originalIndex;
    private final QuestionText content;
    private final boolean correct;
    private boolean checked;
    private String letter;

    public ChoiceAnswer(int originalIndex, QuestionText content, boolean correct) {
        this.originalIndex = originalIndex;
        this.content = content;
        this.correct = correct;
    }

    /**
     * The answer's position in the exam file, which stored answers are keyed by.
     */
    public int getOriginalIndex() {
        return originalIndex;
    }

    public QuestionText getContent() {
        return content;
    }

    public boolean isCorrect() {
        return correct;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void toggle() {
        this.checked = !this.checked;
    }

    public String getLetter() {
        return letter;
    }

    void setLetter(String letter) {
        this.letter = letter;
    }
}
