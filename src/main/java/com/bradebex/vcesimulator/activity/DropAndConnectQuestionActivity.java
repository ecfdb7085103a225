/*
 * Shows one drop-and-connect question from a stored exam session, lets the user connect its items,
 * and hands the resulting answer state back to the launching fragment. launch packs the session
 * id, question index, read-only flag and mode into an intent. onBeforeViewsInitialized reads them
 * back, loads the session, and picks the question with the loader that matches the mode;
 * setupViews then builds the answer view and its connector rows. When the session has a time
 * limit, a countdown runs between resume and pause, writing the elapsed time back to the session
 * on each pause and closing the screen when time runs out.
 */
package com.bradebex.vcesimulator.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bradebex.vcesimulator.R;
import com.bradebex.vcesimulator.intent.DropAndConnectQuestionChangedIntent;
import com.bradebex.vcesimulator.view.question.component.DropAndConnectQuestionAnswerView;
import com.valrivio.util.viewinjector.InjectView;

import unnamed.DropAndConnectQuestion2;
import unnamed.ExamSession;
import unnamed.AnswerColorResolver;
import unnamed.DatabaseResult;
import unnamed.ConnectorListAdapter;
import unnamed.Invoker;
import unnamed.MethodInvoker;
import unnamed.Pair2;
import unnamed.PreferenceKeys;
import unnamed.QuestionSessionLoader;
import unnamed.TimeFormatter;

public class DropAndConnectQuestionActivity extends BaseActivity {
    private static final String EXTRA_MODE = "mode";
    private static final String EXTRA_QUESTION_INDEX = "question_index";
    private static final String EXTRA_READ_ONLY_MODE = "read_only_mode";
    private static final String EXTRA_SESSION_ID = "session_id";
    /**
     * Static, so it is shared by every instance: launch sets it and ignores further calls until
     * onPause, or a failed question load, clears it, so repeated taps open only one screen.
     */
    private static boolean mStarting = false;
    private Menu mMenu;
    /**
     * Taken from the session and used in milliseconds, because limit minus elapsed time is passed
     * straight to CountDownTimer as the countdown length.
     */
    private long mTimeLimit;
    /**
     * Elapsed time; each tick updates it and pauseTimer stores it in the session, so a later
     * resume continues from the same point.
     */
    private long mTimeNow;
    private CountDownTimer mTimer;
    private int onStartCount;
    private DropAndConnectQuestion2 question;
    private int questionIndex;
    private boolean readOnlyMode;
    private ExamSession session;
    /**
     * Set only when pauseTimer gets true; while it is set, resumeTimer(false) leaves the timer
     * stopped and only resumeTimer(true) restarts it.
     */
    private boolean mFromButtom;
    /**
     * Must be true for resumeTimer to create a countdown; when it is false the overlay is still
     * cleared but no timer starts.
     */
    private boolean mTryTimer;
    /**
     * Set just before the screen closes itself, so the onPause that follows cancels the timer
     * without dimming the content or showing the resume button.
     */
    private boolean mNotHide;
    private final ViewHolder viewHolder;

    public DropAndConnectQuestionActivity() {
        super();
        this.mFromButtom = false;
        this.mTryTimer = true;
        this.mNotHide = false;
        this.viewHolder = new ViewHolder();
    }

    /**
     * Delegates with the session's id, because the activity reloads the session from the database
     * rather than receiving the object.
     */
    public static void launch(Fragment fragment, ExamSession examSession, int index, boolean readOnly,
                              QuestionActivity.Mode mode) {
        launch(fragment, examSession.getId(), index, readOnly, mode);
    }

    public static void launch(Fragment fragment, long sessionId, int index, boolean readOnly,
                              QuestionActivity.Mode mode) {
        if (!mStarting) {
            mStarting = true;
            Intent intent = new Intent(fragment.getActivity(), DropAndConnectQuestionActivity.class);
            intent.putExtra(EXTRA_SESSION_ID, sessionId);
            intent.putExtra(EXTRA_QUESTION_INDEX, index);
            intent.putExtra(EXTRA_READ_ONLY_MODE, readOnly);
            intent.putExtra(EXTRA_MODE, mode);
            intent.putExtra(EXTRA_MODE, mode);
            // The result arrives at the fragment under request code 20; on save it is RESULT_OK
            // with the changed-question intent built in onOptionsItemSelected.
            fragment.startActivityForResult(intent, 20);
        }
    }

    private DropAndConnectQuestionAnswerView createAnswerView() {
        return DropAndConnectQuestionAnswerView.build(this);
    }

