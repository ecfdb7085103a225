/*
 * Shows one point-and-shoot, hot-area or select-and-place question from an exam session and
 * returns its state to the calling fragment. onBeforeViewsInitialized loads the session and the
 * question for the launch mode, and DragAndDropMode maps the question type to a title and an
 * answer view class. setupViews builds that view through a reflective "build" call and adds it to
 * the container. Apply or Up applies the answer and returns DragAndDropQuestionChangedIntent with
 * RESULT_OK. If the session has a time limit, onResume starts a countdown from the saved elapsed
 * time; onPause stops it, stores the elapsed time in the session and, unless the screen is being
 * left, dims the content behind a resume overlay.
 */
package com.bradebex.vcesimulator.activity;

import android.content.Context;
import android.content.Intent;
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
import com.bradebex.vcesimulator.intent.DragAndDropQuestionChangedIntent;
import com.bradebex.vcesimulator.view.question.component.DragAndDropQuestionAnswerView;
import com.bradebex.vcesimulator.view.question.component.HotAreaQuestionAnswerView;
import com.bradebex.vcesimulator.view.question.component.PointAndShootQuestionAnswerView;
import com.bradebex.vcesimulator.view.question.component.SelectAndPlaceQuestionAnswerView;
import com.valrivio.util.viewinjector.InjectView;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

import unnamed.AnswerColorResolver;
import unnamed.ConfirmationDialog;
import unnamed.ConfirmationResult;
import unnamed.DatabaseResult;
import unnamed.DragAndDropQuestion;
import unnamed.ExamSession;
import unnamed.Invoker;
import unnamed.MethodInvoker;
import unnamed.Pair2;
import unnamed.PreferenceKeys;
import unnamed.QuestionSessionLoader;
import unnamed.QuestionType;
import unnamed.Subscribe;
import unnamed.TimeFormatter;

public class DragAndDropQuestionActivity extends BaseActivity {

    private static final String INSTANCE_QUESTION = "extra_question_rotation";

    private static final String EXTRA_SESSION_ID = "session_id";
    private static final String EXTRA_QUESTION_INDEX = "question_index";
    private static final String EXTRA_READ_ONLY_MODE = "read_only_mode";
    private static final String EXTRA_MODE = "mode";

    /**
     * Shared by all instances: launch does nothing while it is true, and only onPause of this
     * activity clears it.
     */
    private static boolean mStarting = false;

    private final ViewHolder viewHolder = new ViewHolder();
    private ExamSession session;
    private int questionIndex;
    private boolean readOnlyMode;

    private DragAndDropQuestion question;
    private DragAndDropMode dragAndDropMode;
    /**
     * onCreate leaves this at 1, and onStart moves 1 to 2.
     */
    private int onStartCount;

    /**
     * Set by pauseTimer(true); while it is set, resumeTimer(false) from onResume leaves the timer
     * stopped and the overlay showing, and only resumeTimer(true) clears it.
     */
    private boolean mFromButtom = false;
    /**
     * A countdown starts only when this is true and the session's time limit is positive.
     */
    private boolean mTryTimer = true;

    private CountDownTimer mTimer;
    /**
     * Both values are milliseconds: the limit comes from the session, and mTimeNow is the elapsed
     * time that pauseTimer writes back to it.
     */
    private long mTimeLimit;
    private long mTimeNow;

    /**
     * When true, pauseTimer skips the dimming and overlay; it is set on each path that leaves the
     * screen: back, apply or Up, and timeout.
     */
    private boolean mNotHide = false;


    /**
     * Forwards the session's id, which onBeforeViewsInitialized uses to reload the session from
     * the database.
     */
    public static void launch(Fragment fragment, ExamSession session, int questionIndex, boolean readOnlyMode, QuestionActivity.Mode mode) {
        launch(fragment, session.getId(), questionIndex, readOnlyMode, mode);
    }

