/*
 * Starts a session on the questions the user has answered wrongly at least a chosen number of
 * times. A seek bar picks that threshold as its progress plus 1. Each user move runs updateInfo,
 * which refreshes the label and asks the statistics DAO for the number of matching questions. The
 * start button is enabled only when that number is above zero. The timer hooks are empty, so this
 * mode offers no time limit.
 */
package com.bradebex.vcesimulator.activity.mode;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bradebex.vcesimulator.R;
import com.bradebex.vcesimulator.activity.ExamDescriptionActivity;
import com.bradebex.vcesimulator.activity.QuestionActivity;
import com.google.common.primitives.Ints;
import com.valrivio.util.viewinjector.InjectView;

import unnamed.Exam;
import unnamed.ExamSession;

public class IncorrectlyAnsweredModeActivity extends ConcreteExamModeActivity implements SeekBar.OnSeekBarChangeListener {
    private static class ViewHolder {
        @InjectView(R.id.incorrectlyRetryingCountText)
        private TextView incorrectlyRetryingCountText;

        @InjectView(R.id.incorrectlyRetryingCount)
        private SeekBar incorrectlyRetryingCount;

        @InjectView(R.id.availableQuestionCount)
        private TextView availableQuestionCount;

        @InjectView(R.id.startExam)
        private Button startExam;
    }

    private final ViewHolder viewHolder = new ViewHolder();

    /**
     * Bar progress 0 means at least one wrong answer, so the threshold starts at 1.
     */
    private int getIncorrectlyRetryingCount() {
        return viewHolder.incorrectlyRetryingCount.getProgress() + 1;
    }

    public static void launch(Activity activity, Exam exam, boolean learningModeEnabled, boolean subscriptionPurchased) {
        launch(activity, IncorrectlyAnsweredModeActivity.class, exam, learningModeEnabled, subscriptionPurchased);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Programmatic changes such as setMax are ignored here; setupViews calls updateInfo itself
        // for the initial state.
        if (fromUser) {
            updateInfo();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    private void updateInfo() {
        int incorrectlyRetryingCount = getIncorrectlyRetryingCount();
        viewHolder.incorrectlyRetryingCountText.setText(Html.fromHtml(getString(R.string.incorrectlyAnsweredMode_incorrectlyRetryingCount, incorrectlyRetryingCount)));

        long numberLong = getDatabaseHelper().getQuestionStatisticsDao().countQuestionsIncorrectlyAnsweredAtLeast(getExamLibraryItem(), incorrectlyRetryingCount);
        // checkedCast throws instead of truncating if the count exceeds the int range.
        int number = Ints.checkedCast(numberLong);
        viewHolder.availableQuestionCount.setText(getString(R.string.incorrectlyAnsweredMode_availableQuestionCount, number));

        viewHolder.startExam.setEnabled(number > 0 ? true : false);
    }


    @Override
    protected void setupListeners() {
        viewHolder.incorrectlyRetryingCount.setOnSeekBarChangeListener(this);
        viewHolder.startExam.setOnClickListener((view) -> {
            String formatSessionType = getResources().getString(R.string.session_type_incorrect);
            // The threshold, not a list of questions, is passed to the session factory. Unlike the
            // variant chooser, this screen stays open after launching.
            ExamSession query = getDatabaseHelper().getSessionDao().createWithQuestionCount(this, getDatabaseHelper(), getExam(), isLearningModeEnabled(), getIncorrectlyRetryingCount(), " ", formatSessionType);

            if (getExamLibraryItem().hasDescription()) {
                ExamDescriptionActivity.launch(this, query);
            } else {
                Exam exam = getExam();
                exam.setStarted(Boolean.TRUE);
                getDatabaseHelper().getExamDao().update(exam);
                QuestionActivity.launch(this, query, QuestionActivity.Mode.NORMAL);
            }
        });
    }

    @Override
    protected void setupViews() {
        // The bar's top position maps to the highest wrong-answer count: a maximum of 5 gives
        // progress 0–4, which is thresholds 1–5. A maximum of 0 leaves a single position, at
        // threshold 1.
        long numberLong = getDatabaseHelper().getQuestionStatisticsDao().getMaxIncorrectAnswerCount(getExamLibraryItem());
        int number = Ints.checkedCast(numberLong);
        viewHolder.incorrectlyRetryingCount.setMax(number == 0 ? 0 : number - 1);
        updateInfo();
    }

    @Override
    protected Object getViewHolder() {
        return viewHolder;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_incorrectly_answered_mode;
    }

    @Override
    protected void enableTimer() {

    }

    @Override
    protected void disableTimer() {

    }

    @Override
    protected void handleShowTimerMenuItemClick() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRootInsets(findViewById(R.id.container_root));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up navigation closes the screen; the item is still passed to super.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
