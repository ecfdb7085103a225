/*
 * Lets the user pick one exam variant from a list and start a session on it, with an optional time
 * limit per question. The limit is held in a seek bar whose progress is seconds minus 10, so it
 * spans 10 to 300 seconds. That value is mirrored in a text field of up to four characters and in
 * a label that follows the thumb. The bar and the field update each other through listeners,
 * guarded by focus and by the mInEdittext flag. Every change ends in checkTotalTime, which pushes
 * the seconds and the timer switch into the list adapter. Tapping a variant turns the per-question
 * seconds into a session limit in milliseconds, creates the session and closes this screen.
 */
package com.bradebex.vcesimulator.activity.mode;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bradebex.vcesimulator.R;
import com.bradebex.vcesimulator.activity.ExamDescriptionActivity;
import com.bradebex.vcesimulator.activity.QuestionActivity;
import com.bradebex.vcesimulator.view.item.mode.ExamVariantItemView;
import com.valrivio.util.viewinjector.InjectView;
import com.valrivio.view.list.ListViewEx;
import com.welritix.utilsdk.database.model.StructureEntryEntity;
import com.welritix.utilsdk.view.MySeekBar;

import unnamed.ExamVariantAdapter;
import unnamed.DatabaseAccess;
import unnamed.Exam;
import unnamed.ExamSession;
import unnamed.DatabaseResult;

public class ExamVariantsActivity extends ConcreteExamModeActivity {
    /**
     * Obtained in onBeforeViewsInitialized; the seek bar listener uses it to hide the keyboard, so
     * it must be set before the bar first fires.
     */
    private InputMethodManager inputMethodManager;

    private static class ViewHolder {
        @InjectView(R.id.examVariants)
        private ListViewEx examVariants;

        @InjectView(R.id.descriptionTime)
        private TextView timeDescription;
        @InjectView(R.id.descriptionTime2)
        private TextView timeDescription2;
        @InjectView(R.id.seekBarTime)
        private MySeekBar timeBar;
        @InjectView(R.id.seekBarTimeClip)
        private TextView textView;
        @InjectView(R.id.editTime)
        private EditText timeEdit;
        @InjectView(R.id.editTimeBorder)
        private RelativeLayout editTimeBorder;
        @InjectView(R.id.minRangeValueTime)
        private TextView timeRangeLeft;
        @InjectView(R.id.maxRangeValueTime)
        private TextView timeRangeRight;
    }

    /**
     * True while the timer is switched on; it decides whether the adapter gets timed values and
     * whether a started session gets a limit or zero.
     */
    private boolean mEnabled;
    /**
     * Set only while rangeChangedFromEdit moves the bar, so the bar listener does not clear the
     * field's focus or overwrite what the user is typing.
     */
    private boolean mInEdittext;
    /**
     * Text the field held before a tap cleared it; the editor action restores it when the user
     * confirms an empty field.
     */
    private Editable mLastText;
    private final ViewHolder viewHolder = new ViewHolder();

    public static void launch(Activity activity, Exam exam, boolean learningModeEnabled, boolean subscriptionPurchased) {
        launch(activity, ExamVariantsActivity.class, exam, learningModeEnabled, subscriptionPurchased);
    }

    @Override
    protected void setupViews() {
        viewHolder.examVariants.setAdapter(new ExamVariantAdapter(this, getExam(), isSubscriptionPurchased()));
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_exam_variants;
    }

    @Override
    protected Object getViewHolder() {
        return viewHolder;
    }

