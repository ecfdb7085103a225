/*
 * Base review screen listing the questions of one stored exam session. A subclass starts it with
 * an Intent from buildIntent that carries the session id. onBeforeViewsInitialized loads the
 * session and its exam. setupViews builds the list adapter from the current mode and correctness
 * flag. setupListeners routes row taps, the two retake buttons and swipes to handlers that
 * subclasses supply.
 */
package com.bradebex.vcesimulator.activity.review;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.bradebex.vcesimulator.R;
import com.bradebex.vcesimulator.activity.BaseActivity;
import com.bradebex.vcesimulator.activity.QuestionActivity;
import com.valrivio.util.viewinjector.InjectView;

import unnamed.DatabaseResult;
import unnamed.Exam;
import unnamed.ExamSession;
import unnamed.OnSwipeTouchListener;
import unnamed.ReviewListAdapter;
import unnamed.SessionQuestionAdapter;

public abstract class ReviewActivity extends BaseActivity {

    private static class ViewHolder {
        @InjectView(R.id.review)
        protected ListView review;
        @InjectView(R.id.resultHeaderRow)
        private TextView resultHeaderRow;
        @InjectView(R.id.resultHeaderRow_left)
        private RelativeLayout resultHeaderRow_left;
        @InjectView(R.id.resultTotalContainer)
        private RelativeLayout resultTotal;
        @InjectView(R.id.takeIncorrectQuestions)
        private Button takeIncorrectQuestions;
        @InjectView(R.id.takeMarkedQuestions)
        private Button takeMarkedQuestions;
    }

    protected final ViewHolder viewHolder = new ViewHolder();

    protected Exam exam;
    protected ExamSession session;
    private static final String EXTRA_SESSION_ID = "session_id";
    private ReviewListAdapter reviewAdapter;

    /**
     * Never assigned here. A subclass that filters sets it before setupViews; otherwise the
     * adapter receives null.
     */
    protected QuestionActivity.Mode mode;

    /**
     * Only the session id is put. Subclasses add their own extras to the returned Intent before
     * starting it.
     */
    protected static Intent buildIntent(Context context, Class<? extends ReviewActivity> klass, long sessionId) {
        Intent intent = new Intent(context, klass);
        intent.putExtra(EXTRA_SESSION_ID, sessionId);
        return intent;
    }

    /**
     * Starts without a result, unlike the subclasses' launch methods, which use
     * startActivityForResult.
     */
    protected static void launch(Context context, Class<? extends ReviewActivity> klass, long sessionId) {
        context.startActivity(buildIntent(context, klass, sessionId));
    }

    protected ReviewListAdapter createAdapter() {
        // A new adapter is built on each setupViews call, so a changed mode or correctness flag
        // takes effect on the next rebuild.
        return new SessionQuestionAdapter(this, getDatabaseHelper(), session, getShowCorrectnessMarks(), mode);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_review;
    }

    protected int getListAdapterItemCount() {
        // Reads the ListView's current adapter, so setupViews must have set one first.
        return viewHolder.review.getAdapter().getCount();
    }

    protected ExamSession getSession() {
        return session;
    }

    protected abstract boolean getShowCorrectnessMarks();

    protected abstract boolean getShowOptionsMenu();

    protected Button getTakeIncorrectQuestionsButton() {
        return viewHolder.takeIncorrectQuestions;
    }

    protected Button getTakeMarkedQuestionsButton() {
        return viewHolder.takeMarkedQuestions;
    }

    @Override
    protected Object getViewHolder() {
        return viewHolder;
    }

    protected abstract void handleItemClick(int position);

    protected abstract void handleShowScoreReportMenuItemClick();

    protected abstract void handleTakeIncorrectQuestionsButtonClick();

    protected abstract void handleTakeMarkedQuestionsButtonClick();

    @Override
    protected void onBeforeViewsInitialized(DatabaseResult<Bundle> instanceState) {
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // The session is looked up by the id from buildIntent, then the exam by the session's exam
        // id. setupActionBar reads the exam's name, so both must be loaded before it runs.
        long sessionId = extras.getLong(EXTRA_SESSION_ID);
        session = getDatabaseHelper().getSessionDao().getById(sessionId);
        exam = getDatabaseHelper().getExamDao().getById(session.getExamId());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes and the score-report item goes to the subclass handler. Both then still
        // fall through to the superclass.
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
        } else if (id == R.id.showScoreReport) {
            handleShowScoreReportMenuItemClick();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The adapter is null before the first setupViews. Otherwise it gets the current database
        // helper on every resume.
        if (reviewAdapter != null) {
            reviewAdapter.setDatabaseHelper(getDatabaseHelper());
        }
    }

    @Override
    protected void setupActionBar(ActionBar actionBar) {
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setSubtitle(exam.getName());
        actionBar.setHomeAsUpIndicator(R.drawable.btn_back_top);
    }

    @Override
    protected void setupListeners() {
        viewHolder.review.setOnItemClickListener((adapterView, view, i, l) -> handleItemClick(i));

        viewHolder.takeIncorrectQuestions.setOnClickListener(button -> handleTakeIncorrectQuestionsButtonClick());
        viewHolder.takeMarkedQuestions.setOnClickListener(button -> handleTakeMarkedQuestionsButtonClick());

        // Both swipe directions call swipeLeft, which does nothing unless a subclass overrides it.
        OnSwipeTouchListener touchListener = new OnSwipeTouchListener(this) {
            @Override
            public void onSwipeRight() {
                ReviewActivity.this.swipeLeft();
            }

            @Override
            public void onSwipeLeft() {
                ReviewActivity.this.swipeLeft();
            }
        };

        viewHolder.resultTotal.setOnTouchListener(touchListener);

    }

    @Override
    protected void setupViews() {
        // Exactly one header row is visible: the correctness header when marks are shown,
        // otherwise the left one.
        viewHolder.resultHeaderRow.setVisibility(getShowCorrectnessMarks() ? View.VISIBLE : View.GONE);
        viewHolder.resultHeaderRow_left.setVisibility(getShowCorrectnessMarks() ? View.GONE : View.VISIBLE);
        reviewAdapter = createAdapter();
        viewHolder.review.setAdapter(reviewAdapter);
    }

    protected void swipeLeft() {

    }
}
