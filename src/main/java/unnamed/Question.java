package unnamed;

import com.bradebex.vcesimulator.database.DatabaseHelper;
import com.welritix.utilsdk.database.model.QuestionEntity;
import com.welritix.utilsdk.database.model.SessionQuestionEntity;

/**
 * A question as a session shows and answers it. QuestionSessionLoader builds it: content,
 * explanation and exhibits first, then {@link #loadAnswers} from the question row, then
 * {@link #restoreAnswers} with the session row's stored answers. A change is written back through
 * {@link #saveStateTo} and scored with {@link #isCorrect}.
 */
public abstract class Question implements ExhibitHolder {

    private AnswerEditor content;
    private AnswerEditor explanation;
    private final EntityHolder exhibits = new EntityHolder();
    private Long testletId;

    public abstract QuestionType getType();

    /**
     * Whether the answer given is the right one.
     */
    public abstract boolean isCorrect();

    /**
     * Applies the answers stored on the session row (the kind's own format).
     */
    public abstract void restoreAnswers(String answers);

    /**
     * Stores the answer given on the session row, in the format restoreAnswers reads.
     */
    public abstract void saveStateTo(SessionQuestionEntity entity);

    /**
     * Reads what the question row holds besides its texts: the base keeps the testlet; kinds read
     * their answers JSON after calling this.
     */
    public void loadAnswers(DatabaseHelper databaseHelper, QuestionEntity entity) {
        this.testletId = entity.getTestletId();
    }

    public Long getTestletId() {
        return testletId;
    }

    public AnswerEditor getContent() {
        return content;
    }

    public void setContent(AnswerEditor content) {
        this.content = content;
    }

    public AnswerEditor getExplanation() {
        return explanation;
    }

    public void setExplanation(AnswerEditor explanation) {
        this.explanation = explanation;
    }

    @Override
    public EntityHolder getExhibits() {
        return exhibits;
    }

    public boolean hasExhibits() {
        return !exhibits.isEmpty();
    }
}