    /**
     * Syncs the field, label and adapter with the bar, and returns the seconds the bar held on
     * entry. With isTimed it first resets the scale to 10–300 and moves to the default: with the
     * bar at progress 0 and a default of 60, it returns 10, moves the bar to 50 and shows 60 in
     * the field.
     */
    private int checkState(boolean isTimed) {
        int defaultSecondsForQuestion = getDefaultSecondsForQuestion();
        int progress = viewHolder.timeBar.getProgress() + 10;
        if (isTimed) {
            viewHolder.timeRangeLeft.setText(10 + "");
            viewHolder.timeRangeRight.setText(300 + "");
            viewHolder.timeBar.setMax(300 - 10);
            viewHolder.timeBar.setProgress(getDefaultSecondsForQuestion() - 10);
            viewHolder.timeEdit.setText(defaultSecondsForQuestion + "");

            // Resetting the retry counter gives setPosition up to three fresh delayed attempts for
            // this update.
            wasCalled = 0;
            setPosition(defaultSecondsForQuestion);
            checkTotalTime();
            return progress;
        } else {
            // Callers from the bar clear focus before this write, so the second text watcher
            // ignores it. If the field still has focus, rangeChangedFromEdit finds the bar already
            // at that value and does nothing.
            viewHolder.timeEdit.setText(progress + "");
            wasCalled = 0;
            setPosition(progress);
            checkTotalTime();
            return progress;
        }
    }

    /**
     * Used when the field drove the change: it updates the label and adapter without writing back
     * into the field, so the cursor and partial input stay as typed.
     */
    private void checkStateFromEdit() {
        int progress = viewHolder.timeBar.getProgress() + 10;
        setPosition(progress);
        checkTotalTime();
    }

    /**
     * Hands the bar's seconds and mEnabled to the list adapter and redraws the list. It casts the
     * adapter, so an ExamVariantAdapter from setupViews must already be installed.
     */
    private void checkTotalTime() {
        int progress = viewHolder.timeBar.getProgress() + 10;
        ((ExamVariantAdapter) viewHolder.examVariants.getAdapter()).setTimeForQuestion(progress, mEnabled);
        ((ExamVariantAdapter) viewHolder.examVariants.getAdapter()).notifyDataSetChanged();
        viewHolder.examVariants.invalidate();
    }

