/*
 * Stores one exam session as a row of the sessions table through ORMLite annotations, and each
 * FIELD_ constant is both a column name and a toString label. Several field names differ from
 * their columns: finished is is_completed, title is exam_session_description, sessionType is
 * exam_session_type and elapsedTime is time_currently_spent_for_exam. Queries must therefore use
 * the constants. Display text is built from the two stored strings: getTitle(Context) falls back
 * to the mode name, and getSubtitle adds the covered range or section in parentheses.
 */
package unnamed;

import android.content.Context;

import com.bradebex.vcesimulator.R;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.welritix.utilsdk.database.model.BaseEntity;
import com.welritix.utilsdk.database.model.ToStringHelper;

import java.text.DateFormat;
import java.util.Date;

/**
 * One run through an exam's questions: its answers are the sessions_questions rows with this
 * session's id. Times are in milliseconds. A session that is not displayable (a temporary one) is
 * left out of the saved-sessions and history lists.
 */
@DatabaseTable(tableName = ExamSession.TABLE_NAME)
public class ExamSession extends BaseEntity {
    /**
     * ORMLite maps rows by these table and column names, so renaming one changes which stored
     * column a field reads.
     */
    public static final String TABLE_NAME = "sessions";

    public static final String FIELD_EXAM_ID = "exam_id";
    public static final String FIELD_EXAM_LIBRARY_ITEM_ID = "exam_library_item_id";
    public static final String FIELD_START_TIME = "start_time";
    public static final String FIELD_IS_COMPLETED = "is_completed";
    public static final String FIELD_IS_DISPLAYABLE = "is_displayable";
    public static final String FIELD_DESCRIPTION = "exam_session_description";
    public static final String FIELD_TYPE = "exam_session_type";
    /**
     * This column records a guest start, the inverse of what isAuthenticated reports.
     */
    public static final String FIELD_STARTED_BY_GUEST = "started_by_guest_or_not";
    public static final String FIELD_TIME_LIMIT = "time_limit_for_exam";
    public static final String FIELD_TIME_SPENT = "time_currently_spent_for_exam";
    public static final String FIELD_QUESTION_COUNT = "question_count";
    public static final String FIELD_IS_TRAINING = "is_training";
    public static final String FIELD_LAST_QUESTION_INDEX = "last_question_index";
    public static final String FIELD_PASSING_SCORE = "passing_score";
    public static final String FIELD_SETTINGS = "settings";

    /**
     * These two are boxed Longs so they can hold null, unlike the primitive columns below, which
     * read as 0 or false when unset.
     */
    @DatabaseField(columnName = FIELD_EXAM_ID)
    private Long examId;

    @DatabaseField(columnName = FIELD_EXAM_LIBRARY_ITEM_ID)
    private Long examLibraryItemId;

    @DatabaseField(columnName = FIELD_START_TIME)
    private long startTime;

    @DatabaseField(columnName = FIELD_IS_COMPLETED)
    private boolean finished;

    /**
     * Starts true, so a session is listed unless the caller clears this flag for a temporary run.
     */
    @DatabaseField(columnName = FIELD_IS_DISPLAYABLE)
    private boolean displayable = true;

    /**
     * The session's title, e.g. "Marked questions".
     */
    @DatabaseField(columnName = FIELD_DESCRIPTION)
    private String title;

    /**
     * What the session covers, e.g. a range "1 - 25" or a section's name.
     */
    @DatabaseField(columnName = FIELD_TYPE)
    private String sessionType;

    @DatabaseField(columnName = FIELD_STARTED_BY_GUEST)
    private boolean startedByGuest;

    @DatabaseField(columnName = FIELD_TIME_LIMIT)
    private long timeLimit;

    @DatabaseField(columnName = FIELD_TIME_SPENT)
    private long elapsedTime;

    @DatabaseField(columnName = FIELD_QUESTION_COUNT)
    private int questionCount;

    @DatabaseField(columnName = FIELD_IS_TRAINING)
    private boolean training;

    /**
     * Stored in last_question_index; the field name differs from the column.
     */
    @DatabaseField(columnName = FIELD_LAST_QUESTION_INDEX)
    private int currentQuestionIndex;

    @DatabaseField(columnName = FIELD_PASSING_SCORE)
    private int passingScore;

    /**
     * Kept as one string that this class neither parses nor checks.
     */
    @DatabaseField(columnName = FIELD_SETTINGS)
    private String settings;

    /**
     * A new session starts now.
     */
    public ExamSession() {
        // ORMLite builds loaded rows through this constructor and then sets the fields, so the
        // stored start_time replaces this value.
        this.startTime = System.currentTimeMillis();
    }

    public Long getExamId() {
        return examId;
    }

    public void setExamId(Long examId) {
        this.examId = examId;
    }

