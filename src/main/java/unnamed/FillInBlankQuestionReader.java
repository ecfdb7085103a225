/*
 * Reads a fill-in-the-blank question's own values from the exam file and stores them as JSON on
 * the question row. read first lets the base class read the common fields, then reads this
 * question's block through a separate reader. skip must pass over the same data as read: the
 * common fields, then that single block. saveAnswers writes out whatever read collected, so it
 * must be called after read.
 */
package unnamed;

import com.bradebex.vcesimulator.database.DatabaseHelper;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.welritix.utilsdk.database.model.QuestionEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Fill in the blank. Own values (one block): case sensitive, ignore repeated spaces, trim the
 * response, then the accepted answers. Stored as FillInBlankQuestion.load reads it.
 */
public class FillInBlankQuestionReader extends BaseQuestion {

    /**
     * read appends to this list and never clears it, so reading into the same object twice would
     * double the answers.
     */
    private final List<String> answers = new ArrayList<>();
    private boolean caseSensitive;
    private boolean ignoreMultipleSpaces;
    private boolean trimResponse;

    public FillInBlankQuestionReader(Class<? extends PropertyReader> readerClass, int code, int offset, int subtype, int sectionIndex) {
        super(readerClass, code, offset, subtype, sectionIndex);
    }

    @Override
    public QuestionType getType() {
        return QuestionType.FILL_IN_THE_BLANK;
    }

    @Override
    public void read(PropertyReader reader, ExamInfo examInfo) {
        super.read(reader, examInfo);
        // The block is taken whole with readData and parsed by its own reader, so the outer reader
        // has moved past all of it before any flag is read.
        PropertyReader data = createReader(new DataSource(reader.readData()));
        caseSensitive = data.readBoolean();
        ignoreMultipleSpaces = data.readBoolean();
        trimResponse = data.readBoolean();
        // The three flags come before the count. With a count of 0 the list stays empty, and
        // saveAnswers then stores "answers": [].
        int count = data.readInt();
        for (int i = 0; i < count; i++) {
            answers.add(data.readString());
        }
    }

    @Override
    public void skip(PropertyReader reader) {
        super.skip(reader);
        // Skips the block that read would parse with createReader, without looking inside it.
        reader.skipBlock();
    }

    @Override
    public void saveAnswers(DatabaseHelper databaseHelper, QuestionEntity entity) {
        JsonArray answersJson = new JsonArray();
        for (String answer : answers) {
            answersJson.add(answer);
        }
        // These key names are the ones the stored row is later read with; renaming one breaks
        // loading of rows already saved.
        JsonObject json = new JsonObject();
        json.add("answers", answersJson);
        json.addProperty("isCaseSensitive", caseSensitive);
        json.addProperty("shouldIgnoreMultipleSpaces", ignoreMultipleSpaces);
        json.addProperty("shouldTrimUserResponse", trimResponse);
        entity.setAnswers(json.toString());
    }
}
