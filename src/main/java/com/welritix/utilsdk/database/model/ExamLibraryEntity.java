/*
 * ORMLite-mapped row of the exam_library table describing one imported exam file: its type, hash,
 * CRC-32, size, original file name, question count, import state, display details, scoring, time
 * limit, three share strings and an encoded key. Question, exhibit and structure rows elsewhere
 * refer back to it through an exam_library_item_id column that holds this row's id. Enum-typed
 * values are stored as int ids and turned back into enums on read. The no-arg constructor sets
 * empty-string and true defaults that ORMLite overwrites when it fills a loaded row.
 */
package com.welritix.utilsdk.database.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import unnamed.ExamLibraryType;

@DatabaseTable(tableName = ExamLibraryEntity.TABLE_NAME)
public class ExamLibraryEntity extends BaseEntity {
    public static final String TABLE_NAME = "exam_library";

    public static final String FIELD_TYPE = "type";
    public static final String FIELD_HASH = "hash";
    public static final String FIELD_CRC32 = "crc32";
    public static final String FIELD_ORIGINAL_FILE_NAME = "original_file_name";
    public static final String FIELD_SIZE = "size";
    public static final String FIELD_REAL_QUESTION_COUNT = "real_question_count";
    public static final String FIELD_IS_IMPORT_COMPLETED = "is_import_completed";
    public static final String FIELD_DESCRIPTION = "description";
    public static final String FIELD_PASSING_SCORE = "passing_score";
    public static final String FIELD_ADDED_BY_GUEST = "added_by_not_registered_user";

    /**
     * Unlike the other constants, these two and the key constant put a field_ prefix in the actual
     * column name, so queries must use the constants rather than the bare words.
     */
    public static final String FIELD_EXAM_NAME = "field_exam_name";
    public static final String FIELD_EXAM_NUMBER = "field_exam_number";

    public static final String FIELD_TIME_LIMIT = "time_limit";
    public static final String FIELD_SHARE_URL = "share_url";
    public static final String FIELD_SHARE_DROPBOX_STRING = "share_dropbox_string";
    public static final String FIELD_SHARE_ONEDRIVE_STRING = "share_onedrive_string";
    public static final String FIELD_EXAM_KEY_ENCODED = "field_exam_key_encoded";

    /**
     * Holds ExamLibraryType.getId(); getType and setType convert between the id and the enum, and
     * the int default is 0 until setType is called.
     */
    @DatabaseField(columnName = FIELD_TYPE)
    private int type;

    /**
     * Required but not unique, so several rows may share the same hash value.
     */
    @DatabaseField(columnName = FIELD_HASH, unique = false, canBeNull = false)
    private String hash;

    @DatabaseField(columnName = FIELD_CRC32)
    private long crc32;

    @DatabaseField(columnName = FIELD_ORIGINAL_FILE_NAME, canBeNull = false)
    private String originalFileName;

    @DatabaseField(columnName = FIELD_SIZE)
    private long size;

    @DatabaseField(columnName = FIELD_REAL_QUESTION_COUNT)
    private long realQuestionCount;

    /**
     * Defaults to true in the constructor, so a new row counts as completed unless
     * setImportCompleted(false) is called.
     */
    @DatabaseField(columnName = FIELD_IS_IMPORT_COMPLETED)
    private boolean isImportCompleted;

    /**
     * Nullable; hasDescription reports whether it is set, and an empty string still counts as set.
     */
    @DatabaseField(columnName = FIELD_DESCRIPTION)
    private String description;

    @DatabaseField(columnName = FIELD_PASSING_SCORE)
    private int passingScore;
    /**
     * Defaults to true in the constructor.
     */
    @DatabaseField(columnName = FIELD_ADDED_BY_GUEST)
    private boolean addedByGuest;

    @DatabaseField(columnName = FIELD_EXAM_NAME)
    private String examName;

    @DatabaseField(columnName = FIELD_EXAM_NUMBER)
    private String examNumber;

    @DatabaseField(columnName = FIELD_TIME_LIMIT)
    private int timeLimit;

    /**
     * The three share columns allow null, but the constructor starts them as empty strings, so a
     * new object reports "" until a setter runs.
     */
    @DatabaseField(canBeNull = true, columnName = FIELD_SHARE_URL, unique = false)
    private String share_url;

    @DatabaseField(canBeNull = true, columnName = FIELD_SHARE_DROPBOX_STRING, unique = false)
    private String share_dropbox_string;

    @DatabaseField(canBeNull = true, columnName = FIELD_SHARE_ONEDRIVE_STRING, unique = false)
    private String share_onedrive_string;

    @DatabaseField(columnName = FIELD_EXAM_KEY_ENCODED)
    private String privateKeyEncoded;