    /**
     * exam must not be null; only its id is kept.
     */
    public void setExam(Exam exam) {
        setExamId(exam.getIdValue());
    }

    public Long getExamLibraryItemId() {
        return examLibraryItemId;
    }

    public void setExamLibraryItemId(Long examLibraryItemId) {
        this.examLibraryItemId = examLibraryItemId;
    }

    /**
     * When the session was started (ms).
     */
    public long getDate() {
        return startTime;
    }

    public String getFormattedDateTime() {
        // Formats with a medium date and a short time in the default locale and time zone.
        return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(new Date(startTime));
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public boolean isDisplayable() {
        return displayable;
    }

    public void setDisplayable(boolean displayable) {
        this.displayable = displayable;
    }

    public boolean isTraining() {
        return training;
    }

    public void setTraining(boolean training) {
        this.training = training;
    }

    /**
     * Stored as started_by_guest_or_not, the inverse: a session started while signed out is a
     * guest's.
     */
    public void setAuthenticated(boolean authenticated) {
        // Example: setAuthenticated(true) stores false in started_by_guest_or_not, and
        // isAuthenticated then returns true.
        this.startedByGuest = !authenticated;
    }

    public boolean isAuthenticated() {
        return !startedByGuest;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSessionType(String sessionType) {
        this.sessionType = sessionType;
    }

    /**
     * What the session covers (range, section), trimmed; "" when none.
     */
    public String getSectionName() {
        // Trimming makes a blank value count as empty, so "   " gives "" and getSubtitle adds no
        // parentheses.
        return sessionType == null ? "" : sessionType.trim();
    }

    /**
     * The session's title, trimmed; "" when none.
     */
    public String getSectionDescription(Context context) {
        // context is not read; the result comes from the stored title alone.
        return title == null ? "" : title.trim();
    }

    /**
     * The mode the session runs in: training or exam.
     */
    public String getModeName(Context context) {
        return context.getString(training ? R.string.session_mode_training : R.string.session_mode_exam);
    }

    /**
     * The session's title, or the mode's name when it has none.
     */
    public String getTitle(Context context) {
        final String description = getSectionDescription(context);
        // Example: a title of "  " trims to "", so the name of the mode, training or exam, is
        // returned instead.
        return description.isEmpty() ? getModeName(context) : description;
    }

    /**
     * What the session covers as " (…)", or "" when it covers the whole exam.
     */
    public String getSubtitle() {
        final String section = getSectionName();
        // Example: a sessionType of " 1 - 25 " gives " (1 - 25)", which starts with a space.
        return section.isEmpty() ? "" : " (" + section + ")";
    }

    public long getTimeLimit() {
        return timeLimit;
    }

    public void setTimeLimit(long timeLimit) {
        this.timeLimit = timeLimit;
    }

    public long getElapsedTime() {
        return elapsedTime;
    }

    public void setElapsedTime(long elapsedTime) {
        this.elapsedTime = elapsedTime;
    }

    public int getQuestionCount() {
        return questionCount;
    }

    public void setQuestionCount(int questionCount) {
        this.questionCount = questionCount;
    }

    /**
     * The question the session was left on, so a resumed session starts there.
     */
    public int getCurrentQuestionIndex() {
        return currentQuestionIndex;
    }

    public void setCurrentQuestionIndex(int currentQuestionIndex) {
        this.currentQuestionIndex = currentQuestionIndex;
    }

    public int getPassingScore() {
        return passingScore;
    }

    public void setPassingScore(int passingScore) {
        this.passingScore = passingScore;
    }

    public String getSettings() {
        return settings;
    }

    public void setSettings(String settings) {
        this.settings = settings;
    }

    @Override
    public String toString() {
        // Lists the columns by their column names after the base entity's own text; passing_score
        // and settings are not included.
        return new ToStringHelper(this)
                .appendSuper(super.toString())
                .addObject(FIELD_EXAM_ID, this.examId)
                .addObject(FIELD_EXAM_LIBRARY_ITEM_ID, this.examLibraryItemId)
                .addLong(FIELD_START_TIME, this.startTime)
                .addBoolean(FIELD_IS_COMPLETED, this.finished)
                .addBoolean(FIELD_IS_DISPLAYABLE, this.displayable)
                .addObject(FIELD_DESCRIPTION, this.title)
                .addObject(FIELD_TYPE, this.sessionType)
                .addBoolean(FIELD_STARTED_BY_GUEST, this.startedByGuest)
                .addLong(FIELD_TIME_LIMIT, this.timeLimit)
                .addLong(FIELD_TIME_SPENT, this.elapsedTime)
                .addInt(FIELD_QUESTION_COUNT, this.questionCount)
                .addBoolean(FIELD_IS_TRAINING, this.training)
                .addInt(FIELD_LAST_QUESTION_INDEX, this.currentQuestionIndex)
                .toString();
    }
}
