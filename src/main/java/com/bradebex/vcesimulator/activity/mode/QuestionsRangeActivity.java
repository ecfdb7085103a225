/*
 * Lets the user pick a contiguous range of questions and, optionally, a time limit per question,
 * then creates a range exam session and opens it. setupViews loads the question count, which
 * bounds the range bar and the two range fields. Dragging the bar rewrites the fields through
 * updateInfo, and typing in a field moves the bar through this activity's own TextWatcher. The
 * timer's seek bar progress 0..290 stands for 10..300 seconds per question and is kept in sync
 * with the time box and a floating label. The total time is the seconds per question multiplied by
 * the number of questions in the range.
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
import com.bradebex.vcesimulator.view.RangeBar;
import com.google.common.primitives.Ints;
import com.valrivio.util.viewinjector.InjectView;
import com.welritix.utilsdk.view.MySeekBar;

import java.util.Objects;

import unnamed.DatabaseResult;
import unnamed.Exam;
import unnamed.ExamSession;
import unnamed.TimeFormatter;
import unnamed.ToastUtils;

/**
 * The activity is itself the TextWatcher that updateInfo registers on the range start and end
 * fields.
 */
public class QuestionsRangeActivity extends ConcreteExamModeActivity implements TextWatcher {

	/**
	 * Each field carries the view ID it maps to, and getViewHolder returns this holder to the base
	 * class.
	 */
	private static class ViewHolder {

		@InjectView(R.id.range)
		private RangeBar range;
		@InjectView(R.id.maxRangeValue)
		private TextView maxRangeValue;
		@InjectView(R.id.rangeStart)
		private EditText rangeStart;
		@InjectView(R.id.rangeEnd)
		private EditText rangeEnd;
		@InjectView(R.id.descriptionTime)
		private TextView timeDescription;
		@InjectView(R.id.descriptionTime2)
		private TextView timeDescription2;
		@InjectView(R.id.editTime)
		private EditText timeEdit;
		@InjectView(R.id.seekBarTime)
		private MySeekBar timeBar;
		@InjectView(R.id.minRangeValueTime)
		private TextView timeRangeLeft;
		@InjectView(R.id.maxRangeValueTime)
		private TextView timeRangeRight;
		@InjectView(R.id.totalTime)
		private TextView totalTime;
		@InjectView(R.id.totalTime2)
		private TextView totalTime2;
		@InjectView(R.id.editTimeBorder)
		private RelativeLayout editTimeBorder;
		@InjectView(R.id.startExam)
		private Button startExam;
		/**
		 * Label drawn over the seek bar thumb showing the current seconds; setPosition sizes it
		 * and sets its padding.
		 */
		@InjectView(R.id.seekBarTimeClip)
		private TextView textView;

	}

	private InputMethodManager inputMethodManager;

	/**
	 * Set in setupViews from the database, and used as the upper clamp when the range start field
	 * is confirmed.
	 */
	private int questionCount;

	private final ViewHolder viewHolder = new ViewHolder();

	/**
	 * True while the time limit is on; handleShowTimerMenuItemClick flips it, and the start button
	 * uses a limit of 0 when it is false.
	 */
	private boolean mEnabled;
	/**
	 * Set only while rangeChangedFromEdit moves the seek bar, so onProgressChanged skips
	 * checkState(false), which would overwrite the box being typed in and clear its focus.
	 */
	private boolean mInEdittext;

	/**
	 * Time box text saved when the box is clicked and then cleared; confirming an empty box
	 * restores it.
	 */
	private Editable mLastText;

	/**
	 * Counts delayed setPosition retries; checkState resets it to 0, and retries stop once it
	 * reaches 3.
	 */
	private int wasCalled;

	public static void launch(Activity activity, Exam exam, boolean learningModeEnabled, boolean subscriptionPurchased) {
		launch(activity, QuestionsRangeActivity.class, exam, learningModeEnabled, subscriptionPurchased);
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

		viewHolder.editTimeBorder.setAlpha(0.30f);
		viewHolder.timeDescription.setAlpha(0.30f);
		viewHolder.timeDescription2.setAlpha(0.30f);
		viewHolder.timeBar.setAlpha(0.30f);

		viewHolder.timeBar.setProgressDrawable(getResources().getDrawable(R.drawable.seekbar_gray));
		viewHolder.timeBar.setThumb(getResources().getDrawable(R.drawable.rangebar_thumb_gray));
		viewHolder.timeRangeLeft.setAlpha(0.30f);
		viewHolder.timeRangeRight.setAlpha(0.30f);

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
	}

