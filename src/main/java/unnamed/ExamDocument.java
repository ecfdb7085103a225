package unnamed;

import android.content.Context;

import java.io.File;
import java.lang.reflect.Constructor;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * An exam file opened for reading.
 * <p>
 * File layout: the length (an int value), the header and body that the subclass reads (see
 * ExamParser), the type byte ({@link ExamLibraryType#getId()}) and the int32 {@link #FOOTER}. The
 * length counts the bytes between the length value and the footer.
 * <p>
 * A limited document (no full access) loads the demo part only: the first {@link #DEMO_VARIANTS}
 * variants with their first {@link #DEMO_QUESTIONS} questions each.
 */
public abstract class ExamDocument {

    public static final int FOOTER = 0x21454356;
    public static final int DEMO_VARIANTS = 3;
    public static final int DEMO_QUESTIONS = 5;

    private final File file;
    private final boolean limited;
    private PropertyReader reader;
    private Boolean valid;
    private int bodyStart;
    private ExamInfo fullInfo;
    private ExamInfo examInfo;

    public ExamDocument(File file, boolean limited) {
        this.file = file;
        this.limited = limited;
    }

    /**
     * Documents are found by trying each kind in turn (see ExamLoader).
     */
    public static class Loader {

        private final Context context;
        private final List<Class<? extends ExamDocument>> documentTypes;

        public Loader(Context context, List<Class<? extends ExamDocument>> documentTypes) {
            this.context = context.getApplicationContext();
            this.documentTypes = Collections.unmodifiableList(documentTypes);
        }

        public Context getContext() {
            return context;
        }

        public List<Class<? extends ExamDocument>> getDocumentTypes() {
            return documentTypes;
        }

        public ExamDocument open(Class<? extends ExamDocument> type, File file, boolean limited) {
            try {
                Constructor<? extends ExamDocument> constructor = type.getConstructor(File.class, boolean.class);
                return constructor.newInstance(file, limited);
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * A loader for the exam kinds the app reads. It also sets where exam images are kept.
     */
    public static Loader createLoader(Context context) {
        BitmapEncoder.init(context);
        return new Loader(context, Arrays.<Class<? extends ExamDocument>>asList(ExamParser.class, CaseStudyStore.class));
    }

    protected PropertyReader getReader() {
        if (reader == null) {
            reader = new StreamPropertyReader(new DataSource(file));
        }
        return reader;
    }

    /**
     * Reads the length value at the start; true when it is a positive length.
     */
    protected boolean checkHeader() {
        boolean found = getReader().readInt() > 0;
        bodyStart = getReader().position();
        return found;
    }

    /**
     * Checks the type byte and the footer at the end of the file (true when both are this
     * document's), then places the reader just after the length value, so that remaining() - 4 is
     * what the length value must say.
     */
    protected boolean checkFooter() {
        int length = getReader().getStream().length();
        getReader().seek(length - 5);
        boolean found = getReader().readByte() == getType().getId() && getReader().readInt32() == FOOTER;
        getReader().seek(bodyStart);
        return found;
    }

    /**
     * False when fewer bytes remain.
     */
    protected boolean skipBytes(int count) {
        if (getReader().remaining() < count) {
            return false;
        }
        getReader().skipBytes(count);
        return true;
    }

    public File getFile() {
        return file;
    }

    public boolean isLimited() {
        return limited;
    }

    public abstract ExamLibraryType getType();

    public abstract boolean verify();

    protected abstract ExamInfo readHeader();

    protected abstract AnswerEditor readInstance(ExamInfo exam, int offset);

    protected abstract BaseQuestion readResponse(ExamInfo exam, int offset);

    /**
     * Whether the file passed verify(); checked once.
     */
    public boolean isValid() {
        if (valid == null) {
            valid = verify();
        }
        return valid;
    }

    public ExamInfo getExamInfo() {
        if (examInfo == null) {
            fullInfo = readHeader();
            examInfo = limited
                    ? fullInfo.withStructure(fullInfo.getStructure().limit(DEMO_VARIANTS, DEMO_QUESTIONS))
                    : fullInfo;
        }
        return examInfo;
    }

    public int getRealQuestionCount() {
        getExamInfo();
        return fullInfo.getStructure().getQuestionCount();
    }

    public int getLoadedQuestionCount() {
        return getExamInfo().getStructure().getQuestionCount();
    }

    public AnswerEditor loadDescription(ExamInfo exam) {
        return readInstance(exam, exam.getDescriptionOffset());
    }

    /**
     * The question at this offset read in full: its own data, then the parts every question has
     * (section, content, explanation, exhibits), then its answer picture where it has one.
     */
    public BaseQuestion getQuestion(ExamInfo exam, int offset) {
        BaseQuestion question = readResponse(exam, offset);
        getReader().seek(offset);
        getReader().readType();
        getReader().readInt();
        question.readCommon(getReader(), exam);
        question.renderImage();
        return question;
    }

    public void release() {
        if (reader != null) {
            reader.close();
            reader = null;
        }
    }
}