    public static void launch(Fragment fragment, long sessionId, int questionIndex, boolean readOnlyMode, QuestionActivity.Mode mode) {
        if (!mStarting) {
            mStarting = true;
            Intent intent = new Intent(fragment.getActivity(), DragAndDropQuestionActivity.class);
            intent.putExtra(EXTRA_SESSION_ID, sessionId);
            intent.putExtra(EXTRA_QUESTION_INDEX, questionIndex);
            intent.putExtra(EXTRA_READ_ONLY_MODE, readOnlyMode);
            intent.putExtra(EXTRA_MODE, mode);

            // The fragment's onActivityResult receives the result under request code 5, with
            // DragAndDropQuestionChangedIntent as data on RESULT_OK.
            fragment.startActivityForResult(intent, 5);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_drag_and_drop_question;
    }

    @Override
    protected Object getViewHolder() {
        return viewHolder;
    }

    @Override
    protected void onBeforeViewsInitialized(DatabaseResult<Bundle> settings) {
        Bundle extras = getIntent().getExtras();
        // launch always puts all four extras read here.
        questionIndex = extras.getInt(EXTRA_QUESTION_INDEX);
        readOnlyMode = extras.getBoolean(EXTRA_READ_ONLY_MODE);
        long sessionId = extras.getLong(EXTRA_SESSION_ID);
        session = getDatabaseHelper().getExamSessionDao().getById(sessionId);

        QuestionActivity.Mode mode = (QuestionActivity.Mode) extras.getSerializable(EXTRA_MODE);
        Pair2 questionPair;
        // Each mode selects a different loader on the same session and index; a mode outside these
        // four throws.
        switch (mode) {
            case NORMAL:
                questionPair = QuestionSessionLoader.loadSequenced(this, session, questionIndex);
                break;
            case MARKED:
                questionPair = QuestionSessionLoader.loadMarked(this, session, questionIndex);
                break;
            case INCOMPLETED:
                questionPair = QuestionSessionLoader.loadRandomized(this, session, questionIndex);
                break;
            case INCORRECT:
                questionPair = QuestionSessionLoader.loadFiltered(this, session, questionIndex);
                break;
            default:
                throw new RuntimeException("Unknown mode");
        }

        try {
            // A question already held is kept, and only the first element of the loaded pair is
            // used.
            if (question == null) {
                question = (DragAndDropQuestion) questionPair.getFirst();
            }
            dragAndDropMode = DragAndDropMode.getByQuestionType(question.getType());
        } catch (Exception e) {
            throw new IllegalStateException(String.format("Unsupported drag'n'drop question"));
        }

        // Question types without a DragAndDropMode constant get null from the lookup and stop
        // startup here.
        if (dragAndDropMode == null) {
            throw new IllegalStateException(String.format("Unsupported drag'n'drop question type '%s'", question.getType().name()));
        }
    }

    @Subscribe
    public void onConfirmationDialogResultReceived(ConfirmationResult result) {
        // Code 16 is the reset confirmation opened from the menu; only a YES answer clears the
        // answer.
        switch (result.getRequestCode()) {
            case 16:
                if (result.getResult() == ConfirmationDialog.DialogResult.YES) {
                    viewHolder.getAnswer().resetAnswer();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            onStartCount = 2;
        }

        super.onCreate(savedInstanceState);
        onStartCount = 1;

        setRootInsets(findViewById(R.id.container_root));
    }

    @Override
    protected void setupListeners() {

    }

    @Override
    protected void setupViews() {
        // setAnswer stores the view and returns it, so it is added to the container in one step;
        // it is initialised with the index before the question is bound, and it is disabled in
        // read-only mode.
        viewHolder.getContainer().addView(viewHolder.setAnswer(createAnswerView()));
        viewHolder.getAnswer().initialize(questionIndex);
        viewHolder.getAnswer().bind(question);
        viewHolder.getAnswer().setEnabled(!readOnlyMode);
    }

    @Override
    protected void setupActionBar(ActionBar actionBar) {
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(dragAndDropMode.getModeTitleResourceId());
        actionBar.setHomeAsUpIndicator(R.drawable.btn_back_top);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Read-only mode gets no Reset or Apply items, but Up is still handled in
        // onOptionsItemSelected.
        if (!readOnlyMode) {
            getMenuInflater().inflate(R.menu.drag_and_drop_question, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onStart() {
        super.onStart();
        int count = onStartCount;
        if (count <= 1) { // 1 = Normal startup
            if (count == 1) {
                onStartCount = 2;
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // With false, the timer resumes unless an earlier pauseTimer(true) left mFromButtom set.
        resumeTimer(false);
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
    protected void onPause() {
        super.onPause();
        // Each pause stops the countdown and saves the elapsed time, so a later resume continues
        // from there.
        mStarting = false;
        pauseTimer(false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.resetAnswer:
                // Confirmation is asked only when something has been answered; otherwise the reset
                // happens at once.
                if (viewHolder.getAnswer().wasAnswer()) {
                    ConfirmationDialog.newInstance(16, ConfirmationDialog.ButtonSet.YES_CANCEL, R.string.dialog_confirm_reset_title, R.string.dialog_confirm_reset_text)
                            .show(getSupportFragmentManager(), null);
                } else {
                    viewHolder.getAnswer().resetAnswer();
                }
                break;
            case R.id.applyAnswer:
            case android.R.id.home:
                // applyAnswer runs before question.getState() is read into the result; Up takes
                // the same path, so leaving by Up also returns the answer, while back returns
                // none.
                viewHolder.getAnswer().applyAnswer();
                setResult(RESULT_OK, new DragAndDropQuestionChangedIntent(questionIndex, question.getState()));
                mNotHide = true;
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private DragAndDropQuestionAnswerView createAnswerView() {
        // Built through the Reflection invoker, which is set up with the method name "build", the
        // mode's answer view class and this activity as the Context.
        return Reflection.INVOKER.with(dragAndDropMode.getAnswerViewClass(), this).build();
    }

    private void pauseTimer(boolean buttom){
        if(buttom){
            mFromButtom = buttom;
        }
        // With no timer running, as in untimed sessions, nothing is dimmed and no elapsed time is
        // saved here.
        if (mTimer != null) {
            if(!mNotHide) {
                viewHolder.getContainer().setAlpha(0.2f);
                viewHolder.getTimerQuestionResume().setVisibility(View.VISIBLE);
                viewHolder.getTimerQuestionResumeContainer().setVisibility(View.VISIBLE);
            }
            mTimer.cancel();
            session.setElapsedTime(mTimeNow);
            getDatabaseHelper().getExamSessionDao().update(session);
        }
    }

    private void resumeTimer(boolean buttom) {
        // Runs unless called with false while mFromButtom is set: pauseTimer(true) followed by
        // onResume leaves things paused until resumeTimer(true).
        if (!(!buttom && mFromButtom)) {
            mFromButtom = false;
            viewHolder.getContainer().setAlpha(1f);
            viewHolder.getTimerQuestionResume().setVisibility(View.GONE);
            viewHolder.getTimerQuestionResumeContainer().setVisibility(View.GONE);
            // Limit and elapsed time are reloaded from the session, so with a 600000 ms limit and
            // 120000 ms elapsed the new countdown runs 480000 ms, ticking every 1000 ms.
            mTimeLimit = session.getTimeLimit();
            mTimeNow = session.getElapsedTime();
            if (mTimeLimit > 0 && mTryTimer) {
                final String seconds = getResources().getString(R.string.readable_seconds);
                // Any earlier timer is cancelled first so only one countdown updates mTimeNow.
                if (mTimer != null) {
                    mTimer.cancel();
                    mTimer = null;
                }
                mTimer = new CountDownTimer(mTimeLimit - mTimeNow, 1000) {
                    @Override
                    public void onFinish() {
                        // On timeout the screen closes without setting a result; mTimer is still
                        // set, so the onPause that follows stores elapsed time equal to the limit
                        // without showing the overlay.
                        mTimeNow = mTimeLimit;
                        mNotHide = true;
                        finish();
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Elapsed time is the limit minus the time left, so the tick fired at
                        // start adds nothing.
                        mTimeNow = mTimeLimit - millisUntilFinished;
                        long now = System.currentTimeMillis();
                        DateUtils.getRelativeTimeSpanString(millisUntilFinished / 1000, now, DateUtils.SECOND_IN_MILLIS);
                        // The label shows the remaining milliseconds formatted with the localised
                        // seconds word.
                        viewHolder.getTime().setText("" + TimeFormatter.format(millisUntilFinished, seconds));
                    }
                }.start();
            }
        }
    }

    @Override
    protected void updateScreenOrientation() {
        // "auto" follows the user's rotation and "portrait" locks portrait; any other value, null
        // included, locks landscape, since equals is called on the literal.
        String screenOrientation = AnswerColorResolver.getString(this, PreferenceKeys.SCREEN_ORIENTATION);
        setRequestedOrientation("auto".equals(screenOrientation)
                ? ActivityInfo.SCREEN_ORIENTATION_USER
                : "portrait".equals(screenOrientation)
                ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    /**
     * The four view fields are injected from their ids; answer is set by setupViews once the
     * mode's view has been built.
     */
    private static class ViewHolder {
        @InjectView(R.id.timerQuestionResume_container)
        private RelativeLayout timerQuestionResume_container;

        @InjectView(R.id.timerQuestionResume)
        private Button timerQuestionResume;

        @InjectView(R.id.time)
        private TextView time;

        @InjectView(R.id.container)
        private ViewGroup container;

        private DragAndDropQuestionAnswerView answer;

        private ViewGroup getContainer() {
            return container;
        }

        private RelativeLayout getTimerQuestionResumeContainer() {
            return timerQuestionResume_container;
        }

        private Button getTimerQuestionResume() {
            return timerQuestionResume;
        }

        private TextView getTime() {
            return time;
        }

        private DragAndDropQuestionAnswerView getAnswer() {
            return answer;
        }

        private DragAndDropQuestionAnswerView setAnswer(DragAndDropQuestionAnswerView answer) {
            this.answer = answer;
            return answer;
        }
    }

    /**
     * Each constant ties a question type to its action bar title and its answer view class; any
     * type not listed is rejected in onBeforeViewsInitialized.
     */
    private enum DragAndDropMode {
        POINT_AND_SHOOT(QuestionType.POINT_AND_SHOOT, R.string.title_dragAndDropQuestion_pointAndShoot, PointAndShootQuestionAnswerView.class),
        HOT_AREA(QuestionType.HOT_AREA, R.string.title_dragAndDropQuestion_hotArea, HotAreaQuestionAnswerView.class),
        SELECT_AND_PLACE(QuestionType.SELECT_AND_PLACE, R.string.title_dragAndDropQuestion_selectAndPlace, SelectAndPlaceQuestionAnswerView.class);

        /**
         * Filled by the static block once all constants exist; getByQuestionType returns null for
         * any type not present.
         */
        private static final Map<QuestionType, DragAndDropMode> lookup = new EnumMap<QuestionType, DragAndDropMode>(QuestionType.class);
        private final QuestionType questionType;
        private final int modeTitleResourceId;
        private final Class<? extends DragAndDropQuestionAnswerView> answerViewClass;

        DragAndDropMode(QuestionType questionType, int modeTitleResourceId, Class<? extends DragAndDropQuestionAnswerView> answerViewClass) {
            this.questionType = questionType;
            this.modeTitleResourceId = modeTitleResourceId;
            this.answerViewClass = answerViewClass;
        }

        static {
            for (DragAndDropMode mode : EnumSet.allOf(DragAndDropMode.class)) {
                lookup.put(mode.questionType, mode);
            }
        }

        public static DragAndDropMode getByQuestionType(QuestionType questionType) {
            return lookup.get(questionType);
        }

        public Class<? extends DragAndDropQuestionAnswerView> getAnswerViewClass() {
            return answerViewClass;
        }

        public int getModeTitleResourceId() {
            return modeTitleResourceId;
        }
    }

    /**
     * Interface fields are implicitly public static final, so this holds one shared invoker that
     * calls "build" on the answer view class.
     */
    private interface Reflection {
        Invoker<DragAndDropQuestionAnswerView, DragAndDropQuestionAnswerView, Context> INVOKER = new MethodInvoker<DragAndDropQuestionAnswerView, DragAndDropQuestionAnswerView, Context>(
                "build");
    }
}
