/*
 * Maps one row of the exams table through ORMLite. Each persisted field is tied to a column by its
 * FIELD_ constant. canBeNull=false on the library item id makes the database refuse a row without
 * one. The setters that take an ExamLibraryEntity or CategoryEntity store only ids and the exam
 * name copied from them, so the row refers to those entities by id. The exam name and number
 * getters turn null into an empty string, and isStarted turns a null flag into false, so readers
 * need no null checks.
 */
package unnamed;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.welritix.utilsdk.database.model.BaseEntity;
import com.welritix.utilsdk.database.model.CategoryEntity;
import com.welritix.utilsdk.database.model.ExamLibraryEntity;
import com.welritix.utilsdk.database.model.ToStringHelper;

/**
 * An exam as the library shows it: one imported library item placed in a category (null = top
 * level) under a display name.
 */
@DatabaseTable(tableName = Exam.TABLE_NAME)
public class Exam extends BaseEntity {
    public static final String TABLE_NAME = "exams";

    public static final String FIELD_EXAM_LIBRARY_ITEM_ID = "exam_library_item_id";
    public static final String FIELD_CATEGORY_ID = "category_id";
    public static final String FIELD_DISPLAY_NAME = "display_name";
    public static final String FIELD_SIZE = "size";
    public static final String FIELD_REAL_FILE_NAME = "real_file_name";
    public static final String FIELD_TIME_WHEN_FILE_WAS_CREATED = "time_when_file_was_created";
    public static final String FIELD_TIME_OF_LAST_USAGE = "time_of_last_usage";
    public static final String FIELD_EXAM_NAME = "exam_name";
    public static final String FIELD_EXAM_NUM = "exam_num";
    public static final String FIELD_EXAM_WAS_STARTED = "exam_was_started";
    public static final String FIELD_IS_ACTIVE = "is_active";
    public static final String FIELD_IS_DUPLICATE_IGNORED = "is_duplicate_ignored";

    /**
     * Required column: inserting or updating a row whose library item id is null fails at the
     * database.
     */
    @DatabaseField(columnName = FIELD_EXAM_LIBRARY_ITEM_ID, canBeNull = false)
    private Long examLibraryItemId;

    /**
     * Nullable on purpose: a null category id means the exam sits at the top level of the library.
     */
    @DatabaseField(columnName = FIELD_CATEGORY_ID)
    private Long categoryId;

    @DatabaseField(columnName = FIELD_DISPLAY_NAME)
    private String name;

    @DatabaseField(columnName = FIELD_SIZE)
    private long size;

    @DatabaseField(columnName = FIELD_REAL_FILE_NAME)
    private String realFileName;

    /**
     * Stored as time_when_file_was_created and returned by getDateMillis, not by a getter named
     * after the field.
     */
    @DatabaseField(columnName = FIELD_TIME_WHEN_FILE_WAS_CREATED)
    private long createdAt;

    /**
     * Stored as time_of_last_usage and returned by getDurationMillis; it is a time of last use,
     * not a length of time.
     */
    @DatabaseField(columnName = FIELD_TIME_OF_LAST_USAGE)
    private long updatedAt;

    @DatabaseField(columnName = FIELD_EXAM_NAME)
    private String examName;

    @DatabaseField(columnName = FIELD_EXAM_NUM)
    private String examNumber;

    /**
     * A boxed Boolean, so the column can hold null; isStarted treats null the same as false.
     */
    @DatabaseField(columnName = FIELD_EXAM_WAS_STARTED)
    private Boolean started;

    /**
     * A freshly constructed exam is active; a row read back from the table gets whatever the
     * column holds.
     */
    @DatabaseField(columnName = FIELD_IS_ACTIVE)
    private boolean active = true;

    @DatabaseField(columnName = FIELD_IS_DUPLICATE_IGNORED)
    private boolean duplicateIgnored;

    public Long getExamLibraryItemId() {
        return examLibraryItemId;
    }

    public void setExamLibraryItemId(Long examLibraryItemId) {
        this.examLibraryItemId = examLibraryItemId;
    }

    /**
     * examLibraryItem must not be null; its id is kept, and its exam name for the "Exam name" sort.
     */
    public void setExamLibraryItem(ExamLibraryEntity examLibraryItem) {
        // Throws NullPointerException on a null item, because the entity's methods are called
        // directly.
        setExamLibraryItemId(examLibraryItem.getIdValue());
        setExamName(examLibraryItem.getExamName());
    }

    public Long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(Long categoryId) {
        this.categoryId = categoryId;
    }

    /**
     * A null category puts the exam at the top level.
     */
    public void setCategory(CategoryEntity category) {
        // A null category clears the id, so passing null moves an exam back to the top level.
        setCategoryId(category == null ? null : category.getIdValue());
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getExamName() {
        // A row whose exam_name column is null reads as "", so sorting or comparing names never
        // meets null.
        return examName == null ? "" : examName;
    }

    public void setExamName(String examName) {
        this.examName = examName;
    }

    public String getExamNumber() {
        // Same null-to-empty rule as getExamName.
        return examNumber == null ? "" : examNumber;
    }

    public void setExamNumber(String examNumber) {
        this.examNumber = examNumber;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getRealFileName() {
        return realFileName;
    }

    public void setRealFileName(String realFileName) {
        this.realFileName = realFileName;
    }

    /**
     * When the exam file was added (ms), the library's "date" sort key.
     */
    public long getDateMillis() {
        return createdAt;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    /**
     * When the exam was last opened (ms), the library's "last used" sort key.
     */
    public long getDurationMillis() {
        return updatedAt;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }

    /**
     * True once a session of the exam has been started.
     */
    public boolean isStarted() {
        // Only a stored true counts; both null and false give false.
        return started != null && started;
    }

    public void setStarted(Boolean started) {
        this.started = started;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isDuplicateIgnored() {
        return duplicateIgnored;
    }

    public void setDuplicateIgnored(boolean duplicateIgnored) {
        this.duplicateIgnored = duplicateIgnored;
    }

    @Override
    public String toString() {
        // Starts with the superclass's text, then adds every column under its column name, with
        // started and examName shown raw, null included.
        return new ToStringHelper(this)
                .appendSuper(super.toString())
                .addObject(FIELD_EXAM_LIBRARY_ITEM_ID, this.examLibraryItemId)
                .addObject(FIELD_CATEGORY_ID, this.categoryId)
                .addObject(FIELD_DISPLAY_NAME, this.name)
                .addLong(FIELD_SIZE, this.size)
                .addObject(FIELD_REAL_FILE_NAME, this.realFileName)
                .addLong(FIELD_TIME_WHEN_FILE_WAS_CREATED, this.createdAt)
                .addLong(FIELD_TIME_OF_LAST_USAGE, this.updatedAt)
                .addObject(FIELD_EXAM_NAME, this.examName)
                .addObject(FIELD_EXAM_NUM, this.examNumber)
                .addObject(FIELD_EXAM_WAS_STARTED, this.started)
                .addBoolean(FIELD_IS_ACTIVE, this.active)
                .addBoolean(FIELD_IS_DUPLICATE_IGNORED, this.duplicateIgnored)
                .toString();
    }
}
