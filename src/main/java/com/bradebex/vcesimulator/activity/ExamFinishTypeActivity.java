package com.bradebex.vcesimulator.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.ActionBar;

import com.bradebex.vcesimulator.R;
import com.valrivio.util.viewinjector.InjectView;

import unnamed.DatabaseResult;

/**
 * Asks how to leave the question screen: change the font size, end the exam, suspend it (keep it
 * to resume later) or cancel it. The choice goes back to QuestionActivity (request code 6) as
 * RESULT_FONT, RESULT_END, RESULT_SUSPEND or RESULT_CANCEL; Back answers nothing.
 */
public class ExamFinishTypeActivity extends BaseActivity implements View.OnClickListener {
    private static final String EXTRA_MODE = "mode";
    private static final String EXTRA_IS_EXAM = "is_exam";

    private static class ViewHolder {
        @InjectView(R.id.finishTypeFont)
        private Button font;

        @InjectView(R.id.finishTypeEnd)
        private Button end;

        @InjectView(R.id.finishTypeSuspend)
        private Button suspend;

        @InjectView(R.id.finishTypeCancel)
        private Button cancel;
    }

    private final ViewHolder viewHolder = new ViewHolder();

    /**
     * isExam is true while a timed session runs.
     */
    public static void launch(Activity caller, QuestionActivity.Mode mode, boolean isExam) {
        Intent intent = new Intent(caller, ExamFinishTypeActivity.class);
        intent.putExtra(EXTRA_MODE, mode);
        intent.putExtra(EXTRA_IS_EXAM, isExam);
        caller.startActivityForResult(intent, 6);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_exam_finish_type;
    }

    @Override
    protected Object getViewHolder() {
        return viewHolder;
    }

    @Override
    protected void onAfterViewsInitialized(DatabaseResult<Bundle> savedInstanceState) {
        setRootInsets(findViewById(R.id.container_root));
    }

    @Override
    protected void setupActionBar(ActionBar actionBar) {
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(R.string.examFinishType_title);
        actionBar.setHomeAsUpIndicator(R.drawable.btn_back_top);
    }

    @Override
    protected void setupViews() {
    }

    @Override
    protected void setupListeners() {
        viewHolder.font.setOnClickListener(this);
        viewHolder.end.setOnClickListener(this);
        viewHolder.suspend.setOnClickListener(this);
        viewHolder.cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        final int id = view.getId();
        if (id == R.id.finishTypeFont) {
            setResult(QuestionActivity.RESULT_FONT);
        } else if (id == R.id.finishTypeEnd) {
            setResult(QuestionActivity.RESULT_END);
        } else if (id == R.id.finishTypeSuspend) {
            setResult(QuestionActivity.RESULT_SUSPEND);
        } else if (id == R.id.finishTypeCancel) {
            setResult(QuestionActivity.RESULT_CANCEL);
        }
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
