/*
 * Previews the stored description of the exam behind a session before that exam starts, loading
 * the session, its exam and its library item by the session id in the intent. The start button
 * marks the exam started, opens QuestionActivity in NORMAL mode, returns RESULT_OK and closes.
 * Leaving through back or home deletes the session instead. A static flag blocks a second launch
 * until onPause.
 */
package com.bradebex.vcesimulator.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;

import androidx.appcompat.app.ActionBar;

import com.bradebex.vcesimulator.R;
import com.bradebex.vcesimulator.view.StoredContentView;
import com.valrivio.util.viewinjector.InjectView;
import com.welritix.utilsdk.database.model.ExamLibraryEntity;

import unnamed.DatabaseResult;
import unnamed.Exam;
import unnamed.ExamSession;

/**
 * An {@link android.app.Activity} made to preview exam description before it starts.
 */
public class ExamDescriptionActivity extends BaseActivity {
    private static final String EXTRA_SESSION_ID = "session_id";
    /**
     * Unlike the one in ExamActivity, this flag has no timeout: once set, only onPause clears it.
     */
    private static boolean mStarting = false;

    private final ViewHolder viewHolder = new ViewHolder();

    private Exam exam;
    private ExamLibraryEntity examLibraryItem;
    private ExamSession session;

    /**
     * Launches exam description activity
     *
     * @param activity    activity to start this activity from
     * @param sessionId id of the session which exam description to show
     */
    public static void launch(Activity activity, long sessionId) {
        // Uses request code 3; calls made while the flag is set are dropped.
        if (!mStarting) {
            mStarting = true;

            Intent intent = new Intent(activity, ExamDescriptionActivity.class);
            intent.putExtra(EXTRA_SESSION_ID, sessionId);

            activity.startActivityForResult(intent, 3);
        }
    }

    /**
     * Launches exam description activity
     *
     * @param activity    activity to start this activity from
     * @param session session which exam description to show
     */
    public static void launch(Activity activity, ExamSession session) {
        launch(activity, session.getId());
    }

    @Override
    protected Object getViewHolder() {
        return viewHolder;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_exam_description;
    }

    @Override
    protected void onBeforeViewsInitialized(DatabaseResult<Bundle> result) {
        // Each lookup depends on the one before it: session id to session, session to exam, exam
        // to library item.
        final long sessionId = getIntent().getExtras().getLong(EXTRA_SESSION_ID);
        session = getDatabaseHelper().getExamSessionDao().getById(sessionId);
        exam = getDatabaseHelper().getExamDao().getById(session.getExamId());
        examLibraryItem = getDatabaseHelper().getExamLibraryDao().getById(exam.getExamLibraryItemId());
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Clearing the flag allows the next launch call through.
        mStarting = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRootInsets(findViewById(R.id.container_root));
    }

    @Override
    protected void setupActionBar(ActionBar actionBar) {
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setSubtitle(exam.getName());
        actionBar.setHomeAsUpIndicator(R.drawable.btn_back_top);
    }

    @Override
    protected void setupViews() {
        viewHolder.examDescription.setStoredContent(examLibraryItem.getDescription());
    }

    @Override
    protected void setupListeners() {
        // Image taps open ImageActivity with the session and the tapped path; the last argument is
        // false.
        viewHolder.examDescription.setImageClickListener(imagePath -> ImageActivity.launch(this, session, imagePath, false));
        // The started flag is saved before QuestionActivity opens; RESULT_OK is set before finish
        // so the caller receives it.
        viewHolder.startExam.setOnClickListener(view -> {
            exam.setStarted(true);
            getDatabaseHelper().getExamDao().update(exam);

            QuestionActivity.launch(this, session, QuestionActivity.Mode.NORMAL);
            setResult(Activity.RESULT_OK);
            finish();
        });
    }

    @Override
    public void onBackPressed() {
        // leaving without starting the exam discards its session
        deleteCurrentSession();

        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // leaving without starting the exam discards its session
            deleteCurrentSession();

            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Removes the session row; only the start button path leaves the session in place.
     */
    private void deleteCurrentSession() {
        getDatabaseHelper().getExamSessionDao().delete(session);
    }

    /**
     * Holds activity's views
     */
    private static class ViewHolder {
        @InjectView(R.id.examDescription)
        private StoredContentView examDescription;
        @InjectView(R.id.startExam)
        private Button startExam;
    }

}
