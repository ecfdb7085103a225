/*
 * ORMLite-mapped row of the questions table: one question of an exam library item, with its
 * position, type, demo access flag, text content, explanation, answers and optional extras. It
 * links to its exam through exam_library_item_id and optionally to a testlet, both as plain id
 * columns filled by setters that take entities. The type is stored as QuestionType's int id.
 * ExhibitEntity rows point back here through their question_id, and hasExhibits is a separate flag
 * stored on this row.
 */
package com.welritix.utilsdk.database.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import unnamed.QuestionType;

@DatabaseTable(tableName = QuestionEntity.TABLE_NAME)
public class QuestionEntity extends BaseEntity {
    public static final String TABLE_NAME = "questions";

    public static final String FIELD_EXAM_LIBRARY_ITEM_ID = "exam_library_item_id";
    public static final String FIELD_TESTLET_ID = "testlet_id";
    public static final String FIELD_OFFSET = "offset";
    public static final String FIELD_IS_ACCESSIBLE_IN_DEMO_VERSION = "is_accessible_in_demo_version";
    public static final String FIELD_TYPE = "type";
    public static final String FIELD_CONTENT = "content";
    public static final String FIELD_EXPLANATION = "explanation";
    public static final String FIELD_ANSWERS = "answers";
    public static final String FIELD_EXTRAS = "extras";
    public static final String FIELD_HAS_EXHIBITS = "has_exhibits";

    @DatabaseField(columnName = FIELD_EXAM_LIBRARY_ITEM_ID, canBeNull = false)
    private Long examLibraryItemId;

    /**
     * Nullable; null means the question belongs to no testlet.
     */
    @DatabaseField(columnName = FIELD_TESTLET_ID)
    private Long testletId;

    /**
     * Plain int column; its meaning as a position comes from the setter's callers.
     */
    @DatabaseField(columnName = FIELD_OFFSET)
    private int offset;

    @DatabaseField(columnName = FIELD_IS_ACCESSIBLE_IN_DEMO_VERSION)
    private boolean isAccessibleInDemoVersion;

    /**
     * Holds QuestionType.getId(); getType maps it back through QuestionType.fromId, and the
     * default is 0 until setType runs.
     */
    @DatabaseField(columnName = FIELD_TYPE)
    private int type;

    /**
     * Content, explanation and answers are required columns and are kept as raw strings; their
     * inner format is decided by whoever writes them.
     */
    @DatabaseField(columnName = FIELD_CONTENT, canBeNull = false)
    private String content;

    @DatabaseField(columnName = FIELD_EXPLANATION, canBeNull = false)
    private String explanation;

    @DatabaseField(columnName = FIELD_ANSWERS, canBeNull = false)
    private String answers;

    /**
     * Only extras may be null among the text columns.
     */
    @DatabaseField(columnName = FIELD_EXTRAS)
    private String extras;

    /**
     * Stored independently of the exhibits table, so it must be set to match the ExhibitEntity
     * rows whose question_id is this row's id.
     */
    @DatabaseField(columnName = FIELD_HAS_EXHIBITS)
    private boolean hasExhibits;

    public String getAnswers() {
        return answers;
    }

    public String getContent() {
        return content;
    }

    public Long getExamLibraryItemId() {
        return examLibraryItemId;
    }

    public String getExplanation() {
        return explanation;
    }

    public String getExtras() {
        return extras;
    }

    public int getOffset() {
        return offset;
    }

    public Long getTestletId() {
        return testletId;
    }

    public QuestionType getType() {
        return QuestionType.fromId(type);
    }

    public boolean hasExhibits() {
        return hasExhibits;
    }

    public boolean isAccessibleInDemoVersion() {
        return isAccessibleInDemoVersion;
    }

    public void setAccessibleInDemoVersion(boolean accessibleInDemoVersion) {
        isAccessibleInDemoVersion = accessibleInDemoVersion;
    }

    public void setAnswers(String answers) {
        this.answers = answers;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * A null exam library item throws NullPointerException; only its id at call time is kept.
     */
    public void setExamLibraryItem(ExamLibraryEntity examLibraryItem) {
        this.setExamLibraryItemId(examLibraryItem.getId());
    }

    public void setExamLibraryItemId(Long examLibraryItemId) {
        this.examLibraryItemId = examLibraryItemId;
    }

    public void setExplanation(String explanation) {
        this.explanation = explanation;
    }

    public void setExtras(String extras) {
        this.extras = extras;
    }

    public void setHasExhibits(boolean hasExhibits) {
        this.hasExhibits = hasExhibits;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    /**
     * Accepts null and then clears the testlet link, unlike setExamLibraryItem.
     */
    public void setTestlet(TestletEntity testlet) {
        this.setTestletId(testlet == null ? null : testlet.getId());
    }

    public void setTestletId(Long testletId) {
        this.testletId = testletId;
    }

    /**
     * Stores only the enum's id; a null type throws NullPointerException.
     */
    public void setType(QuestionType type) {
        this.type = type.getId();
    }

    @Override
    public String toString() {
        // Text columns are logged only by length; content, explanation and answers must be
        // non-null here because their length is read without a check, while a null extras counts
        // as 0.
        return new ToStringHelper(this)
                .appendSuper(super.toString())
                .addObject(FIELD_EXAM_LIBRARY_ITEM_ID, this.examLibraryItemId)
                .addObject(FIELD_TESTLET_ID, this.testletId)
                .addInt(FIELD_OFFSET, this.offset)
                .addBoolean(FIELD_IS_ACCESSIBLE_IN_DEMO_VERSION, this.isAccessibleInDemoVersion)
                .addInt(FIELD_TYPE, this.type)
                .addBoolean(FIELD_HAS_EXHIBITS, this.hasExhibits)
                .addInt("content_length", this.content.length())
                .addInt("explanation_length", this.explanation.length())
                .addInt("answers_length", this.answers.length())
                .addInt("extras_length", this.extras == null ? 0 : this.extras.length())
                .toString();
    }
}
