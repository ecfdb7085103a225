/*
 * Reuses the exam-results review screen, but its score-report menu item opens the score report for
 * the session instead of finishing back to the caller. Launches are guarded by a static flag of
 * its own, separate from the parent's flag.
 */
package com.bradebex.vcesimulator.activity.review;

import android.app.Activity;
import android.os.Bundle;

import com.bradebex.vcesimulator.R;
import com.bradebex.vcesimulator.activity.ExamResultsActivityNew;

import unnamed.ExamSession;

public class CompletedSessionResultsReviewActivity extends ExamResultsReviewActivity {
    private static boolean mStarting = false;

    public static void launch(Activity activity, ExamSession session) {
        launch(activity, session.getId());
    }

    public static void launch(Activity activity, long sessionId) {
        // A launch made before onPause clears the flag is dropped, so a double tap cannot stack
        // two copies.
        if (!mStarting) {
            mStarting = true;
            activity.startActivityForResult(buildIntent(activity, CompletedSessionResultsReviewActivity.class, sessionId), 7);
        }
    }

    @Override
    protected void handleShowScoreReportMenuItemClick() {
        ExamResultsActivityNew.launch(this, getSession(), false);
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

}
