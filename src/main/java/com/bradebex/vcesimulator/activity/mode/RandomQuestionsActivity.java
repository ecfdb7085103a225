/*
 * Lets the user choose how many random questions to draw from an exam and how many seconds each
 * one gets, then creates a session and opens it. Two seek bars mirror two text fields: the count
 * bar's progress is the count minus one, and the time bar's progress is the seconds minus 10, over
 * a 10 to 300 range. Editing a field moves its bar and dragging a bar rewrites its field, while
 * labels that follow each thumb and a total of seconds times count are refreshed along the way.
 * setupViews sizes the count bar from the exam's question count, setupListeners wires the
 * listeners and seeds the time bar, and the start button validates both values and passes them to
 * the session DAO.
 */
package com.bradebex.vcesimulator.activity.mode;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bradebex.vcesimulator.R;
import com.bradebex.vcesimulator.activity.ExamDescriptionActivity;
import com.bradebex.vcesimulator.activity.QuestionActivity;
import com.google.common.primitives.Ints;
import com.valrivio.util.viewinjector.InjectView;
import com.welritix.utilsdk.view.MySeekBar;

import unnamed.DatabaseResult;
import unnamed.Exam;
import unnamed.ExamSession;
import unnamed.TimeFormatter;
import unnamed.ToastUtils;

public class RandomQuestionsActivity extends ConcreteExamModeActivity implements TextWatcher, SeekBar.OnSeekBarChangeListener {
    /**
     * Initial count for the question bar, stored as progress 9 and lowered when the exam has fewer
     * questions.
     */
    private static final int DEFAULT_RANDOM_QUESTION_COUNT = 10;

    private InputMethodManager inputMethodManager;
    /**
     * Text the time field held before a click cleared it, so that confirming an empty field can
     * restore it.
     */
    private Editable mLastText;
    /**
     * Whether the timer controls are shown; when false, the session is created with a time limit
     * of 0.
     */
    protected boolean mEnabled;
    /**
     * Set while the time field itself moves the time bar, so the bar listener does not rewrite the
     * field or take its focus mid-typing.
     */
    private boolean mInEdittext;

    private final ViewHolder viewHolder = new ViewHolder();
    private static class ViewHolder {
        @InjectView(R.id.maxRangeValue)
        private TextView maxRangeValue;

        @InjectView(R.id.questionCount)
        private EditText questionCount;

        @InjectView(R.id.seekBar)
        private MySeekBar seekBar;

        @InjectView(R.id.descriptionTime)
        private TextView timeDescription;

        @InjectView(R.id.descriptionTime2)
        private TextView timeDescription2;

        @InjectView(R.id.minRangeValueTime)
        private TextView timeRangeLeft;

        @InjectView(R.id.maxRangeValueTime)
        private TextView timeRangeRight;

        @InjectView(R.id.editTimeBorder)
        private RelativeLayout editTimeBorder;

        @InjectView(R.id.editTime)
        private EditText timeEdit;

        @InjectView(R.id.seekBarTime)
        private MySeekBar timeBar;

        @InjectView(R.id.totalTime)
        private TextView totalTime;

        @InjectView(R.id.totalTime2)
        private TextView totalTime2;

        @InjectView(R.id.startExam)
        private Button startExam;

        /**
         * Label kept above the time bar's thumb by setPosition.
         */
        @InjectView(R.id.seekBarTimeClip)
        private TextView textView;

        /**
         * Label kept above the question bar's thumb by setPosition2.
         */
        @InjectView(R.id.seekBarTimeClip2)
        private TextView textView2;

    }

    /**
     * Syncs the time field, the thumb label and the total from the time bar. With changeText true
     * it first sets up the 10 to 300 range (max 290) and moves the bar to the default seconds per
     * question; for example, a default of 60 gives progress 50 and the text "60". With false it
     * copies the bar's current value, progress plus 10, into the field.
     */
    private int checkState(boolean changeText) {

        int min = getDefaultSecondsForQuestion();
        int secs = viewHolder.timeBar.getProgress() + 10;

        if (changeText) {
            viewHolder.timeRangeLeft.setText("" + 10);
            viewHolder.timeRangeRight.setText("" + 300);
            viewHolder.timeBar.setMax(290);
            viewHolder.timeBar.setProgress((getDefaultSecondsForQuestion() - 10 ));

            viewHolder.timeEdit.setText("" + min);

            // Resets the retry counter so that setPosition gets a fresh set of up to three delayed
            // attempts.
            wasCalled = 0;
            setPosition(min);

            checkTotalTime();
        } else {
            viewHolder.timeEdit.setText("" + secs);


            wasCalled = 0;
            setPosition(secs);

            checkTotalTime();
        }

        return secs;
    }

