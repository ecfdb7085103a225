package unnamed;

import android.content.Context;

import com.bradebex.vcesimulator.R;

/**
 * The user settings kept in the default SharedPreferences (the ones the settings screens write),
 * each with its key and the value it has while unset. Read and written through
 * {@link AnswerColorResolver}. The keys of the preference XMLs must be these keys.
 */
public enum PreferenceKeys {

    /** Text size of question content in percent (TextSizeDialogPreference). */
    FONT_SIZE("appearance_fontSize", null) {
        @Override
        public Object getDefaultValue(Context context) {
            return context.getResources().getInteger(R.integer.preferenceDefaultValue_appearance_fontSize);
        }
    },
    /** Colour scheme of answered choices, 0..2 (ThreeStatePreference; 0 = green). */
    IS_CORRECT_ANSWER_BG_GREEN("appearance_isCorrectAnswerBgGreen", 0),
    /** "auto", "portrait" or (anything else) landscape. */
    SCREEN_ORIENTATION("behavior_screenOrientation", "auto"),
    PREVENT_SLEEP_MODE("behavior_preventSleepMode", false),
    /** Quick start gives the session a time limit. */
    SHOW_TIMER("behavior_showTimer", true),
    SHUFFLE_QUESTIONS("behavior_shuffleQuestions", false),
    SHUFFLE_ANSWERS("behavior_shuffleAnswers", false),
    NAVIGATION_BUTTONS_VISIBLE("behavior_navigationButtonsVisible", true),
    NAVIGATION_BETWEEN_QUESTIONS_BY_VOLUME_BUTTONS("behavior_navigationByVolumeButtons", false),
    OPEN_TESTLET_WHEN_CHANGED("behavior_openTestletWhenChanged", true),
    DISPLAY_POPUP_NOTIFICATIONS_DURING_EXAM("behavior_displayPopupNotificationsDuringExam", true),
    /** Set once the first volume key press has offered volume navigation. */
    VOLUME_BUTTON_FIRST_TIME_PRESSED("state_volumeButtonFirstTimePressed", true),
    /** Learning mode switch of the exam modes screen. */
    IS_LEARNING_ENABLED("state_isLearningEnabled", false),
    /** Exam list sort order (index into exam_sort_variants) and direction. */
    SORT_TYPE("state_sortType", 0),
    SORT_DIRECTION_TOP("state_sortDirectionTop", true),
    /** Set when the database could not be opened at first and was opened again. */
    DATABASE_MOVED_1_2("state_databaseMoved_1_2", false);

    private final String key;
    private final Object defaultValue;

    PreferenceKeys(String key, Object defaultValue) {
        this.key = key;
        this.defaultValue = defaultValue;
    }

    public String getKey() {
        return key;
    }

    public Object getDefaultValue(Context context) {
        return defaultValue;
    }
}
