package unnamed;

import com.bradebex.vcesimulator.database.DatabaseHelper;
import com.welritix.utilsdk.database.model.QuestionEntity;

/**
 * An item of a kind the app does not show. Its own values are one block, skipped; ExamParser
 * drops such items after reading them.
 */
public class UnsupportedQuestionReader extends BaseQuestion {

    public UnsupportedQuestionReader(Class<? extends PropertyReader> readerClass, int code, int offset, int subtype, int sectionIndex) {
        super(readerClass, code, offset, subtype, sectionIndex);
    }

    @Override
    public QuestionType getType() {
        return QuestionType.UNSUPPORTED;
    }

    @Override
    public void read(PropertyReader reader, ExamInfo examInfo) {
        super.read(reader, examInfo);
        reader.skipBlock();
    }

    @Override
    public void skip(PropertyReader reader) {
        super.skip(reader);
        reader.skipBlock();
    }

    @Override
    public void saveAnswers(DatabaseHelper databaseHelper, QuestionEntity entity) {
    }
}
