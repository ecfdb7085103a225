/*
 * Parses a compiled exam binary by walking one reader through its fields in a fixed order, so each
 * read step relies on the previous one leaving the cursor just past its data. verify checks the
 * length prefix, header and footer. readHeader reads texts, counts, flags and metadata, then the
 * section definitions, then each variant's questions. Questions read inside a testlet record their
 * start offset against it, so readResponse can reparse one question later and reattach the same
 * testlet.
 */
package unnamed;

import android.util.SparseArray;

import com.welritix.utilsdk.exam.image.AutoNamedImage;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.EnumSet;

/**
 * Reader for compiled exam binary.
 */
public class ExamParser extends ExamDocument {

    /**
     * Maps a question's start offset to the testlet it was read under; not the local
     * QuestionSetCollection variables of the same name.
     */
    private final SparseArray<Testlet> questionSets;
    /**
     * Set by readHeader and used later by readTestlet and readGroup, so the header must be parsed
     * before them.
     */
    private ExamMetadata metadata;
    private ExamReader reader;

    public ExamParser(File binary, boolean metadataOnly) {
        super(binary, metadataOnly);
        questionSets = new SparseArray<>();
    }

    /**
     * Wraps the superclass reader once and caches it, so every call here uses the same reader
     * object.
     */
    @Override
    protected PropertyReader getReader() {
        if (reader == null) {
            reader = new ExamReader(super.getReader());
        }
        return reader;
    }

    @Override
    public ExamLibraryType getType() {
        return ExamLibraryType.STANDARD;
    }

    /**
     * Each check runs only if the previous ones pass, and remaining() is taken after them; a
     * declared length of 100 passes only when 104 bytes remain then.
     */
    @Override
    public boolean verify() {
        try {
            getReader().mark(4);
            int length = getReader().readInt();
            getReader().rewind();

            return checkHeader()
                    && skipBytes(11)
                    && checkFooter()
                    && length == getReader().remaining() - 4;
        } catch (Exception ex) {
            // Any exception, such as reading past the end, rejects the file instead of
            // propagating.
            return false;
        }
    }

    @Override
    protected ExamInfo readHeader() {

        getReader().rewind();

        getReader().skipBytes(4);

        // Hook where subclasses can consume extra fields; the base class reads nothing.
        onHeaderRead();

        getReader().skipBytes(1);

        int position = getReader().position();
        String title;
        String description;
        try {
            title = getReader().readString();
            description = getReader().readString();
        } catch (Exception ex) {
            // Return to the texts' start and fall back to empty texts
            getReader().seek(position);
            // Parsing continues from wherever skipPadding leaves the reader, so this fallback must
            // land on the credits field.
            getReader().skipPadding(2);
            title = "";
            description = "";
        }

        int credits = getReader().readInt();
        int versions = getReader().readInt();

        getReader().skipValue();

        getReader().skipBytes(16);
        getReader().skipBytes(16);

        boolean syllabusDependent = getReader().readBoolean();

        boolean editing = getReader().readBoolean();
        // The extra value is present only when the editing flag is set; skipping it keeps later
        // fields aligned.
        if (editing) {
            getReader().skipValue();
        }

        getReader().skipValue();

        metadata = new ExamMetadata(getReader());

        // Holds the reader's current offset, taken before the next value is skipped, and is passed
        // to ExamInfo unchanged.
        int bodyLength = getReader().position();
        getReader().skipValue();

        // Sections are read before variants because readItems files grouped questions into them by
        // index.
        QuestionSetCollection questionSets = readFieldDefs();

        ExamList exams = readExams(questionSets);
        ExamBody body = new ExamBody(questionSets, exams);

        return new ExamInfo(this, body, credits, syllabusDependent, bodyLength,
                metadata, title, description, versions);
    }

    protected void onHeaderRead() {
    }

    @Override
    protected AnswerEditor readInstance(ExamInfo exam, int offset) {
        getReader().seek(offset);
        return new AnswerEditorImpl(getReader(), exam.getMetadata(), true);
    }

