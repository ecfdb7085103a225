/*
 * Shows one list-and-reorder question from an exam session on its own screen, returns the edited
 * answer state to the calling fragment, and runs the session countdown while the screen is
 * visible. launch packs the session id, question index, read-only flag and mode into the intent.
 * onBeforeViewsInitialized reads them back, loads the session and picks a loader by mode, and
 * setupViews adds the answer view and binds the question to it. onPause and onResume stop and
 * restart the countdown, writing elapsed time to the session row, while mNotHide keeps the dimmed
 * pause overlay from appearing when the screen is closing on purpose.
 */
package com.bradebex.vcesimulator.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import com.bradebex.vcesimulator.R;
import com.bradebex.vcesimulator.intent.ListAndReorderQuestionChangedIntent;
import com.bradebex.vcesimulator.view.question.component.ListAndReorderQuestionAnswerView;
import com.valrivio.util.viewinjector.InjectView;

import unnamed.AnswerColorResolver;
import unnamed.ExamSession;
import unnamed.DatabaseResult;
import unnamed.ListAndReorderQuestion2;
import unnamed.MethodInvoker;
import unnamed.Pair2;
import unnamed.PreferenceKeys;
import unnamed.QuestionSessionLoader;
import unnamed.Invoker;
import unnamed.TimeFormatter;

public class ListAndReorderQuestionActivity extends BaseActivity {

    private static final String EXTRA_SESSION_ID = "session_id";

    private static final String EXTRA_QUESTION_INDEX = "question_index";

    private static final String EXTRA_READ_ONLY_MODE = "read_only_mode";

    private static final String EXTRA_MODE = "mode";

    private ExamSession session;

    private ListAndReorderQuestion2 question;

    private int questionIndex;

    private boolean readOnlyMode;

    /**
     * 1 after a fresh creation, 2 after recreation from saved state; onStart uses it to decide
     * whether to play the slide transition.
     */
    private int onStartCount;
    
    private CountDownTimer mTimer;
    
    private long mTimeLimit;
    
    private long mTimeNow;

    /**
     * Set once the timer is paused from a button; while true, the automatic resume in onResume
     * does nothing and only a forced resumeTimer restarts the countdown.
     */
    private boolean mFromButtom = false;
    
    /**
     * Gates the countdown together with a positive session time limit.
     */
    private boolean mTryTimer = true;
    
    private Menu mMenu;

    /**
     * Static, so shared by every instance: launch sets it and ignores further calls until onPause
     * or a failed load clears it, which stops a double tap from opening two screens.
     */
    private static boolean mStarting;

    /**
     * Set just before the screen finishes deliberately, so the following onPause only saves
     * elapsed time and does not dim the view or show the resume button.
     */
    private boolean mNotHide = false;

    private final ViewHolder viewHolder = new ViewHolder();


    /**
     * Starts the screen for a result with request code 19; does nothing while an earlier launch
     * has not yet reached onPause.
     */
    public static void launch(Fragment fragment, long sessionId, int questionIndex, boolean readOnly, QuestionActivity.Mode mode) {
        if (!mStarting) {
            mStarting = true;
            final Intent intent = new Intent(fragment.getActivity(), ListAndReorderQuestionActivity.class);
            intent.putExtra(EXTRA_SESSION_ID, sessionId);
            intent.putExtra(EXTRA_QUESTION_INDEX, questionIndex);
            intent.putExtra(EXTRA_READ_ONLY_MODE, readOnly);
            intent.putExtra(EXTRA_MODE, mode);

            fragment.startActivityForResult(intent, 19);
        }
    }

    /**
     * Convenience overload that passes only the session's id, so the screen reloads the session
     * itself.
     */
    public static void launch(Fragment fragment, ExamSession session, int questionIndex, boolean readOnly, QuestionActivity.Mode mode) {
        launch(fragment, session.getId(), questionIndex, readOnly, mode);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_list_and_reorder_question;
    }

    @Override
    protected Object getViewHolder() {
        return viewHolder;
    }