    /**
     * Only acts when a timer exists, meaning a time-limited session was resumed. Unless the screen
     * is closing, it dims the content to 20% and shows the resume controls, then cancels the
     * countdown and saves the elapsed time through the session DAO.
     */
    private void pauseTimer(boolean fromButton) {
        if (fromButton) {
            mFromButtom = fromButton;
        }
        if (mTimer != null) {
            if (!mNotHide) {
                ViewHolder.getContainer(viewHolder).setAlpha(0.2f);
                ViewHolder.getTimerResumeButton(viewHolder).setVisibility(View.VISIBLE);
                ViewHolder.getTimerResumeContainer(viewHolder).setVisibility(View.VISIBLE);
            }
            mTimer.cancel();
            this.session.setElapsedTime(this.mTimeNow);
            getDatabaseHelper().getSessionDao().update(this.session);
        }
    }

    /**
     * Restores the full-opacity content, then rereads the limit and elapsed time that pauseTimer
     * saved. Example: limit 600000 and elapsed 150000 give a 450000 ms countdown that ticks once
     * per second. A limit of 0 or less means an untimed session, and no timer is created.
     */
    private void resumeTimer(boolean fromResume) {
        if (fromResume || !mFromButtom) {
            mFromButtom = false;
            ViewHolder.getContainer(viewHolder).setAlpha(1.0f);
            ViewHolder.getTimerResumeButton(viewHolder).setVisibility(View.GONE);
            ViewHolder.getTimerResumeContainer(viewHolder).setVisibility(View.GONE);
            mTimeLimit = this.session.getTimeLimit();
            mTimeNow = session.getElapsedTime();
            if (mTimeLimit > 0 && mTryTimer) {
                final String seconds = getResources().getString(R.string.readable_seconds);
                // Cancels any older timer first, so two countdowns never update mTimeNow and the
                // time view at once.
                if (mTimer != null) {
                    mTimer.cancel();
                    mTimer = null;
                }
                mTimer = new CountDownTimer((mTimeLimit - mTimeNow), 1000) {

                    @Override
                    public void onFinish() {
                        // Sets the elapsed time to the full limit, so the pause during finish
                        // stores an expired session; mNotHide keeps that pause from showing the
                        // overlay.
                        mTimeNow = mTimeLimit;
                        mNotHide = true;
                        DropAndConnectQuestionActivity.this.finish();
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Elapsed time is derived from the time remaining on the countdown.
                        mTimeNow = mTimeLimit - millisUntilFinished;
                        long n = System.currentTimeMillis();
                        DateUtils.getRelativeTimeSpanString(millisUntilFinished / 1000, n, 1000);
                        // Displays the time remaining, not the time elapsed, formatted with the
                        // localized seconds label.
                        ViewHolder.getTimeView(viewHolder).setText("" + TimeFormatter.format(millisUntilFinished, seconds));
                    }
                }.start();
            }
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_drop_and_connect_question;
    }

    @Override
    protected Object getViewHolder() {
        return viewHolder;
    }

    /**
     * Fills questionIndex, readOnlyMode, session and question, which setupViews and the menu
     * handlers later rely on. Each of the four modes picks its own loader for the same index, and
     * the question is the pair's first element. A missing mode extra makes the switch throw a
     * NullPointerException, and any other value throws "Unknown mode".
     */
    @Override
    protected void onBeforeViewsInitialized(DatabaseResult<Bundle> databaseResult) {
        Bundle bundle = this.getIntent().getExtras();
        this.questionIndex = bundle.getInt(EXTRA_QUESTION_INDEX);
        this.readOnlyMode = bundle.getBoolean(EXTRA_READ_ONLY_MODE);
        long sessionId = bundle.getLong(EXTRA_SESSION_ID);
        this.session = this.getDatabaseHelper().getSessionDao().getById(sessionId);

        QuestionActivity.Mode mode = (QuestionActivity.Mode) bundle.getSerializable(EXTRA_MODE);
        Pair2 pair;
        switch (mode) {
            case NORMAL: {
                pair = QuestionSessionLoader.loadSequenced(this, this.session, this.questionIndex);
                break;
            }
            case MARKED: {
                pair = QuestionSessionLoader.loadMarked(this, this.session, this.questionIndex);
                break;
            }
            case INCOMPLETED: {
                pair = QuestionSessionLoader.loadRandomized(this, this.session, this.questionIndex);
                break;
            }
            case INCORRECT: {
                pair = QuestionSessionLoader.loadFiltered(this, this.session, this.questionIndex);
                break;
            }
            default: {
                throw new RuntimeException("Unknown mode");
            }
        }
        // The cast fails when the loaded question is not a drop-and-connect question. The screen
        // then returns RESULT_CANCELED, clears mStarting so a new launch is possible, and
        // finishes, leaving question null.
        try {
            this.question = (DropAndConnectQuestion2) pair.getFirst();
        }
        catch (Exception e) {
            try {
                throw new IllegalStateException(String.format("Unsupported drag'n'drop question", new Object[0]));
            }
            catch (Exception e2) {
                this.setResult(RESULT_CANCELED);
                this.mNotHide = true;
                mStarting = false;
                this.finish();
            }
        }
    }

    /**
     * onStartCount is 1 on a fresh create and 2 when recreated from saved state. A fresh first
     * onStart only bumps it to 2, so the slide animation plays on every later start, and also on
     * the first start after recreation.
     */
    @Override
    protected void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        this.onStartCount = 1;
        if (bundle != null) {
            this.onStartCount = 2;
        }
        this.setRootInsets(this.findViewById(R.id.container_root));
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu mMenu) {
        // The info panel and its menu are offered only when the answer can be edited. The
        // preference defaults to true, so the panel shows until the user hides it. Item 0 is taken
        // to be the info toggle.
        if (!this.readOnlyMode) {
            this.getMenuInflater().inflate(R.menu.list_and_reorder_question, mMenu);
            this.mMenu = mMenu;
            if (this.mMenu != null) {
                if (this.getSharedPreferences("info_states", MODE_PRIVATE).getBoolean("need_info_connect", true)) {
                    this.findViewById(R.id.info_container).setVisibility(View.VISIBLE);
                    this.mMenu.getItem(0).setIcon(this.getResources().getDrawable(R.drawable.vector_drawable_info_active));
                } else {
                    this.findViewById(R.id.info_container).setVisibility(View.GONE);
                    this.mMenu.getItem(0).setIcon(this.getResources().getDrawable(R.drawable.vector_drawable_info));
                }
            }
        }
        return super.onCreateOptionsMenu(mMenu);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen as usual (no answer is returned) without the pause overlay; other
        // keys are consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            mNotHide = true;
            return super.onKeyDown(keyCode, event);
        }
        // Returning true consumes every key other than back.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.showInfo: {
                final SharedPreferences sharedPreferences = this.getSharedPreferences("info_states", MODE_PRIVATE);
                // Builds the same "need_info_connect" key that onCreateOptionsMenu reads, so both
                // places agree on the panel's state.
                String key = "need_info"+ "_connect";
                boolean infoShown = sharedPreferences.getBoolean(key, true);

