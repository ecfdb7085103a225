package com.bradebex.vcesimulator.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;

import com.bradebex.vcesimulator.R;
import com.bradebex.vcesimulator.activity.review.SectionReviewActivity;
import com.valrivio.util.viewinjector.InjectView;

import unnamed.DatabaseResult;
import unnamed.Exam;
import unnamed.ExamSession;
import unnamed.Pair2;
import unnamed.ReviewSectionsAdapter;

/**
 * Per-section results of a finished session: each section's name, correct / total and score.
 * A row opens the section's review; a section retake or retry chosen there (results 18 and 20
 * with "sectionId") is handed on to the results screen, which started this one with request 16.
 */
public class ExamResultsActivity extends BaseActivity {
    private static final String EXTRA_SESSION_ID = "session_id";

    private final ViewHolder viewHolder = new ViewHolder();
    private ExamSession session;
    private Exam exam;

    public static void launch(Activity activityFrom, ExamSession session) {
        Intent intent = new Intent(activityFrom, ExamResultsActivity.class);
        intent.putExtra(EXTRA_SESSION_ID, session.getId());
        activityFrom.startActivityForResult(intent, 16);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_exam_results;
    }

    @Override
    protected Object getViewHolder() {
        return viewHolder;
    }

    @Override
    protected void onBeforeViewsInitialized(DatabaseResult<Bundle> savedInstanceState) {
        long sessionId = getIntent().getExtras().getLong(EXTRA_SESSION_ID);
        session = getDatabaseHelper().getSessionDao().getById(sessionId);
        exam = getDatabaseHelper().getExamDao().getById(session.getExamId());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRootInsets(findViewById(R.id.container_root));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 17 && (resultCode == ExamResultsActivityNew.RESULT_5 || resultCode == ExamResultsActivityNew.RESULT_7)) {
            setResult(resultCode, data);
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    protected void setupActionBar(ActionBar actionBar) {
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.btn_back_top);
        actionBar.setTitle(R.string.title_examResults);
        actionBar.setSubtitle(exam.getName());
    }

    @Override
    protected void setupListeners() {
        viewHolder.sections.setOnItemClickListener((adapterView, view, position, id) -> {
            @SuppressWarnings("unchecked")
            Pair2<Long, String> section = (Pair2<Long, String>) adapterView.getItemAtPosition(position);
            SectionReviewActivity.launch(ExamResultsActivity.this, session, section.getFirst(), section.getSecond());
        });
    }

    @Override
    protected void setupViews() {
        viewHolder.sections.setAdapter(new ReviewSectionsAdapter(this, getDatabaseHelper(), session,
                getDatabaseHelper().getStructureEntryDao().getSessionSections(getDatabaseHelper(), session)));
    }

    private static class ViewHolder {
        @InjectView(R.id.sections)
        private ListView sections;
    }
}