    @Override
    protected void onBeforeViewsInitialized(DatabaseResult<Bundle> savedInstanceState) {
        final Bundle extras = getIntent().getExtras();

        questionIndex = extras.getInt(EXTRA_QUESTION_INDEX);
        readOnlyMode = extras.getBoolean(EXTRA_READ_ONLY_MODE);

        long sessionId = extras.getLong(EXTRA_SESSION_ID);
        // The session is loaded fresh from the database rather than passed in, so time values
        // saved by pauseTimer are what resumeTimer reads.
        session = getDatabaseHelper().getExamSessionDao().getById(sessionId);

        final QuestionActivity.Mode mode = (QuestionActivity.Mode) extras.getSerializable(EXTRA_MODE);
        final Pair2 loaded;

        // Each mode selects how the session's questions are ordered or filtered before the
        // question at questionIndex is taken; any other value throws.
        switch (mode) {
            case NORMAL:
                loaded = QuestionSessionLoader.loadSequenced(this, session, questionIndex);
                break;

            case MARKED:
                loaded = QuestionSessionLoader.loadMarked(this, session, questionIndex);
                break;

            case INCOMPLETED:
                loaded = QuestionSessionLoader.loadRandomized(this, session, questionIndex);
                break;

            case INCORRECT:
                loaded = QuestionSessionLoader.loadFiltered(this, session, questionIndex);
                break;

            default:
                throw new RuntimeException("Unknown mode");
        }

        // If the loaded question is not a list-and-reorder question, the cast fails and the screen
        // cancels itself: result RESULT_CANCELED, no pause overlay, and mStarting cleared so
        // another launch can proceed.
        try {
            question = (ListAndReorderQuestion2) loaded.getFirst();
        } catch (Exception e) {
            try {

                throw new IllegalStateException(String.format("Unsupported drag'n'drop question"));
            } catch (Exception e1) {
                setResult(RESULT_CANCELED);
                mNotHide = true;
                mStarting = false;
                finish();
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        onStartCount = savedInstanceState == null ? 1 : 2;

        setRootInsets(findViewById(R.id.container_root));
    }

    private ListAndReorderQuestionAnswerView createAnswerView() {
        return ListAndReorderQuestionAnswerView.build(this);
    }

    private interface Reflection {

        Invoker<ListAndReorderQuestionAnswerView, ListAndReorderQuestionAnswerView, Context> INVOKER =
                new MethodInvoker<>("build");
    }

    /**
     * The menu exists only when answers may be edited; the info panel's visibility and the first
     * item's icon both follow the "need_info_list" preference, which defaults to true.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (!readOnlyMode) {
            getMenuInflater().inflate(R.menu.list_and_reorder_question, menu);
            mMenu = menu;
            if (mMenu != null) {
                boolean isInfoNeed = getSharedPreferences("info_states", Context.MODE_PRIVATE).
                        getBoolean("need_info_list", true);

                if (isInfoNeed) {
                    findViewById(R.id.info_container).setVisibility(View.VISIBLE);
                    mMenu.getItem(0).setIcon(getResources().getDrawable(R.drawable.vector_drawable_info_active));
                } else {
                    findViewById(R.id.info_container).setVisibility(View.GONE);
                    mMenu.getItem(0).setIcon(getResources().getDrawable(R.drawable.vector_drawable_info));
                }
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen as usual (no answer is returned) without the pause overlay; other
        // keys are consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            mNotHide = true;
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // Up and the apply item behave alike: the view writes its current order into the
            // question, then the question's state is returned with its index.
            case android.R.id.home:
                viewHolder.answer.applyAnswer();

                setResult(RESULT_OK, new ListAndReorderQuestionChangedIntent(questionIndex, question.getState()));
                mNotHide = true;
                finish();

                break;

            case R.id.applyAnswer:

                viewHolder.answer.applyAnswer();
                setResult(RESULT_OK, new ListAndReorderQuestionChangedIntent(questionIndex, question.getState()));
                mNotHide = true;
                finish();


                break;

            case R.id.resetAnswer:
                viewHolder.answer.resetAnswer();
                break;

            // Toggles the info panel: reads the stored flag, shows the opposite state, and commits
            // the negated flag synchronously so onCreateOptionsMenu sees it on the next inflation.
            case R.id.showInfo:
                SharedPreferences sp = getSharedPreferences("info_states", Context.MODE_PRIVATE);
                boolean isInfoNeed = sp.getBoolean("need_info_list", true);

                if (!isInfoNeed) {
                    findViewById(R.id.info_container).setVisibility(View.VISIBLE);
                    if (mMenu != null) {
                        mMenu.getItem(0).setIcon(getResources().getDrawable(R.drawable.vector_drawable_info_active));
                    }
                } else {
                    findViewById(R.id.info_container).setVisibility(View.GONE);
                    if (mMenu != null) {
                        mMenu.getItem(0).setIcon(getResources().getDrawable(R.drawable.vector_drawable_info));
                    }
                }
                sp.edit().putBoolean("need_info_list", !isInfoNeed).commit();
                // The current answer is applied first, then the view is re-initialized and rebound
                // from the question, so the order on screen is carried over the relayout.
                viewHolder.answer.applyAnswer();
                viewHolder.answer.initialize(questionIndex);
                viewHolder.answer.bind(question);
                viewHolder.answer.setEnabled(!readOnlyMode);

                break;
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the foreground re-enables launch for the next question.
        mStarting = false;
        // false marks this as a lifecycle pause, so onResume may restart the timer.
        pauseTimer(false);//we pause timer, but not from button
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeTimer(false);
    }

    
    @Override
    protected void onStart() {
        super.onStart();
        // The first start only bumps the count to 2; every later start, including after
        // recreation, plays the slide-in transition.
        if (onStartCount > 1) {
            overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
        } else if (onStartCount == 1) {
            onStartCount++;
        }
    }

    @Override
    protected void setupActionBar(ActionBar actionBar) {
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.question_listAndReorder);
            actionBar.setHomeAsUpIndicator(R.drawable.btn_back_top);
        }
    }

    @Override
    protected void setupListeners() {
        if (viewHolder.btn_back != null) {
            viewHolder.btn_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes without setResult, so the caller receives RESULT_CANCELED; mNotHide
                    // stays false, so the pause overlay is shown as the screen leaves.
                    finish();
                }
            });
        }
    }

    @Override
    protected void setupViews() {
        //insert questions
        viewHolder.container.addView(viewHolder.answer = createAnswerView());
        // The answer view must exist before initialize and bind; in read-only mode it is disabled
        // so the order cannot change.
        viewHolder.answer.initialize(questionIndex);
        viewHolder.answer.bind(question);
        viewHolder.answer.setEnabled(!readOnlyMode);
    }

    @Override
    protected void updateScreenOrientation() {
        // "auto" lets the user rotate, "portrait" locks portrait, and any other value, including a
        // missing one, locks landscape.
        String screenOrientation = AnswerColorResolver.getString(this, PreferenceKeys.SCREEN_ORIENTATION);

        setRequestedOrientation("auto".equals(screenOrientation) ? ActivityInfo.SCREEN_ORIENTATION_USER :
                "portrait".equals(screenOrientation) ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT :
                        ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    private static class ViewHolder {

        @InjectView(R.id.container)
        private ViewGroup container;

        private ListAndReorderQuestionAnswerView answer;

        @InjectView(R.id.time)
        private TextView time;

        @InjectView(R.id.btn_back)
        private Button btn_back;

        @InjectView(R.id.timerQuestionResume)
        private Button timerQuestionResume;

        @InjectView(R.id.timerQuestionResume_container)
        private RelativeLayout timerQuestionResume_container;
    }

    /**
     * Only does work when a countdown exists: it optionally dims the view and shows the resume
     * button, cancels the timer, and saves mTimeNow to the session row. A false argument never
     * clears an earlier button pause.
     */
    private void pauseTimer(boolean isFromButton) {

        if(isFromButton){
            mFromButtom = isFromButton;
        }

        if (mTimer != null) {
            if (!mNotHide) {
                viewHolder.container.setAlpha(0.2f);
                viewHolder.timerQuestionResume.setVisibility(View.VISIBLE);
                viewHolder.timerQuestionResume_container.setVisibility(View.VISIBLE);
            }

            mTimer.cancel();
            session.setElapsedTime(mTimeNow);
            getDatabaseHelper().getExamSessionDao().update(session);
        }

    }

    /**
     * Clears the overlay and restarts the countdown from the session's stored limit and elapsed
     * time; without isForced it returns early after a button pause.
     */
    private void resumeTimer(boolean  isForced) {

        if(!isForced){
            if(mFromButtom == true){return;}
        }
        mFromButtom = false;

        viewHolder.container.setAlpha(1f);
        viewHolder.timerQuestionResume.setVisibility(View.GONE);
        viewHolder.timerQuestionResume_container.setVisibility(View.GONE);

        mTimeLimit = session.getTimeLimit();
        mTimeNow = session.getElapsedTime();

        // A zero or negative limit means the session is untimed, so no timer is created.
        if (mTimeLimit > 0 && mTryTimer) {

            final String readable_seconds = getResources().getString(R.string.readable_seconds);

            // The old timer is cancelled before a new one is made, so two timers never tick at
            // once.
            if (mTimer != null) {
                mTimer.cancel();
                mTimer = null;
            }

            // Counts down only what is left; for example, a limit of 600000 ms with 150000 ms
            // elapsed runs 450000 ms, ticking every second.
            mTimer = new CountDownTimer(mTimeLimit - mTimeNow, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {

                    // Elapsed time is the limit minus the time left, so the tick fired at start
                    // adds nothing.
                    mTimeNow = mTimeLimit - millisUntilFinished;

                    final long now = System.currentTimeMillis();
                    DateUtils.getRelativeTimeSpanString(millisUntilFinished / 1000, now, DateUtils.SECOND_IN_MILLIS);
                    String readable = TimeFormatter.format(millisUntilFinished,readable_seconds);
                    viewHolder.time.setText("" + readable);
                }

                @Override
                public void onFinish() {
                    // Elapsed time is pinned to the limit, and the screen closes without a result;
                    // the following onPause then saves the full time.
                    mTimeNow = mTimeLimit;
                    mNotHide = true;
                    finish();
                }
            }.start();
        }
    }
}