    /**
     * The offset must be a start position recorded by readItem. Unlike readItem, this reads with
     * the exam context and attaches the testlet registered there, or null outside testlets.
     */
    @Override
    protected BaseQuestion readResponse(ExamInfo exam, int questionset) {
        getReader().seek(questionset);
        int code = getReader().readType();
        int subtype = getReader().readInt();
        BaseQuestion instance = QuestionFactory.getInstance().create(
                ExamReader.class,
                code,
                questionset,
                subtype
        );
        instance.read(getReader(), exam);
        instance.setTestlet(getTestlet(questionset));
        return instance;
    }

    /**
     * Index 2 gives 0x41 + 2 = 'C', so "Exam C"; index 26 continues past 'Z' to '['.
     */
    protected ExamList readExams(QuestionSetCollection questionSets) {
        ExamList exams = new ExamList();

        int count = getReader().readInt();
        for (int i = 0; i < count; i++) {
            // Variants are lettered from 'A' onwards
            String name = String.format("Exam %s", (char) (0x41 + i));
            VariantInfo exam = new VariantInfo(name);

            getReader().skipBytes(1);

            readExamBody(questionSets, exam);

            exams.add(exam);
        }

        return exams;
    }

    /**
     * getType is always STANDARD here, so only overriding subclasses reach the other branches.
     */
    protected void readExamBody(QuestionSetCollection questionSets, VariantInfo variant) {
        if (getType() == ExamLibraryType.STANDARD) {
            readStandardQuestions(questionSets, variant);
        } else if (getType() == ExamLibraryType.CASE_STUDY) {
            readCaseStudy(questionSets, variant);
        } else {
            throw new IllegalStateException(String.format(
                    "Unknown exam type: %s.",
                    getType()
            ));
        }
    }

    /**
     * Each section is an item count followed by its name.
     */
    protected QuestionSetCollection readFieldDefs() {
        QuestionSetCollection questionSets = new QuestionSetCollection();
        int questionSetCount = getReader().readInt();
        for (int i = 0; i < questionSetCount; i++) {
            int itemsCount = getReader().readInt();
            String fieldName = getReader().readString();
            questionSets.add(new SectionInfo(fieldName, itemsCount));
        }
        return questionSets;
    }

    /**
     * Returns the count from the stream, including unsupported items, which are still read to
     * advance the cursor but stored nowhere. A grouped question whose section index finds no
     * section stays only in the variant.
     */
    protected int readItems(
            QuestionSetCollection questionSets,
            VariantInfo variant,
            Testlet set,
            int subject) {
        int itemsCount = getReader().readInt();
        for (int j = 0; j < itemsCount; j++) {
            BaseQuestion question = readItem(set, subject);
            if (question.getType() != QuestionType.UNSUPPORTED) {
                variant.add(question);
                if (question.isGrouped()) {
                    QuestionSet parent = questionSets.get(question.getSectionIndex());
                    if (parent != null) {
                        parent.add(question);
                    }
                }
            }
        }
        return itemsCount;
    }

    /**
     * The offset before the type code serves as both the testlet key and the factory position that
     * readResponse later seeks to.
     */
    protected BaseQuestion readItem(Testlet set, int subject) {
        int questionset = getReader().position();
        registerTestlet(set, questionset);
        int code = getReader().readType();
        int subtype = getReader().readInt();
        BaseQuestion question = QuestionFactory.getInstance().create(
                ExamReader.class,
                code,
                questionset,
                subtype
        );
        question.read(getReader());
        return question;
    }

    protected void registerTestlet(Testlet testlet, int position) {
        if (testlet != null) {
            questionSets.put(position, testlet);
        }
    }

    private void readStandardQuestions(QuestionSetCollection questionSets, VariantInfo variant) {
        readItems(questionSets, variant, null, 0);
    }

    /**
     * The testlet block is read while evaluating arguments, before readItems reads its count.
     * subject accumulates item counts, so sets of 3 and 5 items start at 0 and 3.
     */
    protected void readCaseStudy(QuestionSetCollection questionSets, VariantInfo variant) {
        int subject = 0;
        int setCount = getReader().readInt();
        for (int i = 0; i < setCount; i++) {
            QuestionSetType type = QuestionSetType.fromCode(getReader().readType());
            getReader().skipBytes(4);
            subject += readItems(
                    questionSets,
                    variant,
                    type == QuestionSetType.TESTLET ? readTestlet() : null,
                    subject
            );
        }
    }

