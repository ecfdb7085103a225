/*
 * Filterable review list that hands a chosen question index back to its caller, which started it
 * with request code 6. Four filter buttons switch the mode between all, incorrect, incompleted and
 * marked questions. Each switch rebuilds the adapter through setupViews and retitles the bar with
 * a count. Tapping a row or leaving with a non-empty list returns RESULT_OK with a
 * ChangeCurrentQuestionIndexIntent, which carries the index (-1 when leaving) and the mode's
 * ordinal. Leaving while the filter is empty jumps back to the last filter that had rows instead.
 */
package com.bradebex.vcesimulator.activity.review;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.app.ActionBar;

import com.bradebex.vcesimulator.R;
import com.bradebex.vcesimulator.activity.QuestionActivity;
import com.bradebex.vcesimulator.intent.ChangeCurrentQuestionIndexIntent;

import unnamed.AnswerColorResolver;
import unnamed.DatabaseResult;
import unnamed.ExamSession;
import unnamed.PreferenceKeys;

public class ExamReviewActivity extends ReviewActivity implements View.OnClickListener {

    private static boolean mStarting = false;

    public static final String EXTRA_MODE = "extra.MODE";
    public static final String EXTRA_IS_EXAM = "extra.IS_EXAM";

    private ActionBar mActionBar;

    public static void launch(Activity activity, ExamSession session, QuestionActivity.Mode mode, boolean isExam) {
        launch(activity, session.getId(), mode, isExam);
    }

    /**
     * The mode travels as a Serializable extra.
     */
    public static void launch(Activity activity, long sessionId, QuestionActivity.Mode mode, boolean isExam) {
        if (mStarting) return;
        mStarting = true;
        android.content.Intent intent = buildIntent(activity, ExamReviewActivity.class, sessionId);
        intent.putExtra(EXTRA_MODE, mode);
        intent.putExtra(EXTRA_IS_EXAM, isExam);
        activity.startActivityForResult(intent, 6);
    }

    /**
     * When true, the incorrect filter button and the correctness marks are both hidden.
     */
    private boolean mIsExam;

    /**
     * Looks up and rebinds all four buttons on every call, so it can run both from setupActionBar
     * and after each filter tap. The active mode's button ends disabled with black text and is
     * recorded as btn_unfocus. Titles for the incorrect, incompleted and marked filters embed a
     * live DAO count as a string.
     */
    private void refreshActionBar() {
        mActionBar.setDisplayHomeAsUpEnabled(true);
        mActionBar.setSubtitle(exam.getName());
        mActionBar.setHomeAsUpIndicator(R.drawable.btn_back_top);
        findViewById(R.id.filter_bg).setOnClickListener(this);
        for (int i = 0; i < btn.length; i++) {
            btn[i] = (Button) findViewById(btn_id[i]);
            btn[i].setSelected(true);
            btn[i].setOnClickListener(this);
        }
        if (mIsExam) {
            btn[1].setVisibility(View.GONE);
        }
        if (mode == QuestionActivity.Mode.NORMAL) {
            setFocus(btn[1], btn[0]);
            mActionBar.setTitle(getString(R.string.menu_question_review_all2));
        }
        if (mode == QuestionActivity.Mode.INCOMPLETED) {
            setFocus(btn[1], btn[2]);
            mActionBar.setTitle(getString(
                    R.string.menu_question_review_incompleted,
                    getDatabaseHelper().getSessionQuestionDao().countIncompletedQuestions(session) + ""));
        }
        if (mode == QuestionActivity.Mode.MARKED) {
            setFocus(btn[1], btn[3]);
            mActionBar.setTitle(getString(
                    R.string.menu_question_review_marked,
                    getDatabaseHelper().getSessionQuestionDao().countMarkedQuestions(session) + ""));
        }
        if (mode == QuestionActivity.Mode.INCORRECT) {
            setFocus(btn[2], btn[1]);
            mActionBar.setTitle(getString(
                    R.string.menu_question_review_incorrect,
                    getDatabaseHelper().getSessionQuestionDao().countIncorrectQuestions(session) + ""));
        }
    }

