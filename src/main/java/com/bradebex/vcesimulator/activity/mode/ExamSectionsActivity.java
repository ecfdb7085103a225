/*
 * Lets the user pick exam sections from a checkable list, set a per-question time between 10 and
 * 300 seconds, and start a timed or untimed session. The seek bar holds the time as progress plus
 * 10, and the edit field, the label over the thumb and the total-time rows are all derived from
 * it. Checking a section re-sums checkedQuestionCount, which gates the start button and multiplies
 * the per-question time into the total. mEnabled, switched from the timer menu item, decides
 * whether that total becomes the session's time limit or the limit is 0.
 */
package com.bradebex.vcesimulator.activity.mode;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bradebex.vcesimulator.R;
import com.bradebex.vcesimulator.activity.ExamDescriptionActivity;
import com.bradebex.vcesimulator.activity.QuestionActivity;
import com.google.common.collect.Collections2;
import com.valrivio.util.viewinjector.InjectView;
import com.welritix.utilsdk.database.model.StructureEntryEntity;
import com.welritix.utilsdk.view.MySeekBar;

import java.util.ArrayList;
import java.util.Collection;

import unnamed.DatabaseResult;
import unnamed.Exam;
import unnamed.ExamSession;
import unnamed.Pair2;
import unnamed.SectionsAdapter;
import unnamed.TimeFormatter;

public class ExamSectionsActivity extends ConcreteExamModeActivity implements TextWatcher {

	/**
	 * Bundle key under which checkedQuestionCount survives activity recreation.
	 */
	private static final String INSTANCE_STATE_CHECKED_QUESTION_COUNT = "checked_question_count";

	private final ViewHolder viewHolder = new ViewHolder();

	/**
	 * Sum of the question counts of all checked sections; multiplied by the per-question seconds
	 * for the total time and the session limit.
	 */
	private long checkedQuestionCount;

	private InputMethodManager inputMethodManager;

	/**
	 * Whether the timer controls are active; read by the start button to choose the time limit and
	 * by checkTotalTime to decide whether total rows may be shown.
	 */
	private boolean mEnabled;

	/**
	 * True only while the edit field is pushing its value into the seek bar, so the seek listener
	 * does not hide the keyboard or steal focus from the field being typed in.
	 */
	private boolean mInEdittext;

	/**
	 * Field contents captured just before a click empties the field, restored if the user confirms
	 * an empty field.
	 */
	private Editable mLastText;

	/**
	 * Retry counter for setPosition; checkState resets it to 0 so each new value gets up to 3
	 * delayed retries.
	 */
	private int wasCalled;

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

    /**
     * Dims the timer controls to 30% alpha, swaps in gray seek bar drawables and hides the
     * total-time rows; the trailing checkTotalTime only refreshes the text, because with mEnabled
     * false it never shows the rows again.
     */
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

        viewHolder.editTimeBorder.setAlpha(0.3f);

        viewHolder.timeDescription.setAlpha(0.3f);
        viewHolder.timeDescription2.setAlpha(0.3f);

        viewHolder.timeBar.setAlpha(0.3f);
        viewHolder.timeBar.setProgressDrawable(getResources().getDrawable(R.drawable.seekbar_gray));
        viewHolder.timeBar.setThumb(getResources().getDrawable(R.drawable.rangebar_thumb_gray));

        viewHolder.timeRangeLeft.setAlpha(0.3f);

        viewHolder.timeRangeRight.setAlpha(0.3f);

        viewHolder.totalTime.setVisibility(View.GONE);

        viewHolder.totalTime2.setVisibility(View.GONE);

        viewHolder.totalTimeContainer.setVisibility(View.GONE);

        viewHolder.examSections.invalidate();

        viewHolder.totalTimeSeparator1.setVisibility(View.GONE);