    private void initTimer() {
        // A tap saves the current text and empties the field for fresh input.
        viewHolder.timeEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLastText = viewHolder.timeEdit.getText();
                viewHolder.timeEdit.setText("");
            }
        });

        viewHolder.timeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Limit the input to four characters
                try {
                    if (viewHolder.timeEdit.getText().toString().length() > 4) {
                        // Setting the text runs this watcher once more, which then finds four
                        // characters and stops; the cursor is moved to the end.
                        viewHolder.timeEdit.setText((viewHolder.timeEdit.getText().toString()).substring(0, 4));
                        viewHolder.timeEdit.setSelection(4);
                    }
                } catch (Exception e) {

                }
            }
        });
        viewHolder.timeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String number = viewHolder.timeEdit.getText() + "";
                // Focus separates typing from the programmatic writes made by checkState, which
                // happen after the bar listener has cleared focus.
                if (viewHolder.timeEdit.hasFocus() && number.length() > 0) {
                    // Empty text leaves the bar alone; non-numeric text is treated as 60 seconds.
                    int m = 60;
                    try {
                        m = Integer.parseInt(number);
                    } catch (Exception e) {
                    }
                    // Example: typing 5 clamps to 10 and moves the bar to progress 0, while the
                    // field keeps showing 5 until the user confirms.
                    rangeChangedFromEdit(m);
                }
            }
        });
        viewHolder.timeEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                String s = v.getText() + "";
                // An empty confirmation falls back to the text saved by the last tap, so clearing
                // the field and pressing done keeps the previous value.
                if (mLastText != null) {
                    if (s.length() == 0) {
                        s = mLastText.toString();
                        viewHolder.timeEdit.setText(mLastText);
                    }
                }
                int m = 60;
                try {
                    m = Integer.parseInt(s);
                } catch (Exception e) {
                }
                // Unlike the watcher path, this clamps and rewrites the field: 5 becomes 10 and
                // 999 becomes 300.
                rangeChanged(m);
                // Returning false lets the default editor action handling run as well.
                return false;
            }
        });
        viewHolder.timeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Bar moves made by rangeChangedFromEdit skip this, so the keyboard stays up. Any
                // other move hides the keyboard and clears focus before checkState writes the
                // field, which keeps the second text watcher from reacting.
                if (!mInEdittext) {
                    inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                    viewHolder.timeEdit.clearFocus();
                    checkState(false);
                }
            }
        });
        viewHolder.timeBar.invalidate();
        // Sets the initial 10–300 scale and the default seconds after the listeners are attached;
        // if this moves the bar, the bar listener also runs checkState(false).
        checkState(true);
    }

    /**
     * Counts delayed retries of setPosition; checkState resets it to 0 before each positioning.
     */
    private int wasCalled;

    /**
     * Handles a confirmed entry: it clamps m to 10–300, writes it back and moves the bar, then
     * checkState(false) refreshes the label and the adapter.
     */
    private void rangeChanged(int m) {
        if (m < 10)
            m = 10;
        if (300 < m)
            m = 300;
        viewHolder.timeEdit.setText(m + "");
        viewHolder.timeBar.setProgress(m - 10);
        checkState(false);
    }

    /**
     * Handles typing: it clamps the same way but leaves the text untouched, and moves the bar only
     * when its value differs, which keeps repeated writes from looping.
     */
    private void rangeChangedFromEdit(int m) {
        if (300 < m)
            m = 300;
        if (m < 10)
            m = 10;
        if (viewHolder.timeBar.getProgress() != m - 10) {
            // The flag brackets setProgress because the bar listener runs inside that call.
            mInEdittext = true;
            viewHolder.timeBar.setProgress(m - 10);
            checkStateFromEdit();
            mInEdittext = false;
        }
    }

    /**
     * Places the seconds label over the thumb. The width reaches just past the thumb and the left
     * padding starts the text at the thumb's left edge: thumb bounds with left 120 and width 30
     * give width 160 and padding 120.
     */
    private void setPosition(final int progress) {
        Rect r = viewHolder.timeBar.getSeekBarThumb().getBounds();
        // The thumb may not be laid out yet; retry a few times later
        if (r.left <= 0 && wasCalled < 3) {
            wasCalled++;
            // Each retry also refreshes the adapter. The label is still set below from the current
            // bounds, so it shows the value at once and moves again once layout is done.
            executeDelayed(new Runnable() {
                @Override
                public void run() {
                    setPosition(progress);
                    checkTotalTime();
                }
            }, 300L);

        }
        viewHolder.textView.setWidth(r.left + r.width() * 4 / 3);
        viewHolder.textView.setPadding(r.left, 0, 0, 0);
        viewHolder.textView.setText(String.valueOf(progress));
    }


    @Override
    protected void setupListeners() {
        viewHolder.examVariants.setOnItemClickListener((parent, view, position, id) -> {
            ExamVariantAdapter adapter = (ExamVariantAdapter) viewHolder.examVariants.getTypedAdapter();
            StructureEntryEntity entity = adapter.getItem(position);

            String name = "" + entity.getName();
            String formatSessionType = getResources().getString(R.string.session_type_exam) + " ";
            // The whole-session limit in seconds is the per-question seconds times the variant's
            // question count from the database: 60 s × 25 questions = 1500 s, passed on as 1 500
            // 000 ms.
            int secondsForQuestion = (int) ((viewHolder.timeBar.getProgress() + 10) * (Long) DatabaseAccess.runWithDatabase(this, new ExamVariantItemView.QuestionCountDatabaseCallable(entity, isSubscriptionPurchased())).get());

            // With the timer off, the session is created with a limit of 0 ms.
            if (!mEnabled) {
                secondsForQuestion = 0;
            }

            ExamSession query = getDatabaseHelper().getSessionDao().createSingleEntrySession(this, getDatabaseHelper(), getExam(), isLearningModeEnabled(), isSubscriptionPurchased(), entity, name, formatSessionType, secondsForQuestion * 1000);

            // Exams with a description show it first; otherwise the exam is marked started and
            // saved before the questions open.
            if (getExamLibraryItem().hasDescription()) {
                ExamDescriptionActivity.launch(this, query);
            } else {
                Exam exam = getExam();
                exam.setStarted(Boolean.TRUE);
                getDatabaseHelper().getExamDao().update(exam);
                QuestionActivity.launch(this, query, QuestionActivity.Mode.NORMAL);
            }

            // The chooser closes in both cases, so Back does not return to it.
            finish();
        });

        initTimer();
    }

    @Override
    protected void onBeforeViewsInitialized(DatabaseResult<Bundle> result) {
        super.onBeforeViewsInitialized(result);
        // 初始化键盘控制器实例
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
    }

    /**
     * Switches timed mode on: it enables the controls and shows them at full opacity, restores the
     * coloured bar drawables and refreshes the adapter so the list shows timed values.
     */
    @Override
    protected void enableTimer() {
        super.enableTimer();
        mEnabled = true;
        viewHolder.timeEdit.setEnabled(true);
        final boolean isTimed = true;
        viewHolder.timeRangeLeft.setEnabled(isTimed);
        viewHolder.timeRangeRight.setEnabled(isTimed);
        viewHolder.timeBar.setEnabled(isTimed);
        viewHolder.editTimeBorder.setEnabled(isTimed);
        viewHolder.timeDescription.setEnabled(isTimed);

        viewHolder.editTimeBorder.setAlpha(1.0f);
        viewHolder.timeDescription.setAlpha(1.0f);
        viewHolder.timeDescription2.setAlpha(1.0f);
        viewHolder.timeBar.setAlpha(1.0f);
        viewHolder.timeBar.setProgressDrawable(getResources().getDrawable(R.drawable.seekbar));
        viewHolder.timeBar.setThumb(getResources().getDrawable(R.drawable.rangebar_thumb));
        viewHolder.timeRangeLeft.setAlpha(1.0f);
        viewHolder.timeRangeRight.setAlpha(1.0f);
        checkTotalTime();
    }

    /**
     * Mirror of enableTimer: isTimed stays true, so each !isTimed disables a control. The controls
     * are dimmed to 30% and given grey drawables, and the adapter is told the timer is off.
     */
    @Override
    protected void disableTimer() {
        super.disableTimer();
        mEnabled = false;
        viewHolder.timeEdit.setEnabled(false);
        final boolean isTimed = true;
        viewHolder.timeRangeLeft.setEnabled(!isTimed);
        viewHolder.timeRangeRight.setEnabled(!isTimed);
        viewHolder.timeBar.setEnabled(!isTimed);
        viewHolder.editTimeBorder.setEnabled(!isTimed);
        viewHolder.timeDescription.setEnabled(!isTimed);

        viewHolder.editTimeBorder.setAlpha(0.3f);

        viewHolder.timeDescription.setAlpha(0.3f);
        viewHolder.timeDescription2.setAlpha(0.3f);
        viewHolder.timeBar.setAlpha(0.3f);
        viewHolder.timeBar.setProgressDrawable(getResources().getDrawable(R.drawable.seekbar_gray));
        viewHolder.timeBar.setThumb(getResources().getDrawable(R.drawable.rangebar_thumb_gray));
        viewHolder.timeRangeLeft.setAlpha(0.3f);
        viewHolder.timeRangeRight.setAlpha(0.3f);
        checkTotalTime();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRootInsets(findViewById(R.id.container_root));
    }
    /**
     * The timer menu item toggles between the two states based on mEnabled.
     */
    @Override
    protected void handleShowTimerMenuItemClick() {
        if (mEnabled) {
            disableTimer();
        } else {
            enableTimer();
        }
    }

}
