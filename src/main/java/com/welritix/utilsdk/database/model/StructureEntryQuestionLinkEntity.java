/*
 * ORMLite-mapped join row of the structure_entries_questions table, linking one structure entry to
 * one question within one exam library item. Each link also carries its own demo access flag,
 * separate from the flags stored on the entry and the question. The entry and question ids are
 * plain id columns filled directly or copied from entities.
 */
package com.welritix.utilsdk.database.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;


@DatabaseTable(tableName = StructureEntryQuestionLinkEntity.TABLE_NAME)
public class StructureEntryQuestionLinkEntity extends BaseEntity {
  public static final String TABLE_NAME = "structure_entries_questions";

  /**
   * The exam id is repeated on each link so links can be filtered per exam without joining the
   * other tables.
   */
  public static final String FIELD_EXAM_LIBRARY_ITEM_ID = "exam_library_item_id";
  public static final String FIELD_STRUCTURE_ENTRY_ID = "structure_entry_id";
  public static final String FIELD_QUESTION_ID = "question_id";
  public static final String FIELD_IS_ACCESSIBLE_IN_DEMO_VERSION = "is_accessible_in_demo_version";

  @DatabaseField(columnName = FIELD_EXAM_LIBRARY_ITEM_ID, canBeNull = false)
  private Long examLibraryItemId;

  /**
   * uniqueCombo on this and questionId makes the pair unique in tables ORMLite creates, so linking
   * the same question to the same entry twice fails on insert.
   */
  @DatabaseField(columnName = FIELD_STRUCTURE_ENTRY_ID, uniqueCombo = true, canBeNull = false)
  private Long structureEntryId;

  /**
   * Second half of the unique pair; one question may still be linked to several different entries.
   */
  @DatabaseField(columnName = FIELD_QUESTION_ID, uniqueCombo = true, canBeNull = false)
  private Long questionId;

  /**
   * Stored per link, so the same question can have different demo access in different entries.
   */
  @DatabaseField(columnName = FIELD_IS_ACCESSIBLE_IN_DEMO_VERSION)
  private boolean isAccessibleInDemoVersion;

  public Long getExamLibraryItemId() {
    return examLibraryItemId;
  }

  public Long getQuestionId() {
    return questionId;
  }

  public Long getStructureEntryId() {
    return structureEntryId;
  }

  public boolean isAccessibleInDemoVersion() {
    return isAccessibleInDemoVersion;
  }

  public void setAccessibleInDemoVersion(boolean accessibleInDemoVersion) {
    isAccessibleInDemoVersion = accessibleInDemoVersion;
  }

  /**
   * A null argument throws NullPointerException here, in setQuestion and in setStructureEntry;
   * each keeps only the id current at call time.
   */
  public void setExamLibraryItem(ExamLibraryEntity examLibraryItem) {
    this.setExamLibraryItemId(examLibraryItem.getId());
  }

  public void setExamLibraryItemId(Long examLibraryItemId) {
    this.examLibraryItemId = examLibraryItemId;
  }

  public void setQuestion(QuestionEntity question) {
    this.setQuestionId(question.getId());
  }

  public void setQuestionId(Long questionId) {
    this.questionId = questionId;
  }

  public void setStructureEntry(StructureEntryEntity structureEntry) {
    this.setStructureEntryId(structureEntry.getId());
  }

  public void setStructureEntryId(Long structureEntryId) {
    this.structureEntryId = structureEntryId;
  }

  @Override
  public String toString() {
    // Prints base fields, exam id, demo flag, then the entry and question ids.
    return new ToStringHelper(this)
               .appendSuper(super.toString())
               .addObject(FIELD_EXAM_LIBRARY_ITEM_ID, this.examLibraryItemId)
               .addBoolean(FIELD_IS_ACCESSIBLE_IN_DEMO_VERSION, this.isAccessibleInDemoVersion)
               .addObject(FIELD_STRUCTURE_ENTRY_ID, this.structureEntryId)
               .addObject(FIELD_QUESTION_ID, this.questionId)
               .toString();
  }
}
