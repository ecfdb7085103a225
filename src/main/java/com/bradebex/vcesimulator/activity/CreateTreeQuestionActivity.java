/*
 * Lets the user answer one create-tree question of an exam session, loading it according to the
 * list mode and, unless read-only, returning the answer state to the calling fragment as an
 * activity result. A static flag blocks a second launch until this screen pauses or fails to load.
 * When the session has a time limit, a countdown runs while the screen is resumed. On each pause
 * the countdown is stopped and its elapsed time is saved to the session, so the next resume
 * continues from that value. The mNotHide flag marks that the screen is closing itself, so the
 * pause overlay is not shown.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import com.bradebex.vcesimulator.R;
import com.bradebex.vcesimulator.intent.CreateTreeQuestionChangedIntent;
import com.bradebex.vcesimulator.view.question.component.CreateTreeQuestionAnswerView;
import com.valrivio.util.viewinjector.InjectView;

import unnamed.AnswerColorResolver;
import unnamed.CreateTreeQuestion;
import unnamed.DatabaseResult;
import unnamed.ExamSession;
import unnamed.Invoker;
import unnamed.MethodInvoker;
import unnamed.Pair2;
import unnamed.PreferenceKeys;
import unnamed.QuestionSessionLoader;
import unnamed.TimeFormatter;

public class CreateTreeQuestionActivity extends BaseActivity {


    /**
     * Static, so it is shared by every launch. It stays true from the first launch until onPause
     * or a failed load clears it, and any launch call made in between is ignored.
     */
    private static boolean mStarting = false;
    private static final java.lang.String EXTRA_SESSION_ID = "session_id";
    private static final java.lang.String EXTRA_QUESTION_INDEX = "question_index";
    private static final java.lang.String EXTRA_READ_ONLY_MODE = "read_only_mode";
    private static final java.lang.String EXTRA_MODE = "mode";
    /**
     * Held so the info action can swap the icon of menu item 0; it stays null in read-only mode
     * because no menu is inflated.
     */
    private Menu mMenu;
    public static void launch(@NonNull Fragment fromFragment, @NonNull ExamSession session, int questionIndex, boolean readOnlyMode,
                              QuestionActivity.Mode mode) {
        launch(fromFragment, session.getId(), questionIndex, readOnlyMode, mode);
    }

    public static void launch(@NonNull Fragment fromFragment, final long sessionId, int questionIndex, boolean readOnlyMode,
                              QuestionActivity.Mode mode) {
        if (!mStarting) {
            mStarting = true;
            Intent intent = new Intent(fromFragment.getActivity(), CreateTreeQuestionActivity.class);
            intent.putExtra(EXTRA_SESSION_ID, sessionId);
            intent.putExtra(EXTRA_QUESTION_INDEX, questionIndex);
            intent.putExtra(EXTRA_READ_ONLY_MODE, readOnlyMode);
            intent.putExtra(EXTRA_MODE, mode);
            // Request code 21 is what the calling fragment receives with the
            // CreateTreeQuestionChangedIntent result.
            fromFragment.startActivityForResult(intent, 21);
        }
    }

    private static class ViewHolder {

        @InjectView(R.id.container)
        private ViewGroup container;

        /**
         * Not injected; setupViews builds this view and adds it to the container.
         */
        private CreateTreeQuestionAnswerView answer;

        @InjectView(R.id.btn_back)
        private Button btn_back;

        @InjectView(R.id.time)
        private TextView time;

        @InjectView(R.id.timerQuestionResume)
        private Button timerQuestionResume;

        @InjectView(R.id.timerQuestionResume_container)
        private RelativeLayout timerQuestionResume_container;
    }

    private interface Reflection {
        Invoker<CreateTreeQuestionAnswerView, CreateTreeQuestionAnswerView, Context> INVOKER = new MethodInvoker<>("build");
    }

    /**
     * Set when a pause comes from a button. While it is set, resumeTimer(false) from onResume does
     * nothing, and only resumeTimer(true) clears it and restarts the countdown.
     */
    private boolean mFromButtom = false;
    private final CreateTreeQuestionActivity.ViewHolder viewHolder = new CreateTreeQuestionActivity.ViewHolder();

    private ExamSession session;
    private int questionIndex;
    private CreateTreeQuestion question;
    private boolean readOnlyMode;
    private CountDownTimer mTimer;
    /**
     * Limit and elapsed time are in milliseconds, the unit CountDownTimer works in.
     */
    private long mTimeLimit;
    private boolean mTryTimer = true;
    private long mTimeNow;
    /**
     * When true, pauseTimer stops the timer without dimming the screen or showing the resume
     * button. It is set on every path where the screen closes itself or the user presses back.
     */
    private boolean mNotHide = false;
    /**
     * Set to 1 after a fresh create and 2 after a restore; onStart uses it to decide whether to
     * play the slide animation.
     */
    private int onStartCount;


    @Override
    protected int getLayoutResId() { return R.layout.activity_create_tree_question;}

    @Nullable
    @Override
    protected Object getViewHolder() {return viewHolder;}

    @Override
    protected void onBeforeViewsInitialized(DatabaseResult<Bundle> databaseResult) {

        Bundle extras = getIntent().getExtras();

        this.questionIndex = extras.getInt(EXTRA_QUESTION_INDEX);
        this.readOnlyMode = extras.getBoolean(EXTRA_READ_ONLY_MODE);
        long sessionId = extras.getLong(EXTRA_SESSION_ID);
        this.session = getDatabaseHelper().getSessionDao().getById(sessionId);

        Pair2 questionAndAnswer = null;
        QuestionActivity.Mode mode = (QuestionActivity.Mode) extras.getSerializable(EXTRA_MODE);

        // MARKED, INCOMPLETED, INCORRECT and NORMAL each pick their own loader, so the same index
        // can resolve to a different question depending on the list the user came from.
        switch (mode) {
            case MARKED:
                questionAndAnswer = QuestionSessionLoader.loadMarked(this, session, questionIndex);
                break;
            case INCOMPLETED:
                questionAndAnswer = QuestionSessionLoader.loadRandomized(this, session, questionIndex);
                break;
            case INCORRECT:
                questionAndAnswer = QuestionSessionLoader.loadFiltered(this, session, questionIndex);
                break;
            case NORMAL:
                questionAndAnswer = QuestionSessionLoader.loadSequenced(this, session, questionIndex);
                break;
            default:
                throw new RuntimeException("Unknown mode");
        }

        try {
            // If the loaded question is not a CreateTreeQuestion, or the pair is null, the cast
            // throws and control reaches the cancel path below.
            this.question = (CreateTreeQuestion) questionAndAnswer.getFirst();
        }
        catch (Exception e) {
            // The throw is caught straight away. Any load failure therefore ends with
            // RESULT_CANCELED, the launch flag cleared so the list can launch again, and the
            // screen finished without the pause overlay.
            try {
                throw new IllegalStateException(String.format("Unsupported drag'n'drop question"));
            } catch (Exception ex) {
                setResult(RESULT_CANCELED);
                mNotHide = true;
                mStarting = false;
                finish();
            }
        }
    }

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A value of 1 means the first onStart only advances the count. A value of 2, after a
        // restore, makes the very first onStart play the animation.
        onStartCount = 1;
        if (savedInstanceState != null) {
            onStartCount = 2;
        }
        setRootInsets(findViewById(R.id.container_root));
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
    protected void setupViews() {

        final CreateTreeQuestionActivity.ViewHolder vh = viewHolder;
        ViewGroup container = vh.container;
        // The view is created and added to the container before initialize and bind, which receive
        // the question index and the loaded question.
        vh.answer = createAnswerView();
        container.addView(vh.answer);
        vh.answer.initialize(this.questionIndex);
        vh.answer.bind(this.question, true);
        // In read-only mode the view is disabled, so the shown state cannot be edited.
        vh.answer.setEnabled(!readOnlyMode);
    }

    private CreateTreeQuestionAnswerView createAnswerView() {return CreateTreeQuestionAnswerView.build(this);}
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Read-only mode gets no menu, so there are no apply, reset or info actions, and mMenu
        // stays null.
        if (!readOnlyMode) {
            getMenuInflater().inflate(R.menu.list_and_reorder_question, menu);
            mMenu = menu;
            if (mMenu != null) {
                SharedPreferences sharedPrefs = getSharedPreferences("info_states", Context.MODE_PRIVATE);
                // The flag defaults to true, so the info panel is shown until the user turns it
                // off. Menu item 0 is the one whose icon mirrors this flag.
                if (sharedPrefs.getBoolean("need_info_tree", true)) {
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
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The answer is written from the view into the question before its state is read.
                // The result carries the question index and that state, so Up and apply both save
                // the answer.
                viewHolder.answer.applyAnswer();
                setResult(RESULT_OK, new CreateTreeQuestionChangedIntent(questionIndex, question.getState()));
                mNotHide = true;
                finish();
                break;

            case R.id.applyAnswer:
                viewHolder.answer.applyAnswer();
                setResult(RESULT_OK, new CreateTreeQuestionChangedIntent(questionIndex, question.getState()));
                mNotHide = true;
                finish();
                break;

            case R.id.resetAnswer:
                // Resets the view only; nothing is returned until the answer is applied.
                viewHolder.answer.resetAnswer();

                break;
            case R.id.showInfo:
                SharedPreferences sharedPrefs = getSharedPreferences("info_states", Context.MODE_PRIVATE);
                boolean need_info = sharedPrefs.getBoolean("need_info_tree", true);
                // Toggles the stored flag. For example, true becomes false, the info panel is
                // hidden and the plain icon is set. commit writes the flag synchronously.
                need_info = !need_info;
                if (need_info) {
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
                sharedPrefs.edit().putBoolean("need_info_tree", need_info).commit();
                // After the info panel is toggled, the answer view is initialized and bound again,
                // this time passing false to bind.
                viewHolder.answer.initialize(this.questionIndex);
                viewHolder.answer.bind(this.question, false);
                viewHolder.answer.setEnabled(!readOnlyMode);
                break;
        }
        return super.onOptionsItemSelected(item);

    }

    @Override
    protected void setupActionBar(@NonNull final ActionBar actionBar) {
        if(actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.question_createTree);
            actionBar.setHomeAsUpIndicator(R.drawable.btn_back_top);
        }

    }

    @Override
    protected void setupListeners() {
        if(viewHolder.btn_back != null) {
            viewHolder.btn_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Finishes without setResult and without setting mNotHide. The caller gets no
                    // answer back, and the pause overlay can still show while the screen closes.
                    finish();
                }
            });
        }
    }

    @Override
    protected void updateScreenOrientation() {

        String orientation = AnswerColorResolver.getString(this, PreferenceKeys.SCREEN_ORIENTATION);
        if ("auto".equals(orientation)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        } else if ("portrait".equals(orientation)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Passing false restarts the countdown only if the last pause did not come from a button.
        this.resumeTimer(false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing the flag here lets the list launch this screen again once this one leaves the
        // foreground.
        mStarting = false;
        this.pauseTimer(false);
    }

    private void pauseTimer(boolean fromButton) {
        if(fromButton) mFromButtom = fromButton;
        // Only acts while a countdown exists. It cancels the countdown and writes the elapsed time
        // to the session in the database, which the next resumeTimer reads back.
        if (this.mTimer != null) {
            if(!mNotHide) {
                this.viewHolder.container.setAlpha(0.2f);
                this.viewHolder.timerQuestionResume.setVisibility(View.VISIBLE);
                this.viewHolder.timerQuestionResume_container.setVisibility(View.VISIBLE);
            }
            this.mTimer.cancel();
            session.setElapsedTime(this.mTimeNow);
            getDatabaseHelper().getSessionDao().update(session);
        }
    }

    private void resumeTimer(boolean fromButton) {
        if(fromButton || !mFromButtom) {
            mFromButtom = false;
            this.viewHolder.container.setAlpha(1.0f);
            this.viewHolder.timerQuestionResume.setVisibility(View.GONE);
            this.viewHolder.timerQuestionResume_container.setVisibility(View.GONE);

            // Limit and elapsed time are reloaded from the session on each resume, so the
            // countdown continues from the value pauseTimer last saved.
            this.mTimeLimit = session.getTimeLimit();
            this.mTimeNow = session.getElapsedTime();
            // A limit of zero or less starts no countdown, but the overlay above is still hidden.
            if (this.mTimeLimit > 0 && this.mTryTimer) {
                final String seconds = getResources().getString(R.string.readable_seconds);
                // Any earlier countdown is cancelled first, so only one instance ever updates the
                // time view.
                if (this.mTimer != null) {
                    this.mTimer.cancel();
                    this.mTimer = null;
                }
                // Runs for the time remaining, ticking every second. For example, a limit of
                // 600000 ms with 150000 ms elapsed gives a 450000 ms countdown.
                this.mTimer = new CountDownTimer((mTimeLimit - mTimeNow), 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Elapsed time is the limit minus the time left.
                        mTimeNow = mTimeLimit - millisUntilFinished;
                        long now = System.currentTimeMillis();
                        CharSequence nowText = DateUtils.getRelativeTimeSpanString(millisUntilFinished / 1000, now, 1000);
                        // Shows the time left, formatted with the localized seconds label.
                        viewHolder.time.setText("" + TimeFormatter.format(millisUntilFinished, seconds));
                    }

                    @Override
                    public void onFinish() {
                        // Elapsed time is pinned to the limit. The onPause that follows finish
                        // still finds the timer and saves this value, so the session records the
                        // full limit as used. The screen closes without returning an answer.
                        mTimeNow = mTimeLimit;
                        mNotHide = true;
                        finish();
                    }
                }.start();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // On a fresh create the first onStart only raises the count from 1 to 2. Every later
        // onStart, such as returning from another screen, plays the slide transition.
        if (onStartCount > 1) {
            overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
        } else if (onStartCount == 1) {
            onStartCount++;
        }

    }

}