                // Flips the panel and icon to the opposite of the stored value and then stores the
                // flipped value. After that, the answer view is re-initialized and rebound with
                // false instead of the true used in setupViews.
                if (infoShown) {
                    this.findViewById(R.id.info_container).setVisibility(View.GONE);
                    if (this.mMenu != null) {
                        this.mMenu.getItem(0).setIcon(this.getResources().getDrawable(R.drawable.vector_drawable_info));
                    }
                }
                else {
                    this.findViewById(R.id.info_container).setVisibility(View.VISIBLE);
                    if (this.mMenu != null) {
                        this.mMenu.getItem(0).setIcon(this.getResources().getDrawable(R.drawable.vector_drawable_info_active));
                    }
                }
                sharedPreferences.edit().putBoolean(key, !infoShown).commit();
                ViewHolder.getAnswer(viewHolder).initialize(questionIndex);
                ViewHolder.getAnswer(viewHolder).bind(question, false);
                ViewHolder.getAnswer(viewHolder).setEnabled(!readOnlyMode);
                break;
            }
            case R.id.applyAnswer: {
                // applyAnswer runs before getState, so the returned state holds what the user
                // connected in the view.
                ViewHolder.getAnswer(viewHolder).applyAnswer();
                setResult(RESULT_OK, new DropAndConnectQuestionChangedIntent(questionIndex, question.getState()));
                mNotHide = true;
                finish();
                break;
            }
            case android.R.id.home: {
                // The up arrow saves exactly like the apply item, unlike the back key, which
                // closes without a result.
                ViewHolder.getAnswer(viewHolder).applyAnswer();
                setResult(RESULT_OK, new DropAndConnectQuestionChangedIntent(questionIndex, question.getState()));
                mNotHide = true;
                finish();
                break;
            }
            case R.id.resetAnswer: {
                // Resets only the view; nothing is returned until the answer is applied.
                ViewHolder.getAnswer(viewHolder).resetAnswer();
                break;
            }
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clears the launch guard as soon as the screen leaves the foreground, then stops the
        // timer and saves the time without counting it as a button pause.
        mStarting = false;
        pauseTimer(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Passing false keeps a button-triggered pause in place instead of restarting the
        // countdown.
        this.resumeTimer(false);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (this.onStartCount > 1) {
            this.overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
        }
        else if (this.onStartCount == 1) {
            ++this.onStartCount;
        }
    }

    @Override
    protected void setupActionBar(final androidx.appcompat.app.ActionBar supportActionBar) {
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setTitle(R.string.question_dropAndConnect);
            supportActionBar.setHomeAsUpIndicator(R.drawable.btn_back_top);
        }
    }

    @Override
    protected void setupListeners() {
        // The back button may be absent from the layout. It finishes without setResult, so the
        // caller receives RESULT_CANCELED.
        if (ViewHolder.getBackButton(viewHolder) != null) {
            ViewHolder.getBackButton(viewHolder).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    DropAndConnectQuestionActivity.this.finish();
                }
            });
        }
    }

    @Override
    protected void setupViews() {
        // The answer view is created here rather than injected, so it must be stored in the holder
        // before the handlers reach it through getAnswer.
        final ViewGroup container = ViewHolder.getContainer(this.viewHolder);
        final DropAndConnectQuestionAnswerView answerView = this.createAnswerView();
        ViewHolder.setAnswer(this.viewHolder, answerView);
        container.addView(answerView);
        ViewHolder.getAnswer(viewHolder).initialize(this.questionIndex);
        ViewHolder.getAnswer(viewHolder).bind(this.question, true);
        ViewHolder.getAnswer(viewHolder).setEnabled(!this.readOnlyMode);
        // Selecting a connector row forwards its position to the answer view as the active
        // selection.
        final ConnectorListAdapter.OnInvalidateListener onInvalidateListener = new ConnectorListAdapter.OnInvalidateListener() {
            @Override
            public void toInvalidate(final int n) {
                ViewHolder.getAnswer(viewHolder).setSelection(n);
            }
        };
        final ConnectorListAdapter list = new ConnectorListAdapter(this, ViewHolder.getAnswer(viewHolder).getConnectors(), onInvalidateListener);
        // Each adapter row is built once with no recycled view and added directly to the linear
        // layout, so every connector exists as its own child view.
        for (int i = 0; i < list.getCount(); ++i) {
            ViewHolder.getConnectorContainer(viewHolder).addView(list.getView(i, null, null));
        }
        // Syncs the answer view with the adapter's initial selection, so the two agree before any
        // tap.
        ViewHolder.getAnswer(viewHolder).setSelection(list.getSelected());
    }

    @Override
    protected void updateScreenOrientation() {
        final String value = AnswerColorResolver.getString(this, PreferenceKeys.SCREEN_ORIENTATION);
        // Maps the preference to ActivityInfo constants: "auto" gives 2 (user), "portrait" gives
        // 1, and any other value, including null, gives 0 (landscape).
        this.setRequestedOrientation(("auto".equals(value) ? 2 : ("portrait".equals(value) ? 1 : 0)));
    }

    /**
     * The annotated fields are looked up by the listed ids; answer is the only one set by hand, in
     * setupViews.
     */
    private static class ViewHolder {
        private DropAndConnectQuestionAnswerView answer;
        @InjectView(R.id.btn_back)
        private Button btn_back;
        @InjectView(R.id.container)
        private ViewGroup container;
        @InjectView(R.id.container_connector)
        private LinearLayout container_connector;
        @InjectView(R.id.time)
        private TextView time;
        @InjectView(R.id.timerQuestionResume)
        private Button timerQuestionResume;
        @InjectView(R.id.timerQuestionResume_container)
        private RelativeLayout timerQuestionResume_container;

        static DropAndConnectQuestionAnswerView getAnswer(final ViewHolder viewHolder) {
            return viewHolder.answer;
        }

        static void setAnswer(final ViewHolder viewHolder, final DropAndConnectQuestionAnswerView answer) {
            viewHolder.answer = answer;
        }

        static Button getBackButton(final ViewHolder viewHolder) {
            return viewHolder.btn_back;
        }

        static ViewGroup getContainer(final ViewHolder viewHolder) {
            return viewHolder.container;
        }

        static LinearLayout getConnectorContainer(final ViewHolder viewHolder) {
            return viewHolder.container_connector;
        }

        static TextView getTimeView(ViewHolder viewHolder) {
            return viewHolder.time;
        }
        static Button getTimerResumeButton(ViewHolder viewHolder) {
            return viewHolder.timerQuestionResume;
        }
        static RelativeLayout getTimerResumeContainer(ViewHolder viewHolder) {
            return viewHolder.timerQuestionResume_container;
        }


    }
    private interface Reflection {
        Invoker<DropAndConnectQuestionAnswerView, DropAndConnectQuestionAnswerView, Context> INVOKER =
                new MethodInvoker<DropAndConnectQuestionAnswerView, DropAndConnectQuestionAnswerView, Context>("build");
    }
}