    private int wasCalled = 0;

    // The thumb may not be laid out yet; retry a few times after a delay.
    private void setPosition(final int pos) {
        // Places the label so its left padding sits at the thumb's left edge; a thumb at left 100
        // and width 30 gives a width of 100 + 30*4/3 = 140 and a padding of 100.
        Rect bounds = viewHolder.timeBar.getSeekBarThumb().getBounds();
            // A thumb left edge of 0 or less is taken to mean the thumb has not been laid out yet.
            // The label is still set now, and a retry is scheduled after 300 ms for at most three
            // attempts per reset of wasCalled.
            if (bounds.left <= 0 && wasCalled < 3) {
                wasCalled++;
                executeDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setPosition(pos);
                        checkTotalTime();

                    }
                }, 300);
            }
        viewHolder.textView.setWidth(bounds.left + bounds.width() * 4/3);
        viewHolder.textView.setPadding(bounds.left, 0, 0, 0);
        viewHolder.textView.setText(String.valueOf(pos));
    }

    private int wasCalled2 = 0;

    /**
     * Same as setPosition, but for the question-count bar and its label, using its own retry
     * counter wasCalled2.
     */
    private void setPosition2(final int pos) {
        Rect bounds = viewHolder.seekBar.getSeekBarThumb().getBounds();
        if (bounds.left <= 0 && wasCalled2 < 3) {
            wasCalled2++;
            executeDelayed(new Runnable() {
                @Override
                public void run() {
                    setPosition2(pos);
                    checkTotalTime();

                }
            }, 300);
        }
        viewHolder.textView2.setWidth(bounds.left + bounds.width() * 4/3);
        viewHolder.textView2.setPadding(bounds.left, 0, 0, 0);
        viewHolder.textView2.setText(String.valueOf(pos));
    }

    /**
     * Refreshes only the label and the total, without writing the time field the user is typing
     * in.
     */
    private void checkStateFromEdit(){

        setPosition(viewHolder.timeBar.getProgress() + 10);
        checkTotalTime();
    }

    private void checkTotalTime() {
        // Seconds per question times question count; progress 50 (60 s) and progress 9 (10
        // questions) give 600 seconds.
        int secs = (viewHolder.timeBar.getProgress() + 10) * (viewHolder.seekBar.getProgress() + 1);

        viewHolder.totalTime.setText(TimeFormatter.formatDuration(getApplicationContext(), secs));
    }

    /**
     * Returns the count typed in the field, or the exam's full question count (bar max plus one)
     * when the text is empty or not a number.
     */
    private int getRandomQuestionCount() {
        try {
            return Integer.parseInt(viewHolder.questionCount.getText().toString());
        } catch (NumberFormatException ex) {
            return viewHolder.seekBar.getMax() + 1;
        }
    }

    private void initTimer() {
        // A click empties the field for fresh input but keeps the old text in mLastText.
        viewHolder.timeEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLastText = viewHolder.timeEdit.getText();
                viewHolder.timeEdit.setText("");
            }
        });
        viewHolder.timeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    if (viewHolder.timeEdit.getText().toString().length() > 4) {
                        viewHolder.timeEdit.setText(viewHolder.timeEdit.getText().toString().substring(0, 4));
                        viewHolder.timeEdit.setSelection(4);
                    }
                } catch (Exception ex) {

                }
            }
        });
        viewHolder.timeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Moves the bar live only while the field has focus and is not empty, so text
                // written by code while unfocused does not feed back into the bar.
                String str = viewHolder.timeEdit.getText() + "";
                if (viewHolder.timeEdit.hasFocus() && str.length() > 0) {
                    // Non-numeric input counts as 60 seconds. An empty field leaves the bar alone.
                    int num = 60;
                    try {
                        num = Integer.parseInt(str);
                    } catch (Exception ex) {
                    }
                    rangeChangedFromEdit(num);
                }
            }
        });
        viewHolder.timeEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Confirming from the keyboard commits the value: an empty field falls back to the
                // text saved on click, and a value that is still not a number becomes 60.
                String actionString = v.getText() + "";
                if (mLastText != null && actionString.length() == 0) {
                    actionString = mLastText.toString();
                    viewHolder.timeEdit.setText(mLastText);
                }
                int num = 60;
                try {
                    num = Integer.parseInt(actionString);
                } catch (Exception ex) {
                }
                rangeChanged(num);
                return false;
            }
        });

        viewHolder.timeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Bar changes caused by the field are skipped here; otherwise the keyboard is
                // hidden and the field is overwritten with the bar's value.
                if (!mInEdittext) {
                    inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                    viewHolder.timeEdit.clearFocus();
                    checkState(false);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // checkState(true) then sets the range, the default value and the labels after the
        // listener is attached.
        viewHolder.timeBar.invalidate();
        checkState(true);
    }


    /**
     * Clamps num to 10..300 and writes it to both the field and the bar, so 5 becomes 10 (progress
     * 0) and 400 becomes 300 (progress 290).
     */
    private void rangeChanged(int num) {

        int push = num;
        if (push < 10)
            push = 10;
        if (300 < push)
            push = 300;

        viewHolder.timeEdit.setText("" + push);

        viewHolder.timeBar.setProgress(push - 10 );

        checkState(false);
    }

    /**
     * Clamps like rangeChanged but leaves the field text as typed; typing "5" moves the bar to
     * progress 0 while the field still shows 5 until it is confirmed.
     */
    private void rangeChangedFromEdit(int num) {

        int push = num;
        if (push < 10)
            push = 10;
        if (300 < push)
            push = 300;

        // Only acts when the bar would move, and raises mInEdittext around setProgress so that the
        // bar listener leaves the field and its focus alone.
        if (viewHolder.timeBar.getProgress() != push - 10) {
            mInEdittext = true;
            viewHolder.timeBar.setProgress(push - 10);

            checkStateFromEdit();

            mInEdittext = false;
        }
    }

    /**
     * Writes the count (progress plus one) into the field, which fires afterTextChanged and
     * resyncs the bar to the same value.
     */
    private void updateInfo() {
        viewHolder.questionCount.setText(String.valueOf(viewHolder.seekBar.getProgress() + 1));
    }

    /**
     * Accepts only a whole number from 1 to the exam's question count; empty or non-numeric text
     * is rejected.
     */
    private boolean validate() {
        boolean valid = false;
        try {
            int value = Integer.parseInt(viewHolder.questionCount.getText().toString());
            if (value > 0 && value <= viewHolder.seekBar.getMax() + 1) {
                valid = true;
            }
        } catch (NumberFormatException ex) {
        }
        return valid;
    }

    public static void launch(Activity activity, Exam exam, boolean learningModeEnabled, boolean subscriptionPurchased) {
        launch(activity, RandomQuestionsActivity.class, exam, learningModeEnabled, subscriptionPurchased);
    }

    @Override
    public void afterTextChanged(Editable s) {
        viewHolder.seekBar.setProgress(getRandomQuestionCount() - 1);

        wasCalled2 = 0;
        setPosition2(viewHolder.seekBar.getProgress() + 1);
        checkTotalTime();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    protected void disableTimer() {
        super.disableTimer();
        mEnabled = false;
        viewHolder.editTimeBorder.setEnabled(false);
        viewHolder.timeDescription.setEnabled(false);
        viewHolder.timeBar.setEnabled(false);
        viewHolder.timeEdit.setEnabled(false);
        viewHolder.timeRangeLeft.setEnabled(false);
        viewHolder.timeRangeRight.setEnabled(false);
        viewHolder.editTimeBorder.setAlpha((float) 0.3);
        viewHolder.timeDescription.setAlpha((float) 0.3);
        viewHolder.timeDescription2.setAlpha((float) 0.3);
        viewHolder.timeBar.setAlpha((float) 0.3);
        viewHolder.timeBar.setProgressDrawable(getResources().getDrawable(R.drawable.seekbar_gray));
        viewHolder.timeBar.setThumb(getResources().getDrawable(R.drawable.rangebar_thumb_gray));
        viewHolder.timeRangeLeft.setAlpha((float) 0.3);
        viewHolder.timeRangeRight.setAlpha((float) 0.3);
        viewHolder.totalTime.setVisibility(View.GONE);
        viewHolder.totalTime2.setVisibility(View.GONE);
    }

    @Override
    protected void enableTimer() {
        super.enableTimer();
        mEnabled = true;
        viewHolder.editTimeBorder.setEnabled(true);
        viewHolder.timeDescription.setEnabled(true);
        viewHolder.timeBar.setEnabled(true);
        viewHolder.timeEdit.setEnabled(true);
        viewHolder.timeRangeLeft.setEnabled(true);
        viewHolder.timeRangeRight.setEnabled(true);
        viewHolder.editTimeBorder.setAlpha(1);
        viewHolder.timeDescription.setAlpha(1);
        viewHolder.timeDescription2.setAlpha(1);
        viewHolder.timeBar.setAlpha(1);
        viewHolder.timeBar.setProgressDrawable(getResources().getDrawable(R.drawable.seekbar));

        viewHolder.timeBar.setThumb(getResources().getDrawable(R.drawable.rangebar_thumb));

        viewHolder.timeRangeLeft.setAlpha(1);
        viewHolder.timeRangeRight.setAlpha(1);
        viewHolder.totalTime.setVisibility(View.VISIBLE);
        viewHolder.totalTime2.setVisibility(View.VISIBLE);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_random_questions;
    }

    @Override
    protected Object getViewHolder() {
        return viewHolder;
    }

    @Override
    protected void handleShowTimerMenuItemClick() {
        if (mEnabled) {
            disableTimer();
        } else {
            enableTimer();
        }
    }

    @Override
    protected void onBeforeViewsInitialized(DatabaseResult<Bundle> databaseResult) {
        super.onBeforeViewsInitialized(databaseResult);
        // Keeps the input method service for the keyboard-hiding calls in the bar and start-button
        // listeners.
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRootInsets(findViewById(R.id.container_root));
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only drags by the user are handled, so progress set from the text field does not loop
        // back into it.
        if (fromUser) {
            inputMethodManager.hideSoftInputFromWindow(viewHolder.questionCount.getWindowToken(), 0);
            viewHolder.questionCount.clearFocus();

            updateInfo();

            wasCalled2 = 0;
            setPosition2(viewHolder.seekBar.getProgress() + 1);
            checkTotalTime();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    protected void setupListeners() {
        initTimer();
        viewHolder.questionCount.addTextChangedListener(this);
        viewHolder.seekBar.setOnSeekBarChangeListener(this);
        // On start, the time field is committed through rangeChanged first, so an unconfirmed or
        // out-of-range value is clamped and used.
        viewHolder.startExam.setOnClickListener((v) -> {
            boolean valid = validate();
            if (!valid) {
                ToastUtils.show(this, R.string.notification_incorrectRandomQuestionCount, Toast.LENGTH_SHORT);
            } else {

                int secs = 0;

                int push = viewHolder.timeBar.getProgress() + 10;
                try {
                    push = Integer.parseInt(viewHolder.timeEdit.getText() + "");
                } catch (Exception ex){}
                rangeChanged(push);

                inputMethodManager.hideSoftInputFromWindow(viewHolder.questionCount.getWindowToken(), 0);
                // Parsing normalizes the typed count for the session name, so "007" becomes "7";
                // validate has already shown that it parses.
                String name = Integer.parseInt(viewHolder.questionCount.getText().toString()) + "";
                String baseName = getResources().getString(R.string.session_type_random) + " ";
                // With the timer hidden, secs stays 0; otherwise it is the same total as
                // checkTotalTime, passed on in milliseconds.
                if (mEnabled) {
                    secs = (viewHolder.timeBar.getProgress() + 10) * (viewHolder.seekBar.getProgress() + 1);
                }
                ExamSession examSession = getDatabaseHelper().getSessionDao().createByTypeCount(this, getDatabaseHelper(), getExam(), isLearningModeEnabled(), isSubscriptionPurchased(), getRandomQuestionCount(), name, baseName, secs * 1000);
                // Exams with a description open the description screen first; otherwise the exam
                // is marked started and saved before questions open. In both cases this screen
                // then finishes.
                if (getExamLibraryItem().hasDescription()) {
                    ExamDescriptionActivity.launch(this, examSession);
                } else {
                    Exam exam = getExam();
                    exam.setStarted(Boolean.TRUE);
                    getDatabaseHelper().getExamDao().update(exam);
                    QuestionActivity.launch(this, examSession, QuestionActivity.Mode.NORMAL);
                }
                finish();
            }
        });
    }

    @Override
    protected void setupViews() {
        // checkedCast throws if the DAO's count does not fit in an int.
        int questionCount = Ints.checkedCast(getDatabaseHelper().getQuestionDao().countQuestions(getExamLibraryItem(), isSubscriptionPurchased()));
        viewHolder.maxRangeValue.setText(String.valueOf(questionCount));
        int maxProgress = questionCount - 1;
        viewHolder.seekBar.setMax(maxProgress);
        // Count n is progress n - 1; capped at maxProgress so that small exams start at their full
        // count.
        viewHolder.seekBar.setProgress(Math.min(DEFAULT_RANDOM_QUESTION_COUNT - 1, maxProgress));
        // The count field is limited to as many digits as the question count, so 120 questions
        // allow three digits; a value such as 999 still fails validate.
        int length = String.valueOf(questionCount).length();
        InputFilter.LengthFilter[] filters = {new InputFilter.LengthFilter(length)};
        viewHolder.questionCount.setFilters(filters);
        viewHolder.questionCount.setMinEms(length);
        updateInfo();

        wasCalled2 = 0;
        setPosition2(viewHolder.seekBar.getProgress() + 1);
    }

}
