/*
 * ORMLite-mapped row of the exhibits table, tying a titled file to one question of one exam
 * library item. All four columns are required, and the two links are plain id columns that
 * setExamLibraryItem and setQuestion copy from entities.
 */
package com.welritix.utilsdk.database.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;


@DatabaseTable(tableName = ExhibitEntity.TABLE_NAME)
public class ExhibitEntity extends BaseEntity {
    public static final String TABLE_NAME = "exhibits";

    public static final String FIELD_EXAM_LIBRARY_ITEM_ID = "exam_library_item_id";
    public static final String FIELD_QUESTION_ID = "question_id";
    public static final String FIELD_TITLE = "title";
    public static final String FIELD_FILE_NAME = "file_name";

    /**
     * Holds the id of the ExamLibraryEntity row; kept alongside questionId so exhibits can be
     * selected per exam without a join.
     */
    @DatabaseField(columnName = FIELD_EXAM_LIBRARY_ITEM_ID, canBeNull = false)
    private Long examLibraryItemId;

    @DatabaseField(columnName = FIELD_QUESTION_ID, canBeNull = false)
    private Long questionId;

    @DatabaseField(columnName = FIELD_TITLE, canBeNull = false)
    private String title;

    @DatabaseField(columnName = FIELD_FILE_NAME, canBeNull = false)
    private String fileName;

    public Long getExamLibraryItemId() {
        return examLibraryItemId;
    }

    public String getFileName() {
        return fileName;
    }

    public Long getQuestionId() {
        return questionId;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Copies the entity's current id; a null entity throws NullPointerException, unlike
     * CategoryEntity.setParentCategory, which accepts null.
     */
    public void setExamLibraryItem(ExamLibraryEntity examLibraryItem) {
        this.setExamLibraryItemId(examLibraryItem.getId());
    }

    public void setExamLibraryItemId(Long examLibraryItemId) {
        this.examLibraryItemId = examLibraryItemId;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * Same rule as setExamLibraryItem: the question must not be null, and only its id at call time
     * is kept.
     */
    public void setQuestion(QuestionEntity question) {
        this.setQuestionId(question.getId());
    }

    public void setQuestionId(Long questionId) {
        this.questionId = questionId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        // Prints base fields, then both ids, title and file name under their column names.
        return new ToStringHelper(this)
                .appendSuper(super.toString())
                .addObject(FIELD_EXAM_LIBRARY_ITEM_ID, this.examLibraryItemId)
                .addObject(FIELD_QUESTION_ID, this.questionId)
                .addObject(FIELD_TITLE, this.title)
                .addObject(FIELD_FILE_NAME, this.fileName)
                .toString();
    }
}
