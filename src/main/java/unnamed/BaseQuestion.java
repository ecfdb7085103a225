package unnamed;

import com.bradebex.vcesimulator.database.DatabaseHelper;
import com.welritix.utilsdk.database.model.QuestionEntity;
import com.welritix.utilsdk.exam.image.AutoNamedImage;

import java.lang.reflect.Constructor;

/**
 * A question read from an exam file.
 * <p>
 * An item is its kind byte and subtype (read by the document), then {@link #COMMON_VALUES}
 * values every question has: the section index ({@link #NO_SECTION} for none), the content and
 * the explanation (rich texts, see AnswerEditorImpl) and the exhibits block (a count, then per
 * exhibit a name, one byte and the image bytes). The kind's own values follow.
 * <p>
 * While the exam's structure is read, {@link #read(PropertyReader)} takes the section index and
 * skips the rest. A question is read in full later, by its offset, through
 * ExamDocument.getQuestion: {@link #read(PropertyReader, ExamInfo)} for the kind's values (which
 * starts by skipping the common ones), then {@link #readCommon}, then {@link #renderImage()}.
 */
public abstract class BaseQuestion {

    public static final int COMMON_VALUES = 4;
    public static final int NO_SECTION = -1;

    private final Class<? extends PropertyReader> readerClass;
    private final int code;
    private final int offset;
    private final int subtype;
    private int sectionIndex;
    private AnswerEditor content;
    private AnswerEditor explanation;
    private final EntityHolder exhibits = new EntityHolder();
    private Testlet testlet;

    protected BaseQuestion(Class<? extends PropertyReader> readerClass, int code, int offset, int subtype, int sectionIndex) {
        this.readerClass = readerClass;
        this.code = code;
        this.offset = offset;
        this.subtype = subtype;
        this.sectionIndex = sectionIndex;
    }

    public abstract QuestionType getType();

    public int getCode() {
        return code;
    }

    public int getOffset() {
        return offset;
    }

    public int getSubtype() {
        return subtype;
    }

    public int getSectionIndex() {
        return sectionIndex;
    }

    public boolean isGrouped() {
        return sectionIndex != NO_SECTION;
    }

    /**
     * Reads the section index and skips the rest of the item.
     */
    public void read(PropertyReader reader) {
        int start = reader.position();
        sectionIndex = reader.readInt();
        reader.seek(start);
        skip(reader);
    }

    /**
     * Reads the kind's own values; the common ones are skipped here (see readCommon).
     */
    public void read(PropertyReader reader, ExamInfo examInfo) {
        reader.skipValues(COMMON_VALUES);
    }

    /**
     * Skips the whole item after its kind and subtype.
     */
    public void skip(PropertyReader reader) {
        reader.skipValues(COMMON_VALUES);
    }

    /**
     * Reads the values every question has.
     */
    public void readCommon(PropertyReader reader, ExamInfo examInfo) {
        sectionIndex = reader.readInt();
        content = new AnswerEditorImpl(reader, examInfo.getMetadata(), true);
        explanation = new AnswerEditorImpl(reader, examInfo.getMetadata(), true);
        PropertyReader exhibitReader = createReader(new DataSource(reader.readData()));
        if (exhibitReader.remaining() > 0) {
            int count = exhibitReader.readInt();
            for (int i = 0; i < count; i++) {
                String title = exhibitReader.readName();
                exhibitReader.skipBytes(1);
                exhibits.addItem(new Exhibit(title, new AutoNamedImage(exhibitReader.readBytes())));
            }
        }
    }

    /**
     * Draws the correct answer of an interactive question in front of the explanation. Other
     * kinds have nothing to draw.
     */
    public void renderImage() {
    }

    /**
     * Stores the kind's answers (as JSON) on the entity and saves the images they name.
     */
    public abstract void saveAnswers(DatabaseHelper databaseHelper, QuestionEntity entity);

    /**
     * A reader of the document's reader class over nested data.
     */
    protected PropertyReader createReader(DataSource source) {
        try {
            Constructor<? extends PropertyReader> constructor = readerClass.getConstructor(PropertyReader.class);
            return constructor.newInstance(new StreamPropertyReader(source));
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    public AnswerEditor getContent() {
        return content;
    }

    public AnswerEditor getExplanation() {
        return explanation;
    }

    /**
     * The text the answer picture goes into: the explanation.
     */
    public AnswerEditor getAnswerEditor() {
        return explanation;
    }

    public EntityHolder getExhibits() {
        return exhibits;
    }

    public boolean hasExhibits() {
        return !exhibits.isEmpty();
    }

    public Testlet getTestlet() {
        return testlet;
    }

    public void setTestlet(Testlet testlet) {
        this.testlet = testlet;
    }
}