	private int checkState(boolean applyDefaultValues) {
		// state is the default seconds, while d is read from the bar before the default branch
		// changes it, so the returned value reflects the bar's previous position.
		int state = getDefaultSecondsForQuestion();
		int d = viewHolder.timeBar.getProgress() + 10;

		if (applyDefaultValues) {
			viewHolder.timeRangeLeft.setText("" + 10);
			viewHolder.timeRangeRight.setText("" + 300);
			// Max 290 plus the 10-second offset gives the 10..300 second span; for example, a
			// default of 60 gives progress 50.
			viewHolder.timeBar.setMax(290);
			viewHolder.timeBar.setProgress(getDefaultSecondsForQuestion() - 10);
			viewHolder.timeEdit.setText("" + state);
			wasCalled = 0;
			setPosition(state);
			checkTotalTime();
		} else {
			viewHolder.timeEdit.setText("" + d);
			wasCalled = 0;
			setPosition(d);
			checkTotalTime();
		}
		return d;
	}

	/**
	 * Does what checkState(false) does but leaves the time box text alone, so the user's typing is
	 * not replaced.
	 */
	private void checkStateFromEdit() {
		int d = viewHolder.timeBar.getProgress() + 10;
		setPosition(d);
		checkTotalTime();
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Unparsable fields fall back to 1 and the bar maximum, so an empty field selects up to
		// that edge.
		viewHolder.range.setSelectedRange(getRangeStart(), getRangeEnd());
		checkTotalTime();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	private void checkTotalTime() {

		int time = viewHolder.timeBar.getProgress() + 10;
		// Example: progress 50 gives 60 s, and a range of 5..14 covers 10 questions, so 600
		// seconds is formatted.
		int result = time * (getRangeEnd() - getRangeStart() + 1);

		viewHolder.totalTime.setText(TimeFormatter.formatDuration(getApplicationContext(), result));

	}

	private int getRangeEnd() {
		try {
			// An empty or non-numeric end field counts as the range bar's maximum.
			return Integer.parseInt(viewHolder.rangeEnd.getText().toString());
		} catch (NumberFormatException e) {
			return viewHolder.range.getRangeMax();
		}
	}

	private int getRangeStart() {
		try {
			return Integer.parseInt(viewHolder.rangeStart.getText().toString());
		} catch (NumberFormatException e) {
			// An empty or non-numeric start field counts as question 1.
			return 1;
		}
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_questions_range;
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

	private void initTimer() {

		// Clicking the time box clears it for fresh input and keeps the old text in mLastText for
		// restoring.
		viewHolder.timeEdit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mLastText = viewHolder.timeEdit.getText();
				viewHolder.timeEdit.setText("");
			}
		});

