/*
 * Shows the completed-session history of one exam. The exam id is stored in the arguments by
 * build, and onBeforeViewsInitialized loads the exam that getExam later returns to
 * HistoryFragment. It also turns on the options menu so that onPrepareOptionsMenu is called, where
 * the action bar title is set.
 */
package com.bradebex.vcesimulator.fragment.history;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;

import androidx.appcompat.app.ActionBar;

import com.bradebex.vcesimulator.R;

import unnamed.DatabaseResult;
import unnamed.Exam;

public class ExamHistoryFragment extends HistoryFragment {

    private static final String EXTRA_EXAM_ID = "exam_id";

    public static ExamHistoryFragment build(Exam exam) {
        return build(exam.getId());
    }

    public static ExamHistoryFragment build(long examId) {
        ExamHistoryFragment fragment = new ExamHistoryFragment();

        Bundle bundle = new Bundle();
        bundle.putLong(EXTRA_EXAM_ID, examId);
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Stays null until onBeforeViewsInitialized runs, so HistoryFragment's session queries depend
     * on that load happening first.
     */
    private Exam exam;

    @Override
    protected Exam getExam() {
        return exam;
    }

    @Override
    protected void onBeforeViewsInitialized(DatabaseResult<Bundle> dbResult) {
        // Without this call the fragment takes no part in the options menu, so
        // onPrepareOptionsMenu below would not run.
        setHasOptionsMenu(true);

        long examId = getArguments().getLong(EXTRA_EXAM_ID);
        exam = getDatabaseHelper().getExamDao().getById(examId);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        ActionBar actionBar = getActionBar();
        // The action bar can be absent, so the title is set only when there is one.
        if (actionBar != null) {
            actionBar.setTitle(R.string.appName);
        }
    }
}
