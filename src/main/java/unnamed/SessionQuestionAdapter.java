/*
 * Backs a list of one exam session's questions, either all of them or only marked, unanswered or
 * incorrect ones, depending on mode. getCount takes the filtered total from the DAO. getSortKey
 * maps a list position to the 1-based question number by scanning cached entities. getItem turns
 * that number into a 0-based key in the inherited entities cache and loads through the DAO on a
 * miss.
 */
package unnamed;

import android.content.Context;

import com.bradebex.vcesimulator.activity.QuestionActivity;
import com.bradebex.vcesimulator.database.DatabaseHelper;
import com.welritix.utilsdk.database.model.SessionQuestionEntity;

public class SessionQuestionAdapter extends ReviewListAdapter {

    /**
     * Null or NORMAL lists every question in session order; the other modes filter.
     */
    private final QuestionActivity.Mode mode;

    public SessionQuestionAdapter(Context context, DatabaseHelper databaseHelper, ExamSession source, boolean withAnswer, QuestionActivity.Mode mode) {
        super(context, databaseHelper, source, withAnswer);
        this.mode = mode;
    }

    @Override
    public SessionQuestionEntity getItem(int position) {
        // getSortKey returns a 1-based number, so subtracting one gives the cache key; for
        // example, number 6 reads entry 5.
        SessionQuestionEntity entity = entities.get((int) (getSortKey(position) - 1));
        if (entity == null) {
            entity = loadEntity(databaseHelper, source, (int) (getSortKey(position) - 1));
            entities.put((int) (getSortKey(position) - 1), entity);
        }
        return entity;
    }

    // Maps a position in the filtered list to the 1-based question number in the session.
    @Override
    protected long getSortKey(int logicalPosition) {
        // Counts matching questions from index 0 and returns i + 1 at match number logicalPosition
        // + 1; for example, MARKED with marked indices 2 and 5 at position 1 returns 6. Each call
        // rescans from the start and loads any entity not yet cached.
        if (mode != null && mode != QuestionActivity.Mode.NORMAL) {
            if (mode == QuestionActivity.Mode.MARKED) {
                int count = 0;
                for (int i = 0; i < this.getSource().getQuestionCount(); i++) {
                    if (getCachedQuestion(i).isMarked()) {
                        count++;
                        if (count == (logicalPosition + 1)) {
                            return i + 1;
                        }
                    }
                }
            }
            if (mode == QuestionActivity.Mode.INCOMPLETED) {
                int count = 0;
                for (int i = 0; i < this.getSource().getQuestionCount(); i++) {
                    // A null getAnswersReal counts as incomplete.
                    if (getCachedQuestion(i).getAnswersReal() == null) {
                        count++;
                        if (count == (logicalPosition + 1)) {
                            return i + 1;
                        }
                    }
                }
            }
            if (mode == QuestionActivity.Mode.INCORRECT) {
                int count = 0;
                for (int i = 0; i < this.getSource().getQuestionCount(); i++) {
                    if (!getCachedQuestion(i).isCorrect()) {
                        count++;
                        if (count == (logicalPosition + 1)) {
                            return i + 1;
                        }
                    }
                }
            }
        }
        // Reached for null or NORMAL mode, and when fewer than logicalPosition + 1 questions
        // match, giving the unfiltered number.
        return logicalPosition + 1;
    }

    @Override
    protected SessionQuestionEntity loadEntity(DatabaseHelper helper, ExamSession source, int logicalPosition) {
        // Receives the 0-based cache key computed by getItem or getCachedQuestion.
        return helper.getStructureEntryQuestionLinkDao().getQuestion(source, logicalPosition);
    }

    /**
     * Looks up by raw 0-based index, unlike getItem, and caches what it loads so later scans reuse
     * it.
     */
    public SessionQuestionEntity getCachedQuestion(int position) {
        SessionQuestionEntity entity = entities.get(position);
        if (entity == null) {
            entity = loadEntity(databaseHelper, source, position);
            entities.put(position, entity);
        }
        return entity;
    }

    @Override
    public int getCount() {
        if (mode != null && mode != QuestionActivity.Mode.NORMAL) {
            if (mode == QuestionActivity.Mode.MARKED) {
                return getDatabaseHelper().getStructureEntryQuestionLinkDao().countMarkedQuestions(getSource());
            } else if (mode == QuestionActivity.Mode.INCOMPLETED) {
                return getDatabaseHelper().getStructureEntryQuestionLinkDao().countIncompletedQuestions(getSource());
            } else if (mode == QuestionActivity.Mode.INCORRECT) {
                return getDatabaseHelper().getStructureEntryQuestionLinkDao().countIncorrectQuestions(getSource());
            }

            // A mode that is neither NORMAL nor one of the three filters counts every question.
            return getSource().getQuestionCount();
        }
        return getSource().getQuestionCount();
    }
}
