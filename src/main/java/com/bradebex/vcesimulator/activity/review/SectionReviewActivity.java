/*
 * Shows the review list for one section of a finished exam session and lets the user reopen that
 * section's questions. Launching puts the parent session id, section id and section name into the
 * intent, and onBeforeViewsInitialized reads them back before the action bar and buttons use them.
 * The first item click creates a separate, non-displayable copy session linked to the section's
 * questions and opens the question screen on it. The copy's id survives recreation through saved
 * state, and finish deletes the copy. The take-incorrect and take-marked buttons close the screen
 * with a result code that carries the section id.
 */
package com.bradebex.vcesimulator.activity.review;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;

import com.bradebex.vcesimulator.R;
import com.bradebex.vcesimulator.activity.QuestionActivity;

import unnamed.DatabaseResult;
import unnamed.ExamSession;
import unnamed.ReviewListAdapter;
import unnamed.SectionReviewListAdapter;

public class SectionReviewActivity extends ReviewActivity {
    private static final String EXTRA_SECTION_ID = "section_id";
    private static final String EXTRA_SECTION_NAME = "section_name";
    private static final String INSTANCE_STATE_SECTION_QUESTIONS_SESSION_ID = "section_questions_session_id";

    // guards against launching the activity twice before it is paused
    private static boolean mStarting;

    private long sectionId;
    private String sectionName;
    private ExamSession sectionQuestionsSession;

    /**
     * Convenience overload that reads the id from the session object, so examSession must not be
     * null.
     */
    public static void launch(Activity launchingActivity, ExamSession examSession, long sectionId, String sectionName) {
        launch(launchingActivity, examSession.getId(), sectionId, sectionName);
    }

    /**
     * A call is ignored while an earlier launch is pending, because mStarting is set here and
     * cleared only in onPause; a double tap therefore opens one screen. The screen is started for
     * a result so that the caller can read the codes and section id set by the button handlers.
     */
    public static void launch(Activity launchingActivity, long sessionId, long sectionId, String sectionName) {
        if (!mStarting) {
            mStarting = true;

            Intent intent = ReviewActivity.buildIntent(launchingActivity, SectionReviewActivity.class, sessionId);
            intent.putExtra(EXTRA_SECTION_ID, sectionId);
            intent.putExtra(EXTRA_SECTION_NAME, sectionName);

            launchingActivity.startActivityForResult(intent, 17);
        }
    }

    @Override
    protected ReviewListAdapter createAdapter() {
        return new SectionReviewListAdapter(this, getDatabaseHelper(), getSession(), getShowCorrectnessMarks(), sectionId);
    }

