/*
 * Results review list whose rows show correctness; tapping a row opens that question in normal
 * mode. The caller starts it for a result with request code 7. Each retake button finishes with
 * its own code: 14 for incorrect questions and 16 for marked ones. The score-report item simply
 * finishes, returning to the caller.
 */
package com.bradebex.vcesimulator.activity.review;

import android.app.Activity;
import android.os.Bundle;

import com.bradebex.vcesimulator.R;
import com.bradebex.vcesimulator.activity.QuestionActivity;

import unnamed.ExamSession;

public class ExamResultsReviewActivity extends ReviewActivity {
    private static boolean mStarting = false;

    public static void launch(Activity activity, ExamSession session) {
        launch(activity, session.getId());
    }

    public static void launch(Activity activity, long sessionId) {
        // The static flag blocks repeat launches until this screen pauses. A launch made while it
        // is set is ignored silently.
        if (!mStarting) {
            mStarting = true;
            activity.startActivityForResult(buildIntent(activity, ExamResultsReviewActivity.class, sessionId), 7);
        }
    }

    @Override
    protected boolean getShowCorrectnessMarks() {
        return true;
    }

    @Override
    protected boolean getShowOptionsMenu() {
        return true;
    }

    @Override
    protected void handleItemClick(int position) {
        QuestionActivity.launch(ExamResultsReviewActivity.this, getSession(), QuestionActivity.Mode.NORMAL,
                position, false);
    }

    @Override
    protected void handleShowScoreReportMenuItemClick() {
        finish();
    }

    @Override
    protected void handleTakeIncorrectQuestionsButtonClick() {
        setResult(14);
        finish();
    }

    @Override
    protected void handleTakeMarkedQuestionsButtonClick() {
        setResult(16);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRootInsets(findViewById(R.id.resultTotalContainer));
    }

    @Override
    protected void onPause() {
        super.onPause();
        mStarting = false;
    }

    @Override
    protected void setupViews() {
        super.setupViews();

        // Counts are read again on every setupViews. A count of zero disables its button: for
        // example, 0 marked questions leaves the marked button disabled.
        int incorrectSize = getDatabaseHelper().getSessionQuestionDao().countIncorrectQuestions(getSession());
        int markedSize = getDatabaseHelper().getSessionQuestionDao().countMarkedQuestions(getSession());

        getTakeIncorrectQuestionsButton().setText(getString(R.string.review_takeIncorrectQuestions));
        getTakeIncorrectQuestionsButton().setEnabled(incorrectSize > 0);

        getTakeMarkedQuestionsButton().setText(getString(R.string.review_takeMarkedQuestions));
        getTakeMarkedQuestionsButton().setEnabled(markedSize > 0);
    }
}