        checkTotalTime();
    }

    /**
     * Restores full alpha and colored drawables and shows the total rows; the trailing
     * checkTotalTime hides them again when no questions are checked.
     */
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

        viewHolder.editTimeBorder.setAlpha(1f);

        viewHolder.timeDescription.setAlpha(1f);
        viewHolder.timeDescription2.setAlpha(1f);

        viewHolder.timeBar.setAlpha(1f);
        viewHolder.timeBar.setProgressDrawable(getResources().getDrawable(R.drawable.seekbar));
        viewHolder.timeBar.setThumb(getResources().getDrawable(R.drawable.rangebar_thumb));

        viewHolder.timeRangeLeft.setAlpha(1f);

        viewHolder.timeRangeRight.setAlpha(1f);

        viewHolder.totalTime.setVisibility(View.VISIBLE);

        viewHolder.totalTime2.setVisibility(View.VISIBLE);

        viewHolder.totalTimeContainer.setVisibility(View.VISIBLE);

        viewHolder.examSections.invalidate();

        viewHolder.totalTimeSeparator1.setVisibility(View.VISIBLE);

        checkTotalTime();
    }

    public static void launch(final Activity caller, final Exam exam, final boolean learningModeEnabled,
            final boolean isSubscriptionPurchased) {
        ConcreteExamModeActivity.launch(caller, ExamSectionsActivity.class, exam, learningModeEnabled,
                isSubscriptionPurchased);
    }

    @Override
	protected int getLayoutResId() {
        return R.layout.activity_exam_sections;
    }

    @Override
    protected Object getViewHolder() {
        return viewHolder;
    }

    /**
     * Toggles between the two timer states according to the current mEnabled.
     */
    @Override
    protected void handleShowTimerMenuItemClick() {
        if (mEnabled)
            disableTimer();
        else
            enableTimer();
    }

    /**
     * Restores the checked question count before views exist, so setupViews can enable the start
     * button from it.
     */
    @Override
	protected void onBeforeViewsInitialized(final DatabaseResult<Bundle> stateResult) {
		super.onBeforeViewsInitialized(stateResult);

		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        stateResult.ifPresent(b -> {
            checkedQuestionCount = b.getLong(INSTANCE_STATE_CHECKED_QUESTION_COUNT);
        });
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        final View rootViewContainer = findViewById(R.id.container_root);
        setRootInsets(rootViewContainer);
	}

	@Override
	protected void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putLong(INSTANCE_STATE_CHECKED_QUESTION_COUNT, checkedQuestionCount);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

    /**
     * Tracks whether the big total-time container is currently shown, so the keyboard branch hides
     * it only once per opening.
     */
    boolean isOpened = true;

    /**
     * Hides the big total-time container while the soft keyboard covers the screen and shows it
     * again 100 ms after the keyboard goes away.
     */
    public void setListenerToRootView() {
        final View activityRootView = getWindow().getDecorView().findViewById(android.R.id.content);
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // For example a 1920 px root over a 1200 px content view gives 1.6, above 1.4, so
                // the container is hidden; 1920 over 1800 gives about 1.07, so it is shown.
                float ratio = (float) activityRootView.getRootView().getHeight() / activityRootView.getHeight();

                // A shrunken content view means the soft keyboard is shown
                if (ratio > 1.4) {
                    if (isOpened == true) viewHolder.totalTimeContainerBig.setVisibility(View.GONE);
                    isOpened = false;
                } else {
                    // The show branch runs on every layout pass without the keyboard, each time
                    // posting a delayed visibility change.
                    executeDelayed(new Runnable() {

                        @Override
                        public void run() {
                            viewHolder.totalTimeContainerBig.setVisibility(View.VISIBLE);
                            isOpened = true;
                        }
                    },100);
                }
            }
        });
    }

	@Override
	protected void setupListeners() {

        setListenerToRootView();
		// Every tap on a section re-sums the checked questions, updates the start button and
		// refreshes the total time.
		viewHolder.examSections.setOnItemClickListener((p, v, i, t) -> updateStartExamButton());
		viewHolder.startExam.setOnClickListener(v -> {
            // Only the section entities go to the session; the question counts in the pairs are
            // dropped.
            final Collection<StructureEntryEntity> structureEntries = Collections2.transform(
                    getCheckedSectionsWithQuestionCount(), p -> p.getFirst());
            final String sectionNamesText = getCheckedSectionsNames();
            // Title is the section session label followed by a single space.
            final String sessionTitle = new StringBuilder(getResources().getString(R.string.session_type_section)).append(" ").toString();
            // Per-question seconds times checked questions; a bar at progress 50 (60 s) with 20
            // questions gives 1200 s.
            int seconds = (viewHolder.timeBar.getProgress()  + 10) * (int)checkedQuestionCount;

            int relatedTimeLimit = 0;

            if (mEnabled) {
                relatedTimeLimit = seconds;
            } else {
                // With the timer disabled the limit is 0.
                relatedTimeLimit = 0 * 1000;
            }

            // The limit is in seconds here and is multiplied by 1000, so 1200 s is passed as
            // 1,200,000.
            final ExamSession session = getDatabaseHelper().getExamSessionDao().createStructureEntriesSession(
                    this, getDatabaseHelper(), getExam(), isLearningModeEnabled(),
                    isSubscriptionPurchased(), structureEntries, sectionNamesText, sessionTitle, relatedTimeLimit * 1000);
            // Exams with a description show it first; otherwise the exam is marked started and
            // persisted before the first question opens.
            if (getExamLibraryItem().hasDescription()) {
                ExamDescriptionActivity.launch(this, session);
            } else {
                final Exam exam = getExam();
                exam.setStarted(true);
                getDatabaseHelper().getExamDao().update(exam);
                QuestionActivity.launch(this, session, QuestionActivity.Mode.NORMAL);
            }
            // Finishing removes the section picker from the back stack once a session is launched.
            finish();
        });
        // Runs after the list listeners so the timer listeners exist when checkState(true) sets
        // the initial bar value.
        initTimer();
	}

    /**
     * Syncs the edit field, thumb label and total time with the bar; with settings true it first
     * applies the 10..300 range and the default per-question seconds.
     */
    private int checkState(boolean settings) {
        int defaultSeconds = getDefaultSecondsForQuestion();
        // Read before the settings branch moves the bar, so with settings true the returned value
        // is the bar's previous time, not the default.
        int seconds = viewHolder.timeBar.getProgress() + 10;
        if (settings) {
            viewHolder.timeRangeLeft.setText("" + 10);
            viewHolder.timeRangeRight.setText("" + 300);

            // Max 290 plus the constant offset of 10 yields the 10..300 second range shown on the
            // labels.
            viewHolder.timeBar.setMax(290);

            // setProgress here fires the seek listener, which runs checkState(false) as well.
            viewHolder.timeBar.setProgress(getDefaultSecondsForQuestion() - 10);

            viewHolder.timeEdit.setText("" + defaultSeconds);
            wasCalled = 0;
            setPosition(defaultSeconds);
            checkTotalTime();
        } else {
            viewHolder.timeEdit.setText("" + seconds);
            wasCalled = 0;
            setPosition(seconds);
            checkTotalTime();
        }
        return seconds;
    }

	/**
	 * Same as checkState(false) but leaves the edit field's text alone, so the digits being typed
	 * are not overwritten.
	 */
	private void checkStateFromEdit() {
        int seconds = viewHolder.timeBar.getProgress() + 10;

        setPosition(seconds);
        checkTotalTime();
    }

    /**
     * Shows per-question seconds times checked questions as a formatted duration and manages
     * visibility of the total rows.
     */
    private void checkTotalTime() {
        int result = (viewHolder.timeBar.getProgress() + 10) * (int)checkedQuestionCount;
        
        viewHolder.totalTime.setText(TimeFormatter.formatDuration(getApplicationContext(), result));

        // Zero means no questions are checked, since the per-question time is at least 10.
        if (result == 0) {
            viewHolder.totalTime.setVisibility(View.GONE);
            viewHolder.totalTime2.setVisibility(View.GONE);
            viewHolder.totalTimeContainer.setVisibility(View.GONE);
            viewHolder.examSections.invalidate();
            viewHolder.totalTimeSeparator1.setVisibility(View.GONE);
        } else if (mEnabled) {
            viewHolder.totalTime.setVisibility(View.VISIBLE);
            viewHolder.totalTime2.setVisibility(View.VISIBLE);
            viewHolder.totalTimeContainer.setVisibility(View.VISIBLE);
            viewHolder.examSections.invalidate();
            viewHolder.totalTimeSeparator1.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Joins checked section names with ", " and ends with a period, e.g. "Intro, Networking.";
     * with nothing checked it returns an empty string.
     */
    private String getCheckedSectionsNames() {
        final SparseBooleanArray checkedPositions = viewHolder.examSections.getCheckedItemPositions();
        String text = "";
        if (null != checkedPositions) {
            final SectionsAdapter adapter = (SectionsAdapter) viewHolder.examSections.getAdapter();
            for (int i = 0, j = adapter.getCount(); i < j; i++) {
                if (checkedPositions.get(i, false)) {
                    if (text.length() > 0) {
                        text += ", ";
                    }
                    text += adapter.getItem(i).getFirst().getName();
                }
            }
        }
        if (text.length() > 0) {
            text = new StringBuilder(text).append('.').toString();
        }
        return text;
    }

	/**
	 * Collects adapter items at checked positions in list order; empty when nothing is checked or
	 * the list reports no checked positions.
	 */
	private Collection<Pair2<StructureEntryEntity, Long>> getCheckedSectionsWithQuestionCount() {
		final Collection<Pair2<StructureEntryEntity, Long>> result = new ArrayList<>();
		final SparseBooleanArray checkedPositions = viewHolder.examSections.getCheckedItemPositions();
		if (null != checkedPositions) {
			final SectionsAdapter adapter = (SectionsAdapter) viewHolder.examSections.getAdapter();
			for (int i = 0, j = adapter.getCount(); i < j; i++) {
				if (checkedPositions.get(i, false)) {
                    result.add(adapter.getItem(i));
                }
			}
		}
		return result;
	}

    /**
     * Wires the edit field and seek bar to each other, then applies the default range and value.
     */
    private void initTimer() {
        // A click saves the current text and empties the field for fresh typing.
        viewHolder.timeEdit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                mLastText = viewHolder.timeEdit.getText();
                viewHolder.timeEdit.setText("");
            }
        });
        // Truncates input to 4 characters and keeps the cursor at the end; the resulting setText
        // re-enters this watcher with an acceptable length.
        viewHolder.timeEdit.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
                try {
                    if (viewHolder.timeEdit.getText().toString().length() > 4) {
                        viewHolder.timeEdit.setText(viewHolder.timeEdit.getText().toString().substring(0, 4));
                        viewHolder.timeEdit.setSelection(4);
                    }
                } catch (Exception e) {
                }
            }
        });
        // Only typing while focused moves the bar, so programmatic setText calls after focus is
        // cleared do not feed back.
        viewHolder.timeEdit.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
                String editString = "" + viewHolder.timeEdit.getText();
                if (viewHolder.timeEdit.hasFocus()) {
                    // Fallback when parsing fails; an empty field, as right after a click, parses
                    // to 60 and moves the bar to progress 50.
                    int ii = 60;
                    try {
                        ii = Integer.parseInt(editString);
                    } catch (Exception e) {
                    }
                    rangeChangedFromEdit(ii);
                }
            }
        });
        // On the editor action, an empty field is refilled from mLastText before the value is
        // parsed, clamped and applied.
        viewHolder.timeEdit.setOnEditorActionListener(new android.widget.TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(android.widget.TextView view, int arg1, android.view.KeyEvent arg2) {
                String editString = "" + view.getText();
                if (null != mLastText) {
                    if (editString.length() == 0) {
                        editString = mLastText.toString();
                        viewHolder.timeEdit.setText(mLastText);
                    }
                }

                int ii = 60;
                try {
                    ii = Integer.parseInt(editString);
                } catch (Exception e) {
                }
                // Returning false leaves the action to the default editor handling.
                rangeChanged(ii);
                return false;
            }
        });
        viewHolder.timeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // Fires for programmatic setProgress calls too, not only for drags.
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Outside edit-driven updates, a bar change hides the keyboard, drops focus from
                // the field and rewrites its text.
                if (!mInEdittext) {
                    inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                    viewHolder.timeEdit.clearFocus();
                    checkState(false);
                }
            }
        });
        viewHolder.timeBar.invalidate();
        // Applies the range and the default seconds now that all listeners are attached.
        checkState(true);
    }

	/**
	 * Clamps to 10..300 (5 becomes 10, 999 becomes 300), writes the value back and moves the bar;
	 * the bar move runs the seek listener, which hides the keyboard and clears focus.
	 */
	private void rangeChanged(int ii) {
        int rightRange = 300;
        int leftRange = 10;

        if (leftRange > ii)
            ii = leftRange;

        if (rightRange < ii)
            ii = rightRange;
        
        viewHolder.timeEdit.setText("" + ii);
		viewHolder.timeBar.setProgress(ii - leftRange);
		checkState(false);
	}
	
    /**
     * Clamps typed input to 10..300 and moves the bar only if its value differs, so repeated
     * watcher calls with the same number do nothing.
     */
    private void rangeChangedFromEdit(int ii) {
        int rightRange = 300;
        int leftRange = 10;
        
        if (rightRange < ii)
            ii = rightRange;

        if (leftRange > ii)
            ii = leftRange;

        final int progress = viewHolder.timeBar.getProgress();

        if (progress != ii - leftRange) {
            // Raised around setProgress so the seek listener skips hiding the keyboard and
            // rewriting the field.
            mInEdittext = true;

            viewHolder.timeBar.setProgress(ii - leftRange);
            checkStateFromEdit();
            mInEdittext = false;
        }
    }

    /**
     * Sizes and pads the label above the seek bar so its text starts at the thumb's left edge.
     */
    private void setPosition(final int seconds) {
        final Rect bounds = viewHolder.timeBar.getSeekBarThumb().getBounds();

        // The thumb is not laid out yet; retry a few times later
        if (bounds.left <= 0 && wasCalled < 3) {
            wasCalled++;
            executeDelayed(new Runnable() {

                @Override
                public void run() {
                    setPosition(seconds);
                    checkTotalTime();
                }
            }, 300);
        }
        // With left 100 and thumb width 30 the label is 140 wide with 100 padding, leaving 40 px
        // for the text.
        viewHolder.textView.setWidth(bounds.left + (bounds.width() * 4 / 3));
        viewHolder.textView.setPadding(bounds.left, 0, 0, 0);
        viewHolder.textView.setText(String.valueOf(seconds));
    }

    /**
     * Sums the second value of each checked pair, e.g. sections of 12 and 8 questions give 20; 0
     * when none is checked.
     */
    private void updateCheckedQuestionCount() {
		final Collection<Long> questionCountCollection = Collections2.transform(getCheckedSectionsWithQuestionCount(),
				Pair2::getSecond);
		checkedQuestionCount = 0;
		for (final long questionCount : questionCountCollection) {
			checkedQuestionCount += questionCount;
		}
	}

	private void updateStartExamButton() {
		updateCheckedQuestionCount();
		updateStartExamButton(checkedQuestionCount);
        
        checkTotalTime();
	}

	/**
	 * Start is enabled only when at least one question is selected.
	 */
	private void updateStartExamButton(final long checkedQuestionCount) {
		viewHolder.startExam.setEnabled(checkedQuestionCount > 0);
	}

	/**
	 * Fills the section list and sets the start button from the count restored in
	 * onBeforeViewsInitialized.
	 */
	@Override
	protected void setupViews() {
		viewHolder.examSections.setAdapter(new SectionsAdapter(this, getDatabaseHelper(), getExamLibraryItem(),
				isSubscriptionPurchased()));

		updateStartExamButton(checkedQuestionCount);
	}
	
    private static class ViewHolder {

        @InjectView(R.id.examSections)
		private ListView examSections;

        @InjectView(R.id.editTime)
        private EditText timeEdit;
        
        @InjectView(R.id.seekBarTimeClip)
        private TextView textView;
        
        @InjectView(R.id.seekBarTime)
        private MySeekBar timeBar;
        
        @InjectView(R.id.minRangeValueTime)
        private TextView timeRangeLeft;
        
        @InjectView(R.id.maxRangeValueTime)
        private TextView timeRangeRight;
        
        @InjectView(R.id.editTimeBorder)
        private RelativeLayout editTimeBorder;
        
        @InjectView(R.id.descriptionTime)
        private TextView timeDescription;
        
        @InjectView(R.id.descriptionTime2)
        private TextView timeDescription2;
        
        @InjectView(R.id.totalTimeSeparator1)
        private RelativeLayout totalTimeSeparator1;
        
        @InjectView(R.id.totalTime)
        private TextView totalTime;
        
        @InjectView(R.id.totalTime2)
        private TextView totalTime2;
        
        @InjectView(R.id.totalTimeContainer)
        private LinearLayout totalTimeContainer;

        /**
         * Shown or hidden by the keyboard listener in setListenerToRootView, independently of the
         * timer state.
         */
        @InjectView(R.id.totalTimeContainerBig)
        private LinearLayout totalTimeContainerBig;
        
        @InjectView(R.id.totalTimeSeparator2)
        private RelativeLayout totalTimeSeparator2;

		@InjectView(R.id.startExam)
		private Button startExam;
	}

}