    @Override
    public void finish() {
        // delete section questions session
        if (sectionQuestionsSession != null) {
            // The copy session belongs only to this screen, so it is removed from the database
            // when the screen closes; it is still null if no question was ever opened.
            getDatabaseHelper().getSessionDao().delete(sectionQuestionsSession);
        }
        super.finish();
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
    protected void handleItemClick(int questionIndex) {
        // if session for section questions does not exist
        if (sectionQuestionsSession == null) {
            // create new one to store user answers for section questions separately
            sectionQuestionsSession = new ExamSession();
            sectionQuestionsSession.setExamId(getSession().getExamId());
            sectionQuestionsSession.setExamLibraryItemId(getSession().getExamLibraryItemId());
            sectionQuestionsSession.setTraining(getSession().isTraining());
            sectionQuestionsSession.setSettings(getSession().getSettings());
            sectionQuestionsSession.setDisplayable(false);
            sectionQuestionsSession.setPassingScore(getSession().getPassingScore());
            // The copy gets one question per list item, with its exam, settings and passing score
            // taken from the parent. Example: a parent with a limit of 3600, 60 questions and a
            // section list of 15 items gives the copy 15 questions and 3600 * 15 / 60 = 900. A
            // parent with zero questions gets a limit of 0 instead of dividing by zero.
            sectionQuestionsSession.setQuestionCount(getListAdapterItemCount());
            // The time limit is scaled to the section's share of the questions, as for retakes.
            sectionQuestionsSession.setTimeLimit(getSession().getQuestionCount() == 0 ? 0
                    : getSession().getTimeLimit() * getListAdapterItemCount() / getSession().getQuestionCount());
            sectionQuestionsSession.setFinished(false);

            // The copy is stored before linking so that the link step works on a saved session.
            getDatabaseHelper().getSessionDao().create(sectionQuestionsSession);
            getDatabaseHelper().getStructureEntryQuestionLinkDao().linkSectionQuestions(
                    getSession(), sectionQuestionsSession, sectionId);
        }

        // The screen returns RESULT_CANCELED unless a take button later sets another code.
        setResult(RESULT_CANCELED);
        // Later clicks reuse the same copy, so answers given while viewing one question are kept
        // when another question is opened.
        QuestionActivity.launch(this, sectionQuestionsSession, QuestionActivity.Mode.NORMAL, questionIndex, false);
    }

    @Override
    protected void handleShowScoreReportMenuItemClick() {
        finish();
    }

    @Override
    protected void handleTakeIncorrectQuestionsButtonClick() {
        Intent data = new Intent();
        data.putExtra("sectionId", sectionId);
        // Result 18 plus the section id tells the caller which section to retake incorrect
        // questions from; the marked-questions handler uses 20 with the same extra.
        setResult(18, data);
        finish();
    }

    @Override
    protected void handleTakeMarkedQuestionsButtonClick() {
        Intent data = new Intent();
        data.putExtra("sectionId", sectionId);
        setResult(20, data);
        finish();
    }

    @Override
    protected void onAfterViewsInitialized(DatabaseResult<Bundle> savedInstanceState) {
        // restore section questions session if possible
        try {
            savedInstanceState.ifPresent(bundle -> {
                // Reloads the copy by its saved id so a recreated screen keeps answering into the
                // same session. Any exception leaves the field null, and the next click creates a
                // new copy.
                long id = bundle.getLong(INSTANCE_STATE_SECTION_QUESTIONS_SESSION_ID);
                sectionQuestionsSession = getDatabaseHelper().getSessionDao().getById(id);
            });
        } catch (Exception e) {
            // ignore
        }
    }

    @Override
    protected void onBeforeViewsInitialized(DatabaseResult<Bundle> savedInstanceState) {
        super.onBeforeViewsInitialized(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        // These are read before the views are set up because the action bar title uses sectionName
        // and the button counts use sectionId.
        sectionId = extras.getLong(EXTRA_SECTION_ID);
        sectionName = extras.getString(EXTRA_SECTION_NAME);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRootInsets(findViewById(R.id.resultTotalContainer));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Once this screen leaves the foreground, launch may start it again.
        mStarting = false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // When no copy exists yet, the null field throws and the exception is swallowed, so no id
        // is saved and restoring has nothing to reload.
        try {
            // save section questions session
            outState.putLong(INSTANCE_STATE_SECTION_QUESTIONS_SESSION_ID, sectionQuestionsSession.getId());
        } catch (Exception e) {
            // ignore
        }
    }

    @Override
    protected void setupActionBar(ActionBar actionBar) {
        super.setupActionBar(actionBar);
        actionBar.setTitle(getString(R.string.title_sectionReview, sectionName));
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        // Both counts cover only this section of the parent session. Each take button stays
        // disabled while its count is zero.
        int incorrectSectionQuestions = getDatabaseHelper().getStructureEntryQuestionLinkDao().countIncorrectQuestions(
                getDatabaseHelper(), getSession(), sectionId);
        int markedSectionQuestions = getDatabaseHelper().getStructureEntryQuestionLinkDao().countMarkedQuestions(
                getDatabaseHelper(), getSession(), sectionId);

        getTakeIncorrectQuestionsButton().setText(getString(R.string.review_takeIncorrectQuestions));
        getTakeIncorrectQuestionsButton().setEnabled(incorrectSectionQuestions > 0);

        getTakeMarkedQuestionsButton().setText(getString(R.string.review_takeMarkedQuestions));
        getTakeMarkedQuestionsButton().setEnabled(markedSectionQuestions > 0);
    }
}