    /**
     * ORMLite builds instances through this constructor before assigning column values, so a NULL
     * read from the database replaces these defaults; getExamName and getExamNumber still map null
     * to "", while the share and key getters return whatever is stored.
     */
    public ExamLibraryEntity() {
        this.share_url = "";
        this.share_dropbox_string = "";
        this.share_onedrive_string = "";
        this.isImportCompleted = true;
        this.addedByGuest = true;
        this.examName = "";
        this.examNumber = "";
        this.privateKeyEncoded = "";
    }

    public boolean getAddedByGuest() {
        return addedByGuest;
    }

    public long getCrc32() {
        return crc32;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Returns "" for a null name so callers need no null check; getExamNumber does the same.
     */
    public String getExamName() {
        return this.examName == null ? "" : this.examName;
    }

    public String getExamNumber() {
        return this.examNumber == null ? "" : this.examNumber;
    }

    public String getHash() {
        return hash;
    }

    public String getOriginalFileName() {
        return originalFileName;
    }

    public int getPassingScore() {
        return passingScore;
    }

    public String getPrivateKeyEncoded() { return this.privateKeyEncoded; }

    public long getRealQuestionCount() {
        return realQuestionCount;
    }

    public String getShareDropboxString() {
        return this.share_dropbox_string;
    }

    public String getShareOnedriveString() {
        return this.share_onedrive_string;
    }

    public String getShareUrl() {
        return this.share_url;
    }

    public long getSize() {
        return size;
    }

    public int getTimeLimit() {
        return this.timeLimit;
    }

    /**
     * Looks the stored int id up through ExamLibraryType.fromId each time it is called.
     */
    public ExamLibraryType getType() {
        return ExamLibraryType.fromId(type);
    }

    /**
     * True for any non-null description, including "".
     */
    public boolean hasDescription() {
        return this.description != null;
    }

    public boolean isImportCompleted() {
        return isImportCompleted;
    }

    public void setAddedByGuest(boolean addedByGuest) {
        this.addedByGuest = addedByGuest;
    }

    public void setCrc32(long crc32) {
        this.crc32 = crc32;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setExamName(String examName) {
        this.examName = examName;
    }

    public void setExamNumber(String examNumber) {
        this.examNumber = examNumber;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public void setImportCompleted(boolean importCompleted) {
        isImportCompleted = importCompleted;
    }

    public void setOriginalFileName(String originalFileName) {
        this.originalFileName = originalFileName;
    }

    public void setPassingScore(int passingScore) { this.passingScore = passingScore; }

    public void setPrivateKeyEncoded(String privateKeyEncoded) {
        this.privateKeyEncoded = privateKeyEncoded;
    }

    public void setRealQuestionCount(long realQuestionCount) {
        this.realQuestionCount = realQuestionCount;
    }

    public void setShareDropboxString(String share_dropbox_string) {
        this.share_dropbox_string = share_dropbox_string;
    }

    public void setShareOnedriveString(String share_onedrive_string) {
        this.share_onedrive_string = share_onedrive_string;
    }

    public void setShareUrl(String share_url) {
        this.share_url = share_url;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setTimeLimit(int timeLimit) {
        this.timeLimit = timeLimit;
    }

    /**
     * Stores only the enum's id; a null argument throws NullPointerException.
     */
    public void setType(ExamLibraryType type) {
        this.type = type.getId();
    }

    /**
     * The description is reduced to its length, counted as 0 when null, while the other columns
     * are printed by value under their column names.
     */
    @Override
    public String toString() {
        return new ToStringHelper(this)
                .appendSuper(super.toString())
                .addInt(FIELD_TYPE, this.type)
                .addObject(FIELD_HASH, this.hash)
                .addLong(FIELD_CRC32, this.crc32)
                .addObject(FIELD_ORIGINAL_FILE_NAME, this.originalFileName)
                .addLong(FIELD_SIZE, this.size)
                .addLong(FIELD_REAL_QUESTION_COUNT, this.realQuestionCount)
                .addBoolean(FIELD_IS_IMPORT_COMPLETED, this.isImportCompleted)
                .addInt("description_length", this.description == null ? 0 : this.description.length())
                .addInt("passing_score", this.passingScore)
                .addBoolean(FIELD_ADDED_BY_GUEST, this.addedByGuest)
                .addObject(FIELD_EXAM_NAME, this.examName)
                .addObject(FIELD_EXAM_NUMBER, this.examNumber)
                .addInt(FIELD_TIME_LIMIT, this.timeLimit)
                .addObject(FIELD_SHARE_URL, this.share_url)
                .addObject(FIELD_SHARE_DROPBOX_STRING, this.share_dropbox_string)
                .addObject(FIELD_SHARE_ONEDRIVE_STRING, this.share_onedrive_string)
                .addObject(FIELD_EXAM_KEY_ENCODED, this.privateKeyEncoded)
                .toString();
    }
}