    /**
     * Layout: name, exhibit count, exhibits or one skipped value, header editor, then top-level
     * groups.
     */
    protected Testlet readTestlet() {
        String name = getReader().readString();
        int count = getReader().readInt();
        EntityHolder holder = new EntityHolder();
        if (count == 0) {
            getReader().skipValue();
        } else {
            // Built through wrapReader so subclasses pick the reader class; each exhibit is a
            // name, one skipped byte and image bytes.
            PropertyReader property = wrapReader(
                    new StreamPropertyReader(getReader().getStream())
            );
            for (int i = 0; i < count; i++) {
                String exhibitName = property.readName();
                property.skipBytes(1);
                AutoNamedImage image = new AutoNamedImage(property.readBytes());
                holder.add(new Exhibit(exhibitName, image));
            }
        }

        AnswerEditorImpl header = new AnswerEditorImpl(getReader(), metadata, true);
        Testlet testlet = new Testlet(name, header, holder);

        int diagramGroups = getReader().readInt();
        for (int j = 0; j < diagramGroups; j++) {
            testlet.getChapters().add(readGroup());
        }

        return testlet;
    }

    private ImageNode readGroup() {
        String description = getReader().readString();

        int count = getReader().readInt();
        if (count == 0) {
            // A group without children holds its own data
            AnswerEditorImpl data = new AnswerEditorImpl(getReader(), metadata, true);
            return new ImageNode(description, data);
        } else {
            ImageNode grouping = new ImageNode(description);
            for (int i = 0; i < count; i++) {
                grouping.getChildren().add(readGroup());
            }
            return grouping;
        }
    }

    /**
     * Needs a public constructor taking a PropertyReader; reflection failures become
     * RuntimeException.
     */
    protected PropertyReader wrapReader(PropertyReader reader) {
        try {
            Class<? extends PropertyReader> readerClass = getReaderClass();
            Constructor<? extends PropertyReader> constructor
                    = readerClass.getConstructor(PropertyReader.class);
            return constructor.newInstance(reader);
        } catch (InstantiationException
                | IllegalAccessException
                | NoSuchMethodException
                | InvocationTargetException ex) {
            throw new RuntimeException(ex);
        }
    }

    protected Class<? extends PropertyReader> getReaderClass() {
        return ExamReader.class;
    }

    protected void skipHeader() {
        getReader().skipValue();

        getReader().skipBytes(4);

        getReader().skipValue();

        getReader().skipValue();

        int fieldsCount = getReader().readInt();
        for (int i = 0; i < fieldsCount; i++) {
            skipGroup();
        }
    }

    /**
     * Walks readGroup's layout without building objects.
     */
    private void skipGroup() {
        getReader().skipValue();

        int fieldsCount = getReader().readInt();
        if (fieldsCount == 0) {
            getReader().skipValue();
        } else {
            for (int i = 0; i < fieldsCount; i++) {
                skipGroup();
            }
        }
    }

    public void setMetadata(ExamMetadata metadata) {
        this.metadata = metadata;
    }

    public ExamMetadata getMetadata() {
        return metadata;
    }

    protected Testlet getTestlet(int questionset) {
        return questionSets.get(questionset);
    }

    protected enum QuestionSetType {

        PLAIN(0x0),
        TESTLET(0x1);

        private static final SparseArray<QuestionSetType> byCode;

        static {
            byCode = new SparseArray<>();
            for (QuestionSetType item : EnumSet.allOf(QuestionSetType.class)) {
                byCode.put(item.code, item);
            }
        }

        private final int code;

        QuestionSetType(int code) {
            this.code = code;
        }

        /**
         * Unknown codes such as 2 throw IllegalStateException naming the code.
         */
        public static QuestionSetType fromCode(int code) {
            QuestionSetType result = byCode.get(code);
            if (result == null) {
                throw new IllegalStateException(String.format(
                        "Unknown question set type: %s.",
                        code
                ));
            } else {
                return result;
            }
        }
    }
}