    /**
     * Because btn_unfocus is only assigned here, it always holds the disabled button of the active
     * filter. onClick passes it back as newFocus so that it is re-enabled.
     */
    private void setFocus(Button newFocus, Button oldFocus) {
        newFocus.setEnabled(true);
        newFocus.setTextColor(Color.WHITE);
        oldFocus.setEnabled(false);
        oldFocus.setTextColor(Color.BLACK);
        btn_unfocus = oldFocus;
    }

    private Button btn_unfocus;
    private Button[] btn = new Button[4];
    /**
     * Index into btn of the last filter whose list had rows; it starts at 0 (all questions). Back
     * and home fall back to this filter when the current list is empty.
     */
    private int mLastNotNull = 0;
    /**
     * Index i matches case btn i in onClick: 0 all, 1 incorrect, 2 incompleted, 3 marked.
     */
    private int[] btn_id = new int[]{R.id.btn0, R.id.btn1, R.id.btn2, R.id.btn3};

    /**
     * NOW stores the active mode's ordinal and PREVIOUS stores mLastNotNull. Both are written in
     * onSaveInstanceState and read in onBeforeViewsInitialized.
     */
    private static final String INSTANCE_STATE_PREVIOUS_FILTER_NOW = "filter_state_previous";
    private static final String INSTANCE_STATE_PREVIOUS_FILTER_PREVIOUS = "filter_state_now";

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_review_new;
    }

    @Override
    protected boolean getShowCorrectnessMarks() {
        return !mIsExam;
    }

    @Override
    protected boolean getShowOptionsMenu() {
        return false;
    }

    @Override
    protected void handleItemClick(int position) {
        // The position is counted within the filtered list, so the mode ordinal is sent along with
        // it.
        setResult(RESULT_OK, new ChangeCurrentQuestionIndexIntent(position, mode.ordinal()));
        finish();

        // Called after finish so that the closing transition slides out to the right.
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);

    }

    @Override
    protected void handleShowScoreReportMenuItemClick() {

    }

    @Override
    protected void handleTakeIncorrectQuestionsButtonClick() {

    }

    @Override
    protected void handleTakeMarkedQuestionsButtonClick() {

    }

    @Override
    protected void onAfterViewsInitialized(DatabaseResult<Bundle> instanceState) {
        super.onAfterViewsInitialized(instanceState);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onBackPressed() {
        // Example: the marked filter has 0 rows and mLastNotNull is 0, so back clicks btn[0] and
        // shows all questions instead of leaving. The screen closes only when the list has rows.
        if (getListAdapterItemCount() > 0) {
            setResult(RESULT_OK, new ChangeCurrentQuestionIndexIntent(-1, mode.ordinal()));

            super.onBackPressed();
            overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
        } else {
            btn[mLastNotNull].callOnClick();
        }
    }

    @Override
    protected void onBeforeViewsInitialized(DatabaseResult<Bundle> instanceState) {
        Bundle extras = getIntent().getExtras();
        mode = (QuestionActivity.Mode) extras.getSerializable(EXTRA_MODE);
        mIsExam = extras.getBoolean(EXTRA_IS_EXAM, false);
        // A saved bundle overrides the mode from the extra. values()[ordinal] maps the saved
        // ordinal back to the constant it came from.
        instanceState.ifPresent(bundle -> {
            if (bundle.containsKey(INSTANCE_STATE_PREVIOUS_FILTER_NOW)) {
                int previousModeId = bundle.getInt(INSTANCE_STATE_PREVIOUS_FILTER_NOW);
                mode = QuestionActivity.Mode.values()[previousModeId];
            }
            if (bundle.containsKey(INSTANCE_STATE_PREVIOUS_FILTER_PREVIOUS)) {
                mLastNotNull = bundle.getInt(INSTANCE_STATE_PREVIOUS_FILTER_PREVIOUS);
            }
        });
        // Called after the mode is set. The adapter, which is built later, uses this mode.
        super.onBeforeViewsInitialized(instanceState);
    }

    @Override
    public void onClick(View view) {
        // Each case sets the mode, swaps which button is disabled, retitles the bar and rebuilds
        // the list. mLastNotNull moves only when the new list has rows, so an empty filter never
        // becomes the fallback.
        switch (view.getId()) {
            case R.id.btn0:
                mode = QuestionActivity.Mode.NORMAL;
                setFocus(btn_unfocus, btn[0]);
                refreshActionBar();
                setupViews();
                if (getListAdapterItemCount() > 0)
                    mLastNotNull = 0;
                break;
            case R.id.btn1:
                mode = QuestionActivity.Mode.INCORRECT;
                setFocus(btn_unfocus, btn[1]);
                refreshActionBar();
                setupViews();
                if (getListAdapterItemCount() > 0)
                    mLastNotNull = 1;
                break;
            case R.id.btn2:
                mode = QuestionActivity.Mode.INCOMPLETED;
                setFocus(btn_unfocus, btn[2]);
                refreshActionBar();
                setupViews();
                if (getListAdapterItemCount() > 0)
                    mLastNotNull = 2;
                break;
            case R.id.btn3:
                mode = QuestionActivity.Mode.MARKED;
                setFocus(btn_unfocus, btn[3]);
                refreshActionBar();
                setupViews();
                if (getListAdapterItemCount() > 0)
                    mLastNotNull = 3;
                break;
        }
    }

    int onStartCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fresh start sets 1; after the first start, onStart raises it to 2.
        onStartCount = 1;
        if (savedInstanceState != null) { // onstartcount = 2 if activity recreate
            onStartCount = 2;
        }
        setRootInsets(findViewById(R.id.resultTotalContainer));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // Home follows the same rule as back. With rows it closes and sends index -1; without
            // rows it clicks the last non-empty filter and returns false.
            if (getListAdapterItemCount() > 0) {
                setResult(RESULT_OK, new ChangeCurrentQuestionIndexIntent(-1, mode.ordinal()));
                finish();
                overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);

                return super.onOptionsItemSelected(item);
            } else {
                btn[mLastNotNull].callOnClick();
                return false;
            }

        } else if (id == R.id.showScoreReport) {
            handleShowScoreReportMenuItemClick();
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onPause() {
        super.onPause();
        mStarting = false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the filter state is kept: the framework's state is dropped before it is put.
        outState.clear();
        outState.putInt(INSTANCE_STATE_PREVIOUS_FILTER_NOW, mode.ordinal());
        outState.putInt(INSTANCE_STATE_PREVIOUS_FILTER_PREVIOUS, mLastNotNull);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The slide transition is requested on every start. The counter only moves from 1 to 2.
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
        if (onStartCount > 1) {
            overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
        } else if (onStartCount == 1) {
            onStartCount++;
        }
    }

    @Override
    protected void setupActionBar(ActionBar actionBar) {
        // Kept so that refreshActionBar can retitle the bar after each filter tap.
        mActionBar = actionBar;
        refreshActionBar();
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        // The base has already rebuilt the adapter for the new mode, so onClick's item count
        // reflects the new filter.
        getTakeIncorrectQuestionsButton().setVisibility(View.GONE);
        getTakeMarkedQuestionsButton().setVisibility(View.GONE);
    }

    @Override
    protected void swipeLeft() {
        // Swipes in either direction on the total container act like back.
        onBackPressed();
    }

    @Override
    protected void updateScreenOrientation() {
        String orientation = AnswerColorResolver.getString(this, PreferenceKeys.SCREEN_ORIENTATION);
        int orientationCode;
        // "auto" gives the user's rotation setting and "portrait" gives portrait. Any other value,
        // null included, gives landscape. Any exception from setRequestedOrientation is swallowed.
        if ("auto".equals(orientation)) {
            orientationCode = ActivityInfo.SCREEN_ORIENTATION_USER;
        } else if ("portrait".equals(orientation)) {
            orientationCode = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        } else {
            orientationCode = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        }
        try {
            setRequestedOrientation(orientationCode);
        } catch (Exception e) {
        }
    }


}
