/*
 * Reads a choice question's own block after the shared fields and keeps two lists that share an
 * index: each answer's editor and whether that answer is correct. It later writes both lists to
 * the question row as JSON. read must run before getAnswers, getCorrectCount or saveAnswers, since
 * all of them walk the lists that read fills.
 */
package unnamed;

import com.bradebex.vcesimulator.database.DatabaseHelper;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.welritix.utilsdk.database.model.QuestionEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Single and multiple choice. Own values (one block): whether answers may be shuffled, the answer
 * count, then per answer its text (rich text) and whether it is correct. Stored as
 * {"answers": [{"content", "isCorrect"}], "allowShuffleAnswers"}.
 */
public abstract class ChoiceQuestionReader extends BaseQuestion {

    private final List<AnswerEditor> answers = new ArrayList<>();
    private final List<Boolean> correct = new ArrayList<>();
    private boolean allowShuffleAnswers;

    protected ChoiceQuestionReader(Class<? extends PropertyReader> readerClass, int code, int offset, int subtype, int sectionIndex) {
        super(readerClass, code, offset, subtype, sectionIndex);
    }

    @Override
    public void read(PropertyReader reader, ExamInfo examInfo) {
        super.read(reader, examInfo);
        // The block is taken whole as one data item and parsed by a fresh reader over its bytes,
        // so the outer reader moves past it in one step.
        PropertyReader data = createReader(new DataSource(reader.readData()));
        allowShuffleAnswers = data.readBoolean();
        int count = data.readInt();
        for (int i = 0; i < count; i++) {
            // The editor is built from data before the flag is read, which matches the stored
            // per-answer order of text first, then correctness.
            answers.add(new AnswerEditorImpl(data, examInfo.getMetadata(), true));
            correct.add(data.readBoolean());
        }
    }

    @Override
    public void skip(PropertyReader reader) {
        super.skip(reader);
        // Mirrors read: the shared part first, then the whole own block in one skip without
        // parsing it.
        reader.skipBlock();
    }

    public List<AnswerEditor> getAnswers() {
        return answers;
    }

    /**
     * Counts the true flags; for example, flags [true, false, true] give 2, and a question with no
     * answers gives 0.
     */
    public int getCorrectCount() {
        int count = 0;
        for (Boolean value : correct) {
            if (value) {
                count++;
            }
        }
        return count;
    }

    @Override
    public void saveAnswers(DatabaseHelper databaseHelper, QuestionEntity entity) {
        JsonArray answersJson = new JsonArray();
        for (int i = 0; i < answers.size(); i++) {
            // Each answer's images are saved before its text goes into the JSON, and they follow
            // the same index as the correctness flags.
            BitmapEncoder.saveImages(answers.get(i).getImages());
            JsonObject answer = new JsonObject();
            answer.addProperty("content", answers.get(i).getText());
            answer.addProperty("isCorrect", correct.get(i));
            answersJson.add(answer);
        }
        JsonObject json = new JsonObject();
        json.add("answers", answersJson);
        json.addProperty("allowShuffleAnswers", allowShuffleAnswers);
        entity.setAnswers(json.toString());
    }
}
