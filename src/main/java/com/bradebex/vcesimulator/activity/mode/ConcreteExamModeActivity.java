package com.bradebex.vcesimulator.activity.mode;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;

import com.bradebex.vcesimulator.R;
import com.bradebex.vcesimulator.fragment.ExamsFragment;
import com.bradebex.vcesimulator.activity.BaseActivity;
import com.welritix.utilsdk.database.model.ExamLibraryEntity;

import unnamed.AnswerColorResolver;
import unnamed.DatabaseResult;
import unnamed.Exam;
import unnamed.PreferenceKeys;

/**
 * The base of the mode screens: it reads the exam, the learning-mode flag and the purchase flag
 * the exam modes tab passed, and owns the timer on/off menu item. The timer starts as the
 * SHOW_TIMER preference says; the screens apply the state in enableTimer / disableTimer.
 */
public abstract class ConcreteExamModeActivity extends BaseActivity {
    private static final String EXTRA_EXAM_ID = "exam_id";
    private static final String EXTRA_LEARNING_MODE_ENABLED = "learning_mode_enabled";
    private static final String EXTRA_SUBSCRIPTION_PURCHASED = "subscription_purchased";

    /**
     * ExamActivity handles the result of this request (2): a cancelled one rebuilds its tabs.
     */
    private static final int REQUEST_CODE = 2;

    private Exam exam;
    private ExamLibraryEntity examLibraryItem;
    private boolean learningModeEnabled;
    private boolean subscriptionPurchased;
    private boolean timerEnabled;

    public static void launch(Activity activity, Class<? extends ConcreteExamModeActivity> activityClass, Exam exam,
                              boolean learningModeEnabled, boolean subscriptionPurchased) {
        Intent intent = new Intent(activity, activityClass);
        intent.putExtra(EXTRA_EXAM_ID, exam.getId());
        intent.putExtra(EXTRA_LEARNING_MODE_ENABLED, learningModeEnabled);
        intent.putExtra(EXTRA_SUBSCRIPTION_PURCHASED, subscriptionPurchased);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    protected Exam getExam() {
        return exam;
    }

    protected ExamLibraryEntity getExamLibraryItem() {
        return examLibraryItem;
    }

    protected boolean isLearningModeEnabled() {
        return learningModeEnabled;
    }

    protected boolean isSubscriptionPurchased() {
        return subscriptionPurchased;
    }

    /**
     * The exam's time limit spread over its questions, as the library's quick start takes it.
     */
    protected int getDefaultSecondsForQuestion() {
        return ExamsFragment.getDefaultSecondsForQuestion(examLibraryItem);
    }

    @Override
    protected void onBeforeViewsInitialized(DatabaseResult<Bundle> savedInstanceState) {
        super.onBeforeViewsInitialized(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        exam = getDatabaseHelper().getExamDao().getById(extras.getLong(EXTRA_EXAM_ID));
        examLibraryItem = getDatabaseHelper().getExamLibraryDao().getLibraryItem(exam.getExamLibraryItemId());
        learningModeEnabled = extras.getBoolean(EXTRA_LEARNING_MODE_ENABLED);
        subscriptionPurchased = extras.getBoolean(EXTRA_SUBSCRIPTION_PURCHASED);
    }

    @Override
    protected void onAfterViewsInitialized(DatabaseResult<Bundle> savedInstanceState) {
        super.onAfterViewsInitialized(savedInstanceState);
        // Applied once the screen's views and listeners are set up.
        if (AnswerColorResolver.getBoolean(this, PreferenceKeys.SHOW_TIMER)) {
            enableTimer();
        } else {
            disableTimer();
        }
    }

    @Override
    protected void setupActionBar(ActionBar actionBar) {
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.btn_back_top);
        actionBar.setTitle(exam.getName());
        if (learningModeEnabled) {
            actionBar.setSubtitle(R.string.title_examModes_learning);
        }
    }

    /**
     * Turns the timer on; screens extend it to enable their time controls.
     */
    protected void enableTimer() {
        timerEnabled = true;
        invalidateOptionsMenu();
    }

    /**
     * Turns the timer off; screens extend it to grey out their time controls.
     */
    protected void disableTimer() {
        timerEnabled = false;
        invalidateOptionsMenu();
    }

    /**
     * The timer menu item was tapped: the screen flips its timer.
     */
    protected abstract void handleShowTimerMenuItemClick();

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.exam_mode, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem showTimer = menu.findItem(R.id.showTimer);
        if (showTimer != null) {
            showTimer.setIcon(timerEnabled ? R.drawable.ic_timer_on : R.drawable.ic_timer_off);
            showTimer.setTitle(timerEnabled ? R.string.menu_examMode_timer_disable : R.string.menu_examMode_timer_enable);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        if (item.getItemId() == R.id.showTimer) {
            handleShowTimerMenuItemClick();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