		viewHolder.timeEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				try {
					// Cuts input to 4 characters; the setText call fires the watchers again, but
					// the text is then short enough to stop the loop.
					if (viewHolder.timeEdit.getText().toString().length() > 4) {
						viewHolder.timeEdit.setText(viewHolder.timeEdit.getText().toString().substring(0, 4));
						viewHolder.timeEdit.setSelection(4);
					}
				} catch (Exception ex) {}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
		});

		// Confirming the start field first swaps start and end when they are reversed, then clamps
		// both to 1..questionCount. Example: with 50 questions, start 60 and end 20 become 20 and
		// 60, and end is then set to 50.
		viewHolder.rangeStart.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				Objects.toString(v.getText());

				int ps = getRangeStart();
				int pe = getRangeEnd();

				if (ps > pe) {
					viewHolder.rangeStart.setText("" + pe);
					viewHolder.rangeEnd.setText("" + ps);
				}

				ps = getRangeStart();
				pe = getRangeEnd();

				if (ps < 1) {
					viewHolder.rangeStart.setText("1");
				}
				if (ps > questionCount) {
					viewHolder.rangeStart.setText("" + questionCount);
				}

				if (pe < 1) {
					viewHolder.rangeEnd.setText("1");
				}
				if (pe > questionCount) {
					viewHolder.rangeEnd.setText("" + questionCount);
				}

				// Returning false lets the keyboard action carry on with its default handling.
				return false;
			}
		});

		// Confirming the end field only swaps reversed values; it applies no clamping.
		viewHolder.rangeEnd.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				Objects.toString(v.getText());

				int ps = getRangeStart();
				int pe = getRangeEnd();

				if (ps > pe) {
					viewHolder.rangeStart.setText("" + pe);
					viewHolder.rangeEnd.setText("" + ps);
				}

				return false;
			}
		});

		viewHolder.timeEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				String text = viewHolder.timeEdit.getText() + "";
				// Reacts only while the box has focus; the seek bar listener clears focus before
				// its own writes, so those writes do not loop back here.
				if (viewHolder.timeEdit.hasFocus()) {
					// An unparsable entry, such as an empty box, counts as 60 seconds.
					int result = 60;
					try {
						result = Integer.parseInt(text);
					} catch (Exception ex) {

					}

					rangeChangedFromEdit(result);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
		});

		viewHolder.timeEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				String text = v.getText() + "";
				// An empty confirmation restores the text saved on click, if a click saved one.
				if (mLastText != null) {
					if (text.length() == 0) {
						text = mLastText.toString();
						viewHolder.timeEdit.setText(mLastText);
					}
				}

				int result = 60;
				try {
					result = Integer.parseInt(text);
				} catch (Exception ex) {

				}

				// rangeChanged clamps the value and writes it back to both the box and the bar.
				rangeChanged(result);
				return false;
			}
		});

		viewHolder.timeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar arg0) {}

			@Override
			public void onStartTrackingTouch(SeekBar arg0) {}

			@Override
			public void onProgressChanged(SeekBar arg0, int arg1, boolean fromUser) {
				// When the change is not coming from typing, the keyboard is hidden, the box loses
				// focus and checkState(false) writes the bar's seconds into the box.
				if (!mInEdittext) {

					inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);

					viewHolder.timeEdit.clearFocus();

					checkState(false);
				}
			}
		});

		viewHolder.timeBar.invalidate();
		// Defaults are applied after the listeners are set, so setting the default progress can
		// also fire onProgressChanged.
		checkState(true);
	}

	private void rangeChanged(int state) {

		// Clamps to 10..300 seconds; for example, 5 becomes 10 and 500 becomes 300.
		if (state < 10) {
			state = 10;
		}

		if (300 < state) {
			state = 300;
		}

		viewHolder.timeEdit.setText("" + state);
		viewHolder.timeBar.setProgress(state - 10);
		checkState(false);
	}

	/**
	 * Same clamp as rangeChanged, but the box text is not rewritten, so typing "3" moves the bar
	 * to 10 seconds while the box still shows 3.
	 */
	private void rangeChangedFromEdit(int state) {

		if (300 < state) {
			state = 300;
		}

		if (state < 10) {
			state = 10;
		}

		// Skips the update when the bar already matches, which avoids a needless redraw for each
		// keystroke.
		if (viewHolder.timeBar.getProgress() == state - 10) {
			return;
		} else {
			mInEdittext = true;
			viewHolder.timeBar.setProgress(state - 10);
			checkStateFromEdit();
			mInEdittext = false;
		}
	}

	private void setPosition(final int state) {
		// Before layout the thumb's left bound is 0, so a retry is scheduled 300 ms later, up to 3
		// times; the current bounds are still applied right away.
		Rect rect = viewHolder.timeBar.getSeekBarThumb().getBounds();
		// The thumb may not be laid out yet; retry a few times later
		if (rect.left > 0 || wasCalled >= 3) {} else {
			wasCalled++;
			executeDelayed(new Runnable() {

				@Override
				public void run() {
					setPosition(state);
					checkTotalTime();
				}
			}, 300);
		}
		// Example: left 120 and thumb width 30 give a width of 160 with left padding 120, which
		// puts the text above the thumb.
		viewHolder.textView.setWidth(rect.left + rect.width() * 4 / 3);
		viewHolder.textView.setPadding(rect.left, 0, 0, 0);
		viewHolder.textView.setText(String.valueOf(state));
	}

	private void updateInfo() {
		// The watcher is detached while writing so afterTextChanged does not push the bar's own
		// values back into it, then it is attached again.
		viewHolder.rangeStart.removeTextChangedListener(this);
		viewHolder.rangeEnd.removeTextChangedListener(this);
		viewHolder.rangeStart.setText(String.valueOf(viewHolder.range.getRangeStart()));
		viewHolder.rangeEnd.setText(String.valueOf(viewHolder.range.getRangeEnd()));
		viewHolder.rangeStart.addTextChangedListener(this);
		viewHolder.rangeEnd.addTextChangedListener(this);
	}

	/**
	 * Parses strictly, unlike getRangeStart and getRangeEnd, so an empty field makes the range
	 * invalid instead of falling back.
	 */
	private boolean validateRange() {
		try {
			int start = Integer.parseInt(viewHolder.rangeStart.getText().toString());
			int end = Integer.parseInt(viewHolder.rangeEnd.getText().toString());
			return start >= viewHolder.range.getRangeMin() && end <= viewHolder.range.getRangeMax() && start <= end;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	@Override
	protected void onBeforeViewsInitialized(DatabaseResult<Bundle> databaseInitResult) {
		super.onBeforeViewsInitialized(databaseInitResult);

		// Used by the listeners to hide the soft keyboard.
		inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setRootInsets(findViewById(R.id.container_root));
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {}

	@Override
	protected void setupListeners() {
		viewHolder.range.setOnRangeBarSelectedRangeChangedListener((rangeBar, selectedRangeStart, selectedRangeEnd, isFromUser) -> {
			// Only user drags rewrite the fields; programmatic range changes are ignored here.
			if (isFromUser) {
				inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
				viewHolder.rangeStart.clearFocus();
				viewHolder.rangeEnd.clearFocus();
				updateInfo();
				checkTotalTime();
			}
		});

		viewHolder.startExam.setOnClickListener(v -> {
			if (!validateRange()) {
				ToastUtils.show(this, R.string.notification_incorrectQuestionsRange, Toast.LENGTH_SHORT);
				return;
			}

			inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
			String desc = Integer.parseInt(viewHolder.rangeStart.getText().toString()) + " - " + Integer.parseInt(viewHolder.rangeEnd.getText()
					.toString());
			String descType = getResources().getString(R.string.session_type_range) + " ";

			// Stays 0 when the timer is off; otherwise seconds per question times the question
			// count, which is then multiplied by 1000 for milliseconds. For example, 60 s × 10
			// gives 600000.
			int limit = 0;

			if (mEnabled) {
				int time = viewHolder.timeBar.getProgress() + 10;
				limit = (getRangeEnd() - getRangeStart() + 1) * time;
			}

			// CREATE AND START SESSION
			ExamSession examSession = getDatabaseHelper().getExamSessionDao().createRangeSession(this, getDatabaseHelper(), getExam(), isLearningModeEnabled(), isSubscriptionPurchased(), getRangeStart(), getRangeEnd(), desc,
					descType, limit * 1000);

			// LAUNCH
			if (getExamLibraryItem().hasDescription()) {
				ExamDescriptionActivity.launch(this, examSession);
			} else {
				// The exam is marked started and saved only on the path that goes straight to the
				// questions.
				Exam exam = getExam();
				exam.setStarted(Boolean.TRUE);
				getDatabaseHelper().getExamDao().update(exam);
				QuestionActivity.launch(this, examSession, QuestionActivity.Mode.NORMAL);
			}
			// This screen is closed so going back does not return to range selection.
			finish();
		});

		initTimer();
	}

	@Override
	protected void setupViews() {

		// checkedCast throws if the count does not fit in an int.
		questionCount = Ints.checkedCast(getDatabaseHelper().getQuestionDao().countQuestions(getExamLibraryItem(), isSubscriptionPurchased()));

		viewHolder.range.setRangeBounds(1, questionCount);
		viewHolder.range.selectAllAvailableRange();
		viewHolder.maxRangeValue.setText(String.valueOf(questionCount));
		// Fields are limited to the digit count of questionCount; for example, 250 allows at most
		// 3 characters.
		int length = String.valueOf(questionCount).length();
		InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(length);
		viewHolder.rangeStart.setFilters(new InputFilter[] { lengthFilter });
		viewHolder.rangeStart.setMinEms(length);
		viewHolder.rangeEnd.setFilters(new InputFilter[] { lengthFilter });
		viewHolder.rangeEnd.setMinEms(length);

		updateInfo();
	}

}
