/*
 * ORMLite-mapped row of the sessions_questions table, recording one question as it appears in one
 * session of one exam library item. Besides the three id links, it keeps the question type,
 * correct, marked and explanation-visible flags, and two answer strings. setAnswers writes both
 * answer columns at once, while setAnswersNotReal and setAnswersReal each write only one, so the
 * two values can differ after the latter are used.
 */
package com.welritix.utilsdk.database.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import unnamed.QuestionType;

@DatabaseTable(tableName = SessionQuestionEntity.TABLE_NAME)
public class SessionQuestionEntity extends BaseEntity {
    public static final String TABLE_NAME = "sessions_questions";

    public static final String FIELD_EXAM_LIBRARY_ITEM_ID = "exam_library_item_id";
    public static final String FIELD_SESSION_ID = "session_id";
    public static final String FIELD_QUESTION_ID = "question_id";
    public static final String FIELD_TYPE = "type";
    public static final String FIELD_IS_CORRECT = "is_correct";
    public static final String FIELD_IS_MARKED = "is_marked";
    public static final String FIELD_IS_EXPLANATION_VISIBLE = "is_explanation_visible";
    public static final String FIELD_ANSWERS = "answers";
    public static final String FIELD_ANSWERS_REAL = "answers_real";

    /**
     * All three link ids are required; the exam and question ids are copied from entities by
     * setExamLibraryItem and setQuestion, and the session id is set directly.
     */
    @DatabaseField(columnName = FIELD_EXAM_LIBRARY_ITEM_ID, canBeNull = false)
    private Long examLibraryItemId;

    @DatabaseField(columnName = FIELD_SESSION_ID, canBeNull = false)
    private Long sessionId;

    @DatabaseField(columnName = FIELD_QUESTION_ID, canBeNull = false)
    private Long questionId;

    /**
     * Stores QuestionType.getId() on this row, so the type can be read without loading the
     * QuestionEntity.
     */
    @DatabaseField(columnName = FIELD_TYPE)
    private int type;

    @DatabaseField(columnName = FIELD_IS_CORRECT)
    private boolean isCorrect;

    @DatabaseField(columnName = FIELD_IS_MARKED)
    private boolean isMarked;

    @DatabaseField(columnName = FIELD_IS_EXPLANATION_VISIBLE)
    private boolean isExplanationVisible;

    /**
     * answers and answers_real start equal after setAnswers; only setAnswersNotReal changes
     * answers alone.
     */
    @DatabaseField(columnName = FIELD_ANSWERS)
    private String answers;

    /**
     * Changed on its own only through setAnswersReal; otherwise it follows setAnswers.
     */
    @DatabaseField(columnName = FIELD_ANSWERS_REAL)
    private String answers_real;

    public String getAnswers() {
        return answers;
    }

    public String getAnswersReal() {
        return answers_real;
    }

    public Long getExamLibraryItemId() {
        return examLibraryItemId;
    }

    public Long getQuestionId() {
        return questionId;
    }

    public Long getSessionId() {
        return sessionId;
    }

    public QuestionType getType() {
        return QuestionType.fromId(type);
    }

    public boolean isCorrect() {
        return isCorrect;
    }

    public boolean isExplanationVisible() {
        return isExplanationVisible;
    }

    public boolean isMarked() {
        return isMarked;
    }

    /**
     * Writes the same string to both columns, e.g. setAnswers("a") leaves answers = "a" and
     * answers_real = "a".
     */
    public void setAnswers(String answers) {
        this.answers = answers;
        this.answers_real = answers;
    }

    /**
     * Leaves answers_real untouched, so after setAnswers("a") then setAnswersNotReal("b") the row
     * holds answers = "b" and answers_real = "a".
     */
    public void setAnswersNotReal(String answers) {
        this.answers = answers;
    }

    /**
     * Leaves answers untouched, which is the opposite of setAnswersNotReal.
     */
    public void setAnswersReal(String answers_real) {
        this.answers_real = answers_real;
    }

    public void setCorrect(boolean correct) {
        isCorrect = correct;
    }

    /**
     * A null argument throws NullPointerException; setQuestion has the same rule.
     */
    public void setExamLibraryItem(ExamLibraryEntity examLibraryItem) {
        this.setExamLibraryItemId(examLibraryItem.getId());
    }

    public void setExamLibraryItemId(Long examLibraryItemId) {
        this.examLibraryItemId = examLibraryItemId;
    }

    public void setExplanationVisible(boolean explanationVisible) {
        isExplanationVisible = explanationVisible;
    }

    public void setMarked(boolean marked) {
        isMarked = marked;
    }

    public void setQuestion(QuestionEntity question) {
        this.setQuestionId(question.getId());
    }

    public void setQuestionId(Long questionId) {
        this.questionId = questionId;
    }

    public void setSessionId(Long sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * Stores only the enum's id; a null type throws NullPointerException.
     */
    public void setType(QuestionType type) {
        this.type = type.getId();
    }

    @Override
    public String toString() {
        // Unlike QuestionEntity, both answer strings are printed in full rather than as lengths.
        return new ToStringHelper(this)
                .appendSuper(super.toString())
                .addObject(FIELD_EXAM_LIBRARY_ITEM_ID, this.examLibraryItemId)
                .addObject(FIELD_SESSION_ID, this.sessionId)
                .addObject(FIELD_QUESTION_ID, this.questionId)
                .addInt(FIELD_TYPE, this.type)
                .addBoolean(FIELD_IS_CORRECT, this.isCorrect)
                .addBoolean(FIELD_IS_MARKED, this.isMarked)
                .addBoolean(FIELD_IS_EXPLANATION_VISIBLE, this.isExplanationVisible)
                .addObject(FIELD_ANSWERS, this.answers)
                .addObject(FIELD_ANSWERS_REAL, this.answers_real)
                .toString();
    }
}
