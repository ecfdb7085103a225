/*
 * Shows the questions of one exam session as pages of a BlockableViewPager, either all of them or
 * only the marked, incomplete or incorrect ones as chosen by Mode, and keeps the session row in
 * the database in step with what the user does. The static launch methods pack the session id and
 * options into extras. onBeforeViewsInitialized reads those extras, setupViews then builds the
 * pager, and setupListeners wires the buttons. A CountDownTimer is rebuilt on each resume from the
 * session's stored limit and elapsed time, and each pause writes the elapsed time back.
 * Confirmation dialogs are told apart by request code and answered in
 * onConfirmationDialogResultReceived.
 */
package com.bradebex.vcesimulator.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.bradebex.vcesimulator.R;
import com.bradebex.vcesimulator.activity.casestudy.TestletActivity;
import com.bradebex.vcesimulator.activity.review.ExamReviewActivity;
import com.bradebex.vcesimulator.app.VceSimulatorApplication;
import com.bradebex.vcesimulator.fragment.QuestionFragment;
import com.bradebex.vcesimulator.intent.ChangeCurrentQuestionIndexIntent;
import com.bradebex.vcesimulator.view.BlockableViewPager;
import com.bradebex.vcesimulator.view.dialog.TextSizeDialogView;
import com.google.android.material.navigation.NavigationView;
import com.valrivio.util.viewinjector.InjectView;
import com.welritix.utilsdk.database.model.SessionQuestionEntity;

import java.util.List;

import unnamed.AnswerColorResolver;
import unnamed.ConfirmationDialog;
import unnamed.ConfirmationResult;
import unnamed.DatabaseResult;
import unnamed.Exam;
import unnamed.ExamSession;
import unnamed.Pair2;
import unnamed.PreferenceKeys;
import unnamed.QuestionPagerAdapter;
import unnamed.QuestionType;
import unnamed.SessionQuestionDao2;
import unnamed.Subscribe;
import unnamed.TimeFormatter;
import unnamed.ToastUtils;

/**
 * Acts as its own page listener, registered in setupListeners; only onPageSelected does any work.
 */
public class QuestionActivity
        extends BaseActivity
        implements ViewPager.OnPageChangeListener {
    /**
     * Intent extra keys shared by launch and onBeforeViewsInitialized. The optional ones are
     * written only for non-negative values, so the reader checks containsKey before trusting them.
     */
    private static final String EXTRA_SESSION_ID = "session_id";
    private static final String EXTRA_TRY_TIMER = "try_open_timer";
    private static final String EXTRA_MODE = "mode";
    private static final String EXTRA_TESTLET = "testlet_prev";
    private static final String EXTRA_INDEX = "question_index";
    private static final String EXTRA_INITIAL_QUESTION_INDEX = "initial_question_index";
    /**
     * Instance state keys written in onSaveInstanceState and read back in onAfterViewsInitialized
     * after the activity is recreated.
     */
    private static final String INSTANCE_STATE_PREVIOUS_IS_PAUSED = "question before rotation was paused";
    private static final String INSTANCE_STATE_PREVIOUS_LOADED_QUESTION_TESTLET_ID = "previous_loaded_question_testlet_id";
    private static final String INSTANCE_STATE_PREVIOUS_LOADED_QUESTION_INDEX = "previous_loaded_question_index";
    /**
     * Child positions inside the next/finish ViewSwitcher; they must match the order of its two
     * children in the layout.
     */
    private static final int NEXT_QUESTION_BUTTON_SWITCHER_INDEX = 0;
    private static final int FINISH_EXAM_BUTTON_SWITCHER_INDEX = 1;

    /**
     * Result codes this screen accepts from another screen answered under request code 6;
     * onActivityResult handles each of them.
     */
    public static final int RESULT_FONT = 22101;
    public static final int RESULT_END = 22102;
    public static final int RESULT_CANCEL = 22103;
    public static final int RESULT_SUSPEND = 22104;

    /**
     * Static, so the double-launch gate spans instances. launch sets mStarting, and onPause,
     * onOptionsItemSelected and the close-filter path clear it; mLastTry holds the time of the
     * last accepted launch.
     */
    private static long mLastTry;
    private static boolean mStarting;

    /**
     * True while the pause must be ended by the user. It is set by a user pause and also whenever
     * pauseTimer shows the dimmed overlay, and it makes resumeTimer(false) return without
     * restarting the countdown. It is saved across recreation.
     */
    private boolean mFromButtom = false;
    /**
     * Read from the launch extra and forced to false for a finished session; when false the
     * countdown never runs and the exit button is shown instead.
     */
    private boolean mTryTimer = true;
    /**
     * Set just before leaving for another screen or finishing, so the pause that follows skips the
     * overlay; resumeTimer clears it again.
     */
    private boolean mToMode = false;
    /**
     * Whether testletId was null at the previous onPrepareOptionsMenu pass; the case-study icon
     * only flashes when the previous pass also had a testlet.
     */
    private boolean mLastWasNull = true;
    /**
     * Tracks whether the countdown is stopped; resumeTimer with second set skips the rebuild while
     * the countdown runs.
     */
    private boolean mTimerPaused = true;

    /**
     * Uses the session's id, with no start index and the timer on.
     */
    public static void launch(Activity caller, ExamSession session, Mode mode) {
        launch(caller, session.getId(), mode);
    }

    /**
     * Pauses but keeps the time label visible.
     */
    private void pauseTimer(boolean user) {
        pauseTimer(user, true);
    }

    /**
     * A system-style resume that yields to a pause the user must end; see resumeTimer(boolean,
     * boolean).
     */
    private void resumeTimer(boolean user) {
        resumeTimer(user, false);
    }

    /**
     * Passes -1 for start index, testlet and previous index, which the full launch then leaves out
     * of the intent.
     */
    public static void launch(Activity caller, long sessionId, Mode mode) {
        launch(caller, sessionId, mode, -1, true, -1, -1);
    }

    /**
     * Stops the countdown and saves mTimeNow as the session's elapsed time in the database; when
     * no timer exists nothing happens apart from recording a user pause.
     */
    private void pauseTimer(boolean user, boolean showTime) {
        if (user) {
            mFromButtom = user;
        }
        if (mTimer != null) {
            // Unless mToMode marks a departure, the pages are dimmed and the resume button shown,
            // and mFromButtom is set, so even a pause from onPause then needs the user to resume.
            // mTimeNow equals mTimeLimit only after onFinish, so a training session whose time has
            // run out skips the overlay and leaves only the time-over dialog.
            if (!mToMode && (mTimeNow != mTimeLimit || !session.isTraining())) {
                mFromButtom = true;
                viewHolder.getQuestions().setAlpha(0.2f);
                viewHolder.getTimerQuestionResume().setVisibility(View.VISIBLE);
                viewHolder.getTimerQuestionResumeContainer().setVisibility(View.VISIBLE);
            }
            mTimer.cancel();
            mTimerPaused = true;
            // With showTime false the remaining-time label is hidden as well, which the time-over
            // path for non-training sessions uses.
            if (!showTime) {
                viewHolder.getTime().setVisibility(View.INVISIBLE);
            }
            session.setElapsedTime(mTimeNow);
            getDatabaseHelper().getExamSessionDao().update(session);
        }
    }

    /**
     * Returns early for a system resume while the user's pause stands, and for a repeat resume
     * (second) while the countdown already runs; the volume keys use the latter so a press never
     * restarts a running timer. Otherwise it clears the pause flags, restores the pages and
     * rereads the session so counting continues from the elapsed time pauseTimer stored.
     */
    private void resumeTimer(boolean user, boolean second) {
        if (!user && mFromButtom) {
            return;
        } else if (second && !mTimerPaused) {
            return;
        } else {
            mFromButtom = false;
            mToMode = false;
        }
        viewHolder.getQuestions().setAlpha(1f);
        viewHolder.getTimerQuestionResume().setVisibility(View.GONE);
        viewHolder.getTimerQuestionResumeContainer().setVisibility(View.GONE);
        session = getDatabaseHelper().getExamSessionDao().getById(sessionId);
        mTimeLimit = session.getTimeLimit();
        mTimeNow = session.getElapsedTime();
        // A countdown runs only for an unfinished session with a positive limit and the timer
        // enabled. Otherwise the timer button is collapsed to zero height and weight, so it takes
        // no room in its LinearLayout.
        if (!session.isFinished() && mTimeLimit > 0 && mTryTimer) {
            final String secondsLabel = getResources().getString(R.string.readable_seconds);
            // Cancels any old timer first, so two countdowns never tick at once.
            if (mTimer != null) {
                mTimer.cancel();
                mTimer = null;
            }
            // Counts the remaining milliseconds in one-second ticks. With a limit of 3,600,000 and
            // 600,000 elapsed, it runs for 3,000,000 ms and the first tick reports about 3,000,000
            // ms left.
            mTimer = new CountDownTimer((mTimeLimit - mTimeNow), 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Elapsed time is the limit minus the time left, so the tick fired at start
                    // adds nothing. pauseTimer saves this value.
                    mTimeNow = mTimeLimit - millisUntilFinished;
                    long now = System.currentTimeMillis();
                    DateUtils.getRelativeTimeSpanString(millisUntilFinished / 1000, now, 1000L);
                    viewHolder.getTimerQuestion().setText(TimeFormatter.format(millisUntilFinished, secondsLabel) + "");
                    viewHolder.getTime().setText(TimeFormatter.format(millisUntilFinished, secondsLabel) + "");
                }

                @Override
                public void onFinish() {
                    // Marks the full limit as used before the dialog, so the pauseTimer it calls
                    // stores the whole time and sees the time as run out.
                    mTimeNow = mTimeLimit;
                    showTimeFinishExamConfirmationDialog();
                    viewHolder.getTimerQuestion().setText(getResources().getString(R.string.time_done));
                    viewHolder.getTime().setText(TimeFormatter.format(0, secondsLabel) + "");
                }
            };
            mTimer.start();
            mTimerPaused = false;
        } else {
            viewHolder.getTimerQuestion().setVisibility(View.INVISIBLE);
            LinearLayout.LayoutParams par = (LinearLayout.LayoutParams) viewHolder.getTimerQuestion().getLayoutParams();
            par.height = 0;
            par.weight = 0;
            viewHolder.getTimerQuestion().setLayoutParams(par);
            // Leaves the right spacer alone when the timer is off, because onAfterViewsInitialized
            // shows it next to the exit button.
            if (mTryTimer) {
                viewHolder.getTimerQuestionRight().setVisibility(View.GONE);
            }
        }
    }

    public static void launch(Activity caller, ExamSession session, Mode mode, int initialQuestionIndex) {
        launch(caller, session.getId(), mode, initialQuestionIndex, true, -1, -1);
    }


    public static void launch(Activity caller, ExamSession session, Mode mode, int initialQuestionIndex, boolean tryTimer) {
        launch(caller, session.getId(), mode, initialQuestionIndex, tryTimer, -1, -1);
    }

    public static void launch(Activity caller, ExamSession session, Mode mode, int initialQuestionIndex, boolean tryTimer,
                              long prevNormalQuestionTestletId, int prevNormalQuestionIndex) {
        launch(caller, session.getId(), mode, initialQuestionIndex, tryTimer, prevNormalQuestionTestletId, prevNormalQuestionIndex);
    }

    /**
     * Starts this activity for a result with request code 4. The first call sets mStarting; while
     * it stays set, further calls are dropped unless more than 2000 ms have passed since the last
     * accepted one. For example, after a launch accepted at t=0, a call at t=1500 is ignored and
     * one at t=2500 goes through.
     */
    public static void launch(Activity caller, long sessionId, Mode mode, int initialQuestionIndex, boolean tryTimer,
                              long prevNormalQuestionTestletId, int prevNormalQuestionIndex) {
        if (!mStarting) {
            mLastTry = System.currentTimeMillis();
            mStarting = true;
            Intent intent = new Intent(caller, QuestionActivity.class);
            intent.putExtra(QuestionActivity.EXTRA_SESSION_ID, sessionId);
            intent.putExtra(EXTRA_TRY_TIMER, tryTimer);
            intent.putExtra(EXTRA_MODE, mode);
            // Negative values mean none and are left out, so onBeforeViewsInitialized keeps its
            // own defaults.
            if (prevNormalQuestionTestletId >= 0) {
                intent.putExtra(EXTRA_TESTLET, prevNormalQuestionTestletId);
            }
            if (prevNormalQuestionIndex >= 0) {
                intent.putExtra(EXTRA_INDEX, prevNormalQuestionIndex);
            }
            if (initialQuestionIndex >= 0) {
                intent.putExtra(EXTRA_INITIAL_QUESTION_INDEX, initialQuestionIndex);
            }
            caller.startActivityForResult(intent, 4);
        } else {
            // ignore repeated launches within two seconds
            if (mLastTry + 2000 < System.currentTimeMillis()) {
                mLastTry = System.currentTimeMillis();
                mStarting = true;
                Intent intent = new Intent(caller, QuestionActivity.class);
                intent.putExtra(QuestionActivity.EXTRA_SESSION_ID, sessionId);
                intent.putExtra(EXTRA_TRY_TIMER, tryTimer);
                intent.putExtra(EXTRA_MODE, mode);
                if (prevNormalQuestionTestletId >= 0) {
                    intent.putExtra(EXTRA_TESTLET, prevNormalQuestionTestletId);
                }
                if (prevNormalQuestionIndex >= 0) {
                    intent.putExtra(EXTRA_INDEX, prevNormalQuestionIndex);
                }
                if (initialQuestionIndex >= 0) {
                    intent.putExtra(EXTRA_INITIAL_QUESTION_INDEX, initialQuestionIndex);
                }
                caller.startActivityForResult(intent, 4);
            }
        }
    }

    /**
     * Selects which session questions the pager shows. Each constant carries the subtitle format,
     * which is fed the 1-based position and the page count; the third of 40 pages gives 3 and 40.
     * Ordinals travel in ChangeCurrentQuestionIndexIntent and are turned back with values(), so
     * the order of the constants matters.
     */
    public enum Mode {
        NORMAL(R.string.question_questionsCounter_normal),
        MARKED(R.string.question_questionsCounter_marked),
        INCOMPLETED(R.string.question_questionsCounter_incompleted),
        INCORRECT(R.string.question_questionsCounter_incorrect);

        private final int actionBarQuestionCounterResourceId;

        Mode(int actionBarQuestionCounterResourceId) {
            this.actionBarQuestionCounterResourceId = actionBarQuestionCounterResourceId;
        }

        public int getActionBarQuestionCounterResourceId() {
            return actionBarQuestionCounterResourceId;
        }
    }


    /**
     * Its fields are filled from the layout by InjectView ids. drawerToggle is the only one set in
     * code, in setupSideNavigationMenu, and it must exist before setupListeners and onPostCreate
     * use it.
     */
    private static class ViewHolder {

        @InjectView(R.id.navigation)
        private NavigationView navigation;

        @InjectView(R.id.drawerLayout)
        private DrawerLayout drawerLayout;

        @InjectView(R.id.buttonsContainer)
        private View buttonsContainer;

        @InjectView(R.id.timerQuestionResume)
        private Button timerQuestionResume;

        @InjectView(R.id.questions)
        private BlockableViewPager questions;

        @InjectView(R.id.timerQuestion)
        private Button timerQuestion;

        @InjectView(R.id.exit)
        private Button exit;

        @InjectView(R.id.timerQuestion_left)
        private View timerQuestionLeft;

        @InjectView(R.id.timerQuestion_right)
        private View timerQuestionRight;

        @InjectView(R.id.closeFilter)
        private Button closeFilter;

        @InjectView(R.id.finishExam)
        private Button finishExam;

        @InjectView(R.id.finishExamDevider)
        private View finishExamDevider;

        @InjectView(R.id.previousQuestion)
        private Button previousQuestion;

        @InjectView(R.id.nextQuestion)
        private Button nextQuestion;

        @InjectView(R.id.time)
        private TextView time;

        @InjectView(R.id.timerQuestionResume_container)
        private RelativeLayout timerQuestionResume_container;
        @InjectView(R.id.nextQuestionAndFinishExamButtonsSwitcher)
        private ViewSwitcher nextQuestionAndFinishExamButtonsSwitcher;
        @InjectView(R.id.nextQuestionAndFinishExamButtonsSwitcherContainer)
        private RelativeLayout nextQuestionAndFinishExamButtonsSwitcherContainer;
        private ActionBarDrawerToggle drawerToggle;

        View getButtonsContainer() {
            return buttonsContainer;
        }

        Button getCloseFilter() {
            return closeFilter;
        }

        DrawerLayout getDrawerLayout() {
            return drawerLayout;
        }

        Button getExit() {
            return exit;
        }

        Button getFinishExam() {
            return finishExam;
        }

        View getFinishExamDivider() {
            return finishExamDevider;
        }

        Button getNextQuestion() {
            return nextQuestion;
        }

        ViewSwitcher getNextQuestionAndFinishExamButtonsSwitcher() {
            return nextQuestionAndFinishExamButtonsSwitcher;
        }

        RelativeLayout getNextQuestionAndFinishExamButtonsSwitcherContainer() {
            return nextQuestionAndFinishExamButtonsSwitcherContainer;
        }

        Button getPreviousQuestion() {
            return previousQuestion;
        }

        BlockableViewPager getQuestions() {
            return questions;
        }

        TextView getTime() {
            return time;
        }

        Button getTimerQuestion() {
            return timerQuestion;
        }

        View getTimerQuestionLeft() {
            return timerQuestionLeft;
        }

        Button getTimerQuestionResume() {
            return timerQuestionResume;
        }

        RelativeLayout getTimerQuestionResumeContainer() {
            return timerQuestionResume_container;
        }

        View getTimerQuestionRight() {
            return timerQuestionRight;
        }
    }

    private final ViewHolder viewHolder = new ViewHolder();

    private ExamSession session;
    /**
     * Mirror the current page's marked and explanation state; onPageSelected and questionLoaded
     * refresh them, and onPrepareOptionsMenu draws them as icons.
     */
    private boolean questionMarked;
    private boolean questionExplanationVisible;
    /**
     * Set while setupViews moves the pager itself, so onPageSelected skips its work for that move.
     */
    private boolean mInSelect;
    /**
     * Set before opening a list screen from the menu; onStart and onResume clear it after the
     * return.
     */
    private boolean mFromList;
    /**
     * True while the last page of a filtered mode shows the close-filter button, which turns the
     * finish button into a relaunch in NORMAL mode.
     */
    private boolean mModeCloseFilter;
    private long sessionId;
    private Mode mode;
    private int questionCount;
    /**
     * Page that setupViews selects when it builds the pager; it follows the current page after
     * each move.
     */
    private int initialQuestionIndex;
    private Handler handler;
    private InputMethodManager inputMethodManager;
    private int mLastPosition;
    /**
     * Counts taken at the last setupViews, compared after each move to tell whether a filtered
     * list has changed.
     */
    private int mIncompletedQuestionCount;
    private int mMarkedQuestionCount;
    /**
     * Time of the last accepted finish-button click; the resume button also checks it.
     */
    private long mLastClickTime;
    private Menu mMenu;
    private Exam exam;
    /**
     * Testlet of the current question, null when it has none; it decides whether the case-study
     * menu item shows.
     */
    private Long testletId;
    private MenuItem caseStudyMenuItem;
    /**
     * Set by checkIfNeedToOpenTestletScreen and consumed by the next onPrepareOptionsMenu pass.
     */
    private boolean mAnimate;
    /**
     * Font percent read when the text size dialog opens; only a different choice rebuilds the
     * pages.
     */
    private int mLastPercent;
    private CountDownTimer mTimer;
    /**
     * Limit and elapsed time in milliseconds, loaded from the session; mTimeNow is the value
     * pauseTimer saves.
     */
    private long mTimeLimit;
    private long mTimeNow;
    /**
     * Testlet id and page index of the last question seen, used to detect a testlet change; an
     * index of -1 means nothing has been loaded yet.
     */
    private Long previousLoadedQuestionTestletId;
    private int previousLoadedQuestionIndex;
    private boolean isOpenTestletWhenChangedPreferenceEnabled;
    private MenuItem showAnswerMenuItem;
    /**
     * 1 after a fresh create and 2 after a create from saved state; onStart and onResume raise 1
     * to 2 unless the activity is returning from a list screen.
     */
    private int onStartCount;

    /**
     * Starts with no loaded question, so the first load never counts as a testlet change.
     */
    public QuestionActivity() {
        this.previousLoadedQuestionIndex = -1;
    }

    private void animateInfo() {
        mAnimate = true;
    }

    /**
     * Runs only for unfinished sessions with the open-testlet preference on, and only when the
     * current page differs from the last one recorded. If the page's testlet is non-null and
     * differs from the previous one, and this is not the first load, it sets mAnimate. For
     * example, moving from page 4 in testlet 10 to page 5 in testlet 11 flashes the icon. A page
     * without a testlet stores null, so returning to testlet 10 afterwards counts as a change
     * again.
     */
    private void checkIfNeedToOpenTestletScreen() {
        if (!session.isFinished() && isOpenTestletWhenChangedPreferenceEnabled) {
            final int currentQuestionIndex = viewHolder.getQuestions().getCurrentItem();

            final boolean questionIndexChanged = previousLoadedQuestionIndex != currentQuestionIndex;
            if (questionIndexChanged) {
                final QuestionFragment currentFragment = getCurrentQuestionFragment();
                if (currentFragment != null) {
                    final Long currentQuestionTestletId = currentFragment.getTestletId();
                    final boolean testletChanged = currentQuestionTestletId != null && !currentQuestionTestletId.equals(previousLoadedQuestionTestletId);
                    final boolean initialQuestionLoaded = previousLoadedQuestionIndex == -1;

                    if (testletChanged && !initialQuestionLoaded) {
                        animateInfo();
                    }

                    previousLoadedQuestionTestletId = currentQuestionTestletId;
                }

                // The index is recorded even when the fragment is missing, so a later call for the
                // same page does nothing.
                this.previousLoadedQuestionIndex = currentQuestionIndex;
            }
        }
    }

    /**
     * When button navigation is on, or an unfinished training session is not using volume
     * navigation, the layout is left as it is. Otherwise the last page shows the container with
     * the next/finish switcher and hides the previous button. On other pages, the container is
     * hidden when the timer is off, or shown with its controls hidden when the timer is on.
     */
    private void checkVisibility(boolean atLast) {

        boolean buttonsNavTemp = AnswerColorResolver.getBoolean(QuestionActivity.this, PreferenceKeys.NAVIGATION_BUTTONS_VISIBLE);
        boolean swipeNavTemp = AnswerColorResolver.getBoolean(QuestionActivity.this, PreferenceKeys.NAVIGATION_BETWEEN_QUESTIONS_BY_VOLUME_BUTTONS);

        if (buttonsNavTemp || (session.isTraining() && !session.isFinished() && !swipeNavTemp)) {

        } else {
            if (buttonsNavTemp || !atLast) {
                if (!mTryTimer) {
                    viewHolder.getButtonsContainer().setVisibility(View.GONE);
                } else {
                    viewHolder.getButtonsContainer().setVisibility(View.VISIBLE);
                    viewHolder.getPreviousQuestion().setVisibility(View.GONE);
                    viewHolder.getNextQuestionAndFinishExamButtonsSwitcherContainer().setVisibility(View.GONE);
                    viewHolder.getTimerQuestionRight().setVisibility(View.GONE);
                    viewHolder.getTimerQuestionLeft().setVisibility(View.GONE);
                    viewHolder.getFinishExamDivider().setVisibility(View.GONE);
                }

            } else {

                viewHolder.getButtonsContainer().setVisibility(View.VISIBLE);
                viewHolder.getPreviousQuestion().setVisibility(View.GONE);
                viewHolder.getNextQuestionAndFinishExamButtonsSwitcherContainer().setVisibility(View.VISIBLE);

                // With the timer off in NORMAL mode, for example when reviewing a finished
                // session, the switcher stays hidden on the last page as well.
                if (!mTryTimer && (!isAtLastQuestion() || mode == Mode.NORMAL)) {
                    viewHolder.getNextQuestionAndFinishExamButtonsSwitcherContainer().setVisibility(View.GONE);
                }

                viewHolder.getFinishExamDivider().setVisibility(View.VISIBLE);
                viewHolder.getTimerQuestionRight().setVisibility(View.VISIBLE);

            }
        }
    }

    /**
     * Indexes the adapter's fragment list at the current position; callers treat a null result as
     * a page that has not been created yet.
     */
    private QuestionFragment getCurrentQuestionFragment() {
        final QuestionPagerAdapter adapter = (QuestionPagerAdapter) viewHolder.getQuestions().getAdapter();
        final int currentQuestionPosition = viewHolder.getQuestions().getCurrentItem();
        final QuestionFragment fragment = (QuestionFragment) adapter.getFragments().get(currentQuestionPosition);
        return fragment;
    }

    private void invalidateSideNavigationMenu() {
    }

    /**
     * With an empty pager the count minus one is -1, so this is false.
     */
    private boolean isAtLastQuestion() {
        return viewHolder.getQuestions().getCurrentItem() == (viewHolder.getQuestions().getAdapter().getCount() - 1);
    }

    /**
     * Pushes the toggled flag to the current page's fragment; without a fragment nothing changes.
     */
    private void markQuestion() {
        final QuestionFragment fragment = getCurrentQuestionFragment();
        if (fragment != null) {
            fragment.setQuestionMarked(questionMarked);
        }
    }

    /**
     * Builds the drawer toggle with its indicator turned off and sets a list icon as the home
     * indicator.
     */
    private void setupSideNavigationMenu() {
        viewHolder.drawerToggle = new ActionBarDrawerToggle(QuestionActivity.this, viewHolder.getDrawerLayout(), R.string.appName, R.string.appName);
        viewHolder.drawerToggle.setDrawerIndicatorEnabled(false);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_list_white_24dp);
        invalidateSideNavigationMenu();
    }

    /**
     * Pauses first, so the countdown does not run behind the dialog; a No answer resumes it in
     * onConfirmationDialogResultReceived.
     */
    private void showCancelExamConfirmationDialog() {
        pauseTimer(false);
        // dialog id 3: cancel exam
        final ConfirmationDialog dialog = ConfirmationDialog.newInstance(3, ConfirmationDialog.ButtonSet.YES_NO, R.string.dialog_cancelExam_title, R.string.dialog_cancelExam_text);
        dialog.show(getSupportFragmentManager(), null);
    }

    /**
     * Same pause-then-ask pattern as the cancel dialog, so declining resumes the timer.
     */
    private void showFinishExamConfirmationDialog() {
        pauseTimer(false);
        // dialog id 2: finish exam
        final ConfirmationDialog dialog = ConfirmationDialog.newInstance(2, ConfirmationDialog.ButtonSet.YES_NO, R.string.dialog_finishExam_title, R.string.dialog_finishExam_text);
        dialog.show(getSupportFragmentManager(), null);
    }

    /**
     * Training sessions get Continue/Finish, where continuing drops the limit. Other sessions get
     * only Finish, and the time label is hidden too.
     */
    private void showTimeFinishExamConfirmationDialog() {
        if (session.isTraining()) {
            pauseTimer(false);
            // dialog id 12: exam time is over
            final ConfirmationDialog dialog = ConfirmationDialog.newInstance(12,
                    ConfirmationDialog.ButtonSet.CONTINUE_FINISH,
                    R.string.dialog_finishExam_title,
                    R.string.dialog_finishExam_time);
            dialog.show(getSupportFragmentManager(), null);
        } else {
            pauseTimer(false, false);
            // Any exception from showing the dialog is swallowed, so the timer callback that calls
            // this cannot bring the activity down.
            try {
                final ConfirmationDialog dialog = ConfirmationDialog.newInstance(12,
                        ConfirmationDialog.ButtonSet.FINISH,
                        R.string.dialog_finishExam_title,
                        R.string.dialog_finishExam_time);
                dialog.show(getSupportFragmentManager(), null);
            } catch (Exception e) {

            }

        }
    }

    /**
     * Measures a Parcelable's written size in bytes by writing it into a pooled Parcel, reading
     * dataSize and then recycling the Parcel.
     */
    private int sizeOfParcel(Parcelable p) {
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(p, 0);
        int size = parcel.dataSize();
        parcel.recycle();
        return size;
    }

    /**
     * When the timer is on, or on the last page of a filtered mode, the switcher shows Finish on
     * the last page and Next elsewhere. Otherwise Next is only disabled on the last page in NORMAL
     * mode. Previous is always enabled past the first page.
     */
    private void updateButtons() {
        if (mTryTimer || (isAtLastQuestion() && mode != Mode.NORMAL)) {
            viewHolder.getPreviousQuestion().setEnabled((viewHolder.getQuestions().getCurrentItem() > 0));
            final int index = isAtLastQuestion() ? FINISH_EXAM_BUTTON_SWITCHER_INDEX : NEXT_QUESTION_BUTTON_SWITCHER_INDEX;
            viewHolder.getNextQuestionAndFinishExamButtonsSwitcher().setDisplayedChild(index);
        } else {
            viewHolder.getPreviousQuestion().setEnabled((viewHolder.getQuestions().getCurrentItem() > 0));
            if (isAtLastQuestion() && mode == Mode.NORMAL) {
                viewHolder.getNextQuestion().setEnabled(false);
            } else {
                viewHolder.getNextQuestion().setEnabled(true);
            }

        }

        // On the last page of a filtered mode the finish button loses its text and the
        // close-filter button appears, and mModeCloseFilter makes a finish click relaunch in
        // NORMAL mode.
        if (isAtLastQuestion() && mode != Mode.NORMAL) {
            viewHolder.getFinishExam().setText("");
            viewHolder.getCloseFilter().setVisibility(View.VISIBLE);
            mModeCloseFilter = true;
        } else {
            viewHolder.getCloseFilter().setVisibility(View.INVISIBLE);
            viewHolder.getFinishExam().setText(getResources().getString(R.string.question_finishExam));
            mModeCloseFilter = false;
        }
        checkVisibility(isAtLastQuestion());
    }

    /**
     * Finished sessions always show explanations; unfinished ones follow the toggled flag.
     */
    private void updateQuestionExplanationVisibility(final boolean animate) {
        final QuestionFragment fragment = getCurrentQuestionFragment();
        if (fragment != null) {
            fragment.setExplanationVisibility((session.isFinished() || questionExplanationVisible), animate, !session.isFinished());
        }
    }

    /**
     * The subtitle takes the 1-based page and questionCount, so this must run after setupViews
     * sets that count.
     */
    private void updateUi() {
        getCheckedSupportActionBar().setSubtitle(
                getString(mode.getActionBarQuestionCounterResourceId(),
                        viewHolder.getQuestions().getCurrentItem() + 1, questionCount));
        supportInvalidateOptionsMenu();
        updateButtons();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_question;
    }

    @Override
    protected Object getViewHolder() {
        return viewHolder;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 6 && resultCode == RESULT_FONT) {
            TextSizeDialogView fontView = TextSizeDialogView.build(this);
            mLastPercent = AnswerColorResolver.getInt(this, PreferenceKeys.FONT_SIZE);
            fontView.bind(mLastPercent);
            // Here the int argument of onKey carries the chosen percent. It is stored at once, and
            // the pages are rebuilt only when it differs from the value the dialog opened with.
            fontView.setListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int percent, KeyEvent event) {
                    AnswerColorResolver.putInt(QuestionActivity.this, PreferenceKeys.FONT_SIZE, percent);
                    if (percent != mLastPercent) {
                        setupViews();
                    }
                    return false;
                }
            });
        }
        // A finished session just closes; an unfinished one asks for confirmation first.
        if (requestCode == 6 && resultCode == RESULT_END) {
            if (session.isFinished()) {
                mToMode = true;
                finish();
            } else {
                showFinishExamConfirmationDialog();
            }
        }
        // Leaves with the session unfinished; mToMode keeps the overlay from showing on the way
        // out.
        if (requestCode == 6 && resultCode == RESULT_SUSPEND) {
            mToMode = true;
            finish();
        }
        if (requestCode == 6 && resultCode == RESULT_CANCEL) {
            showCancelExamConfirmationDialog();
        }

        // A valid change-index result carries a target page and a filter ordinal; the ordinal must
        // lie within Mode's range for values() to resolve it.
        if (requestCode == 6 && resultCode == Activity.RESULT_OK && ChangeCurrentQuestionIndexIntent.isValidIntent(data)) {
            int index = ChangeCurrentQuestionIndexIntent.getNewQuestionIndex(data);
            final int filterOrdinal = ChangeCurrentQuestionIndexIntent.getNewFilterMode(data);


            // A different filter relaunches this screen in that mode and closes this one, with a
            // negative index clamped to 0. onPause cleared mStarting while the other screen was on
            // top, so the launch gate lets this through.
            if (filterOrdinal != mode.ordinal()) {
                if (index < 0) {
                    index = 0;
                }
                // Finished sessions relaunch with the timer off; unfinished ones carry the last
                // testlet and index forward so testlet-change detection continues.
                if (session.isFinished()) {
                    launch(this, session, Mode.values()[filterOrdinal], index, false);
                } else {
                    if (previousLoadedQuestionTestletId == null) {
                        // A null testlet becomes -1, which launch then leaves out of the intent.
                        previousLoadedQuestionTestletId = (long) -1;
                    }
                    launch(this, session, Mode.values()[filterOrdinal], index, true, previousLoadedQuestionTestletId, previousLoadedQuestionIndex);
                }
                mToMode = true;
                finish();
            } else {
                // With the same filter, the pager just moves to the target page when it is valid
                // and not already shown.
                if (index >= 0 && index != viewHolder.getQuestions().getCurrentItem()) {
                    viewHolder.getQuestions().setCurrentItem(index, true);
                }
            }
        }

    }

    @Override
    protected void onAfterViewsInitialized(final DatabaseResult<Bundle> bundleDatabaseResult) {
        if (!mTryTimer) {
            viewHolder.getExit().setVisibility(View.VISIBLE);
            viewHolder.getTimerQuestionRight().setVisibility(View.VISIBLE);
        }

        bundleDatabaseResult.ifPresent(new DatabaseResult.DatabaseResultListener<Bundle>() {
            @Override
            public void onDatabaseResult(final Bundle state) {
                // onSaveInstanceState always writes this key, so it is present in any restored
                // state.
                previousLoadedQuestionIndex = state.getInt(INSTANCE_STATE_PREVIOUS_LOADED_QUESTION_INDEX);
                // If the user had paused before recreation, the remaining time from the stored
                // session is shown as text. pauseTimer(true) then sets mFromButtom, so the resume
                // in onResume leaves the countdown stopped until the user resumes.
                if (state.getBoolean(INSTANCE_STATE_PREVIOUS_IS_PAUSED, false)) {
                    session = getDatabaseHelper().getExamSessionDao().getById(sessionId);
                    mTimeLimit = session.getTimeLimit();
                    mTimeNow = session.getElapsedTime();
                    final String secondsLabel = getResources().getString(R.string.readable_seconds);
                    viewHolder.getTimerQuestion().setText(TimeFormatter.format(mTimeLimit - mTimeNow, secondsLabel) + "");
                    viewHolder.getTime().setText(TimeFormatter.format(mTimeLimit - mTimeNow, secondsLabel) + "");
                    pauseTimer(true);
                }
                if (state.containsKey(INSTANCE_STATE_PREVIOUS_LOADED_QUESTION_TESTLET_ID)) {
                    previousLoadedQuestionTestletId = state.getLong(INSTANCE_STATE_PREVIOUS_LOADED_QUESTION_TESTLET_ID);
                }
            }
        });

        final boolean navigationWithButtonVisible = AnswerColorResolver.getBoolean(QuestionActivity.this, PreferenceKeys.NAVIGATION_BETWEEN_QUESTIONS_BY_VOLUME_BUTTONS);
        // With volume navigation on, the hardware volume keys adjust the media stream while this
        // screen is shown.
        if (navigationWithButtonVisible) {
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
        }

        // Cached once here; checkIfNeedToOpenTestletScreen reads only this copy.
        isOpenTestletWhenChangedPreferenceEnabled = AnswerColorResolver.getBoolean(QuestionActivity.this, PreferenceKeys.OPEN_TESTLET_WHEN_CHANGED);
    }

    @Override
    public void onBackPressed() {
        // An unfinished session cannot be left with Back; the user is asked to finish it instead.
        if (session.isFinished()) {
            super.onBackPressed();
        } else {
            showFinishExamConfirmationDialog();
        }
    }

    @Override
    protected void onBeforeViewsInitialized(final DatabaseResult<Bundle> bundleDatabaseResult) {
        Bundle args = getIntent().getExtras();
        if (args != null) {
            sessionId = args.getLong(EXTRA_SESSION_ID);
            mTryTimer = args.getBoolean(EXTRA_TRY_TIMER);
        }
        try {
            session = getDatabaseHelper().getExamSessionDao().getById(sessionId);
            if (session.isFinished()) {
                mTryTimer = false;
            }
        } catch (final IllegalArgumentException e) {
            ToastUtils.show(this, e.getMessage(), Toast.LENGTH_SHORT);
            finish();
        }
        if (session != null) {
            this.mode = (Mode) args.getSerializable(EXTRA_MODE);
            if (args.containsKey(EXTRA_TESTLET)) {
                previousLoadedQuestionTestletId = args.getLong(EXTRA_TESTLET);
            }
            if (args.containsKey(EXTRA_INDEX) && args.getInt(EXTRA_INDEX) >= 0) {
                previousLoadedQuestionIndex = args.getInt(EXTRA_INDEX);
            }
            // Only set while no page has been chosen yet. Without the extra, NORMAL mode resumes
            // at the session's stored current index and filtered modes start at 0.
            if (initialQuestionIndex == 0) {
                if (args.containsKey(EXTRA_INITIAL_QUESTION_INDEX)) {
                    initialQuestionIndex = args.getInt(EXTRA_INITIAL_QUESTION_INDEX);
                } else if (mode == Mode.NORMAL) {
                    initialQuestionIndex = session.getCurrentQuestionIndex();
                }
            }
            // The exam is loaded here so setupActionBar can fall back to its name.
            exam = getDatabaseHelper().getExamDao().getById(session.getExamId());
            inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            handler = new Handler();
        }
    }

    @Subscribe
    public void onConfirmationDialogResultReceived(final ConfirmationResult result) {
        if (result.getResult() == ConfirmationDialog.DialogResult.YES) {

            switch (result.getRequestCode()) {
                case 2: // finish exam
                    // The finished flag is written before the results screen opens; mToMode keeps
                    // the departing pause from showing the overlay.
                    session.setFinished(true);
                    getDatabaseHelper().getExamSessionDao().update(session);
                    ExamResultsActivityNew.launch(this, session);
                    mToMode = true;
                    finish();
                    break;
                case 3: // cancel exam
                    // Deleting the session row discards the attempt entirely.
                    getDatabaseHelper().getExamSessionDao().delete(session);
                    mToMode = true;
                    finish();
                    break;
                case 12: // exam time is over, continue without limit
                    // Zeroes the limit and elapsed time both in memory and in the row, so a later
                    // resume finds no limit and collapses the timer instead of counting.
                    mTimeLimit = 0;
                    mTimeNow = 0;
                    session.setTimeLimit(0);
                    session.setElapsedTime(0);
                    getDatabaseHelper().getExamSessionDao().update(session);
                    resumeTimer(false);
                    break;
                case 7: // enable navigation via volume buttons
                    setVolumeControlStream(AudioManager.STREAM_MUSIC);
                    AnswerColorResolver.putBoolean(this, PreferenceKeys.NAVIGATION_BETWEEN_QUESTIONS_BY_VOLUME_BUTTONS, true);
                    break;
                default:
                    break;
            }
        } else {
            // For the time-over dialog, Cancel or dismissing it finishes the session and opens the
            // results, just like Yes on the finish dialog.
            if (result.getRequestCode() == 12) {
                if (result.getResult() == ConfirmationDialog.DialogResult.CANCEL || result.getResult() == ConfirmationDialog.DialogResult.CANCELED) {
                    session.setFinished(true);
                    getDatabaseHelper().getExamSessionDao().update(session);
                    ExamResultsActivityNew.launch(this, session);
                    mToMode = true;
                    finish();
                }
            } else if (result.getRequestCode() == 2 || result.getRequestCode() == 3) {
                // Declining finish or cancel resumes with user set, because the dialog's pause may
                // have set mFromButtom through the overlay, and a system resume would then return
                // early.
                resumeTimer(true);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null && VceSimulatorApplication.getInstance(VceSimulatorApplication.getAppContext()).getSavedBundle() != null) {
            savedInstanceState.putBundle("android:viewHierarchyState", VceSimulatorApplication.getInstance(VceSimulatorApplication.getAppContext()).getSavedBundle());
            VceSimulatorApplication.getInstance(VceSimulatorApplication.getAppContext()).setSavedBundle(null);
        }
        super.onCreate(savedInstanceState);
        // Marks whether this create started fresh (1) or from saved state (2).
        onStartCount = 1;
        if (savedInstanceState != null) {
            onStartCount = 2;
        }
        setRootInsets(findViewById(R.id.container_root));


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // A finished session gets the review menu; an unfinished one gets the full menu, with mark
        // and answer items.
        getMenuInflater().inflate(session.isFinished() ? R.menu.question_review : R.menu.question, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Drops the explanation updates questionLoaded may still have queued on this handler.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        final boolean navigationWithButtonVisible = AnswerColorResolver.getBoolean(QuestionActivity.this, PreferenceKeys.NAVIGATION_BETWEEN_QUESTIONS_BY_VOLUME_BUTTONS);
        if (!navigationWithButtonVisible) {
            if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                boolean firstVolumeButtonPressed = AnswerColorResolver.getBoolean(this, PreferenceKeys.VOLUME_BUTTON_FIRST_TIME_PRESSED);
                if (firstVolumeButtonPressed) {
                    AnswerColorResolver.putBoolean(this, PreferenceKeys.VOLUME_BUTTON_FIRST_TIME_PRESSED, false);
                    pauseTimer(false);
                    // dialog id 7: enable navigation via volume buttons
                    final ConfirmationDialog dialog = ConfirmationDialog.newInstance(7,
                            ConfirmationDialog.ButtonSet.YES_NO,
                            R.string.dialog_enableNavigationViaVolumeButtons_title,
                            R.string.dialog_enableNavigationViaVolumeButtons_text);
                    dialog.show(getSupportFragmentManager(), null);
                }
            }
            return super.onKeyDown(keyCode, event);
        }


        // With navigation on, up acts as Next and down as Previous through performClick, so the
        // button rules apply, including the training answer gate. resumeTimer(true, true) restarts
        // a paused countdown but never a running one.
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                resumeTimer(true, true);
                this.viewHolder.getNextQuestion().performClick();
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                resumeTimer(true, true);
                this.viewHolder.getPreviousQuestion().performClick();
                break;
            default:
                return super.onKeyDown(keyCode, event);
        }

        // Returning true consumes the key, so the volume does not change, and the first-time offer
        // is switched off.
        AnswerColorResolver.putBoolean(this, PreferenceKeys.VOLUME_BUTTON_FIRST_TIME_PRESSED, false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Clears the launch gate, so screens launched from the menu are never dropped by it.
        mStarting = false;
        // An item without a title opens the finish-type screen; the timer flag passed on is true
        // only for an unfinished timed session.
        if (item.getTitle() == null) {
            mFromList = true;
            mToMode = true;
            ExamFinishTypeActivity.launch(this, mode, (mTryTimer && !session.isFinished()));
            return true;
        }
        switch (item.getItemId()) {
            // Both the home button and Quit open the review list. mFromList and mToMode are set
            // before leaving, so the pause skips the overlay and the return does not count as a
            // fresh start.
            case android.R.id.home:
            case R.id.showQuit:
                mFromList = true;
                mToMode = true;
                ExamReviewActivity.launch(this, session, mode, (mTryTimer && !session.isFinished()));
                break;
            case R.id.markQuestion:
                // Toggles the flag, optionally toasts the new state, pushes it to the page and
                // redraws the mark icon.
                questionMarked = !questionMarked;
                if (AnswerColorResolver.getBoolean(this, PreferenceKeys.DISPLAY_POPUP_NOTIFICATIONS_DURING_EXAM)) {
                    ToastUtils.show(this, questionMarked ? R.string.notification_questionMarked : R.string.notification_questionUnmarked, Toast.LENGTH_SHORT);
                }
                markQuestion();
                supportInvalidateOptionsMenu();
                break;
            case R.id.showAnswer:
                toggleAnswerVisibility();
                break;
            case R.id.caseStudy:
                if (testletId != null) {
                    TestletActivity.launch(this, session, testletId);
                }
                break;
            default:
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Flips the explanation flag, optionally toasts, animates the page's explanation and redraws
     * the answer icon.
     */
    private void toggleAnswerVisibility() {
        questionExplanationVisible = !questionExplanationVisible;
        if (AnswerColorResolver.getBoolean(this, PreferenceKeys.DISPLAY_POPUP_NOTIFICATIONS_DURING_EXAM)) {
            ToastUtils.show(this, questionExplanationVisible ? R.string.notification_correctAnswerVisible : R.string.notification_correctAnswerHidden, Toast.LENGTH_SHORT);
        }
        updateQuestionExplanationVisibility(true);
        supportInvalidateOptionsMenu();
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {
    }

    @Override
    public void onPageSelected(int position) {
        if (!mInSelect) {
            inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
            questionMarked = false;
            questionExplanationVisible = false;
            final QuestionFragment fragment = getCurrentQuestionFragment();
            if (fragment != null) {
                checkIfNeedToOpenTestletScreen();
                questionMarked = fragment.isQuestionMarked();
                questionExplanationVisible = fragment.getExplanationVisibility();
                testletId = fragment.getTestletId();
            }
            supportInvalidateOptionsMenu();
            updateQuestionExplanationVisibility(false);
            // Only NORMAL mode persists the position, because filtered positions do not index the
            // full question list.
            if (this.mode == Mode.NORMAL) {
                session.setCurrentQuestionIndex(position);
                getDatabaseHelper().getExamSessionDao().update(session);
            }
            this.initialQuestionIndex = viewHolder.getQuestions().getCurrentItem();
            int incompletedCount = getDatabaseHelper().getSessionQuestionDao().countIncompletedQuestions(session);
            int markedCount = getDatabaseHelper().getSessionQuestionDao().countMarkedQuestions(session);

            // In a filtered mode, a changed count means the list itself changed, for example after
            // answering or unmarking a question, so the pager is rebuilt instead of just
            // refreshed.
            if ((mode == Mode.INCOMPLETED && incompletedCount != mIncompletedQuestionCount) ||
                    (mode == Mode.MARKED && markedCount != mMarkedQuestionCount)) {
                // On a forward move the target index is stepped back by one. For example, in
                // MARKED mode with 5 marked, unmarking page 2 and swiping to page 3 rebuilds at
                // index 2, which is where the page from 3 lands if the unmarked question drops
                // out.
                if (this.mLastPosition < position && this.initialQuestionIndex > 0) {
                    this.initialQuestionIndex = this.initialQuestionIndex - 1;
                }
                setupViews();
            } else {
                updateUi();
            }
        }
        // Recorded even for moves made in code, so the forward check compares against the last
        // real page.
        this.mLastPosition = position;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clears the launch gate so this activity can launch again once it returns. The pause
        // stores the elapsed time and shows the overlay unless mToMode is set.
        mStarting = false;
        pauseTimer(false);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // Needs drawerToggle, which setupViews creates.
        super.onPostCreate(savedInstanceState);
        viewHolder.drawerToggle.syncState();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        boolean isCaseStudy = false;
        MenuItem item = menu.findItem(R.id.caseStudy);
        if (item != null) {
            // The value from the previous pass, so the icon only flashes when the question left
            // behind also had a testlet.
            isCaseStudy = !mLastWasNull;
            menu.findItem(R.id.caseStudy).setVisible((testletId != null));
        }
        mLastWasNull = (testletId == null);

        int marked = getDatabaseHelper().getSessionQuestionDao().countMarkedQuestions(session);
        int incomplete = getDatabaseHelper().getSessionQuestionDao().countIncompletedQuestions(session);

        caseStudyMenuItem = menu.findItem(R.id.caseStudy);
        if (caseStudyMenuItem != null) {
            // The icon is reset on every pass, so the flash below always starts from the plain
            // icon.
            caseStudyMenuItem.setIcon(getResources().getDrawable(R.drawable.checkbox_studu));
        }
        // Flashes the icon: case_studu at once, checkbox_study5 after 300 ms, then case_studu
        // again after 500 ms. The catches ignore any error from a late update.
        if (mAnimate && caseStudyMenuItem != null && isCaseStudy) {

            caseStudyMenuItem.setIcon(getResources().getDrawable(R.drawable.case_studu));

            final android.os.Handler handler = new android.os.Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    QuestionActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                caseStudyMenuItem.setIcon(getResources().getDrawable(R.drawable.checkbox_study5));
                            } catch (Exception e) {

                            }

                        }
                    });
                }
            }, 300);

            final android.os.Handler handler2 = new android.os.Handler();
            handler2.postDelayed(new Runnable() {
                @Override
                public void run() {
                    QuestionActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                caseStudyMenuItem.setIcon(getResources().getDrawable(R.drawable.case_studu));
                            } catch (Exception e) {

                            }

                        }
                    });
                }
            }, 500);
        }

        // The toast shows on any testlet change, even when the icon could not flash, and clearing
        // mAnimate makes it happen once per change.
        if (mAnimate) {
            ToastUtils.show(this, getResources().getString(R.string.testlet_changed), Toast.LENGTH_SHORT);
            mAnimate = false;
        }

        // Finished sessions inflate the review menu, so these items are only touched for
        // unfinished ones.
        if (!session.isFinished()) {
            menu.findItem(R.id.markQuestion).setIcon((questionMarked ? R.drawable.mark_study : R.drawable.unmark_study));
            showAnswerMenuItem = menu.findItem(R.id.showAnswer);
            showAnswerMenuItem.setIcon((questionExplanationVisible ? R.drawable.answer_study : R.drawable.no_answer_study));
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Raises a fresh onStartCount unless the activity is returning from a list screen, then
        // clears the return mark.
        if (!mFromList) {
            if (onStartCount == 1) {
                onStartCount++;
            }
        }
        mFromList = false;
        // Uses a system resume, so a pause the user must end keeps the countdown stopped.
        resumeTimer(false);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Moves the view-hierarchy state out of outState into the application object, where
        // onCreate picks it up again, so the saved Bundle holds only this activity's own keys.
        super.onSaveInstanceState(outState);
        Bundle savedBundle = outState.getBundle("android:viewHierarchyState");
        VceSimulatorApplication.getInstance(VceSimulatorApplication.getAppContext()).setSavedBundle(savedBundle);
        outState.remove("android:viewHierarchyState");

        outState.putInt(INSTANCE_STATE_PREVIOUS_LOADED_QUESTION_INDEX, previousLoadedQuestionIndex);
        // Records whether the pause must be ended by the user.
        outState.putBoolean(INSTANCE_STATE_PREVIOUS_IS_PAUSED, mFromButtom);
        if (previousLoadedQuestionTestletId != null) {
            outState.putLong(INSTANCE_STATE_PREVIOUS_LOADED_QUESTION_TESTLET_ID, previousLoadedQuestionTestletId);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!mFromList) {
            if (onStartCount == 1) {
                onStartCount++;
            }
        }
        mFromList = false;
    }

    /**
     * Called with a loaded page's question. Only the page currently shown updates the activity
     * state, because the pages beside it load as well. The explanation update is posted to the
     * handler, so it runs after the current work on the main thread.
     */
    public void questionLoaded(final int index, final SessionQuestionEntity questionEntity, final Long testletId) {
        if (index == viewHolder.getQuestions().getCurrentItem()) {
            checkIfNeedToOpenTestletScreen();
            questionMarked = questionEntity.isMarked();
            questionExplanationVisible = questionEntity.isExplanationVisible();
            this.testletId = testletId;
            supportInvalidateOptionsMenu();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    updateQuestionExplanationVisibility(false);
                }
            });
        }
    }

    /**
     * Lets another component stop the next pause from showing the overlay.
     */
    public void setNoPause() {
        mToMode = true;
    }

    @Override
    protected void setupActionBar(final ActionBar actionBar) {
        try {
            actionBar.setDisplayHomeAsUpEnabled(true);
            if (session != null) {

                String title = session.getTitle(getApplicationContext()) + session.getSubtitle();
                if (title.length() < 1) {
                    title = exam.getName();
                }

                actionBar.setTitle(title);
            }
            getCheckedSupportActionBar().setSubtitle(
                    getString(mode.getActionBarQuestionCounterResourceId(),
                            this.viewHolder.getQuestions().getCurrentItem() + 1, questionCount));
        } catch (Exception e) {

        }
        actionBar.setHomeAsUpIndicator(R.drawable.btn_back_top);
    }

    @Override
    protected void setupListeners() {
        viewHolder.drawerLayout.setDrawerListener(viewHolder.drawerToggle);

        viewHolder.getQuestions().addOnPageChangeListener(this);
        this.viewHolder.getPreviousQuestion().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mTryTimer) {
                    viewHolder.getQuestions().setCurrentItem(viewHolder.getQuestions().getCurrentItem() - 1);
                } else {
                    viewHolder.getQuestions().setCurrentItem(viewHolder.getQuestions().getCurrentItem() - 1);
                }
                // After the move, the target index follows the page, and a changed filtered count
                // rebuilds the pager as in onPageSelected.
                initialQuestionIndex = viewHolder.getQuestions().getCurrentItem();
                int incompleted = getDatabaseHelper().getSessionQuestionDao().countIncompletedQuestions(session);
                int marked = getDatabaseHelper().getSessionQuestionDao().countMarkedQuestions(session);
                if ((mode == Mode.INCOMPLETED && incompleted != mIncompletedQuestionCount) ||
                        (mode == Mode.MARKED && marked != mMarkedQuestionCount)) {
                    setupViews();
                } else {
                    updateUi();
                }
            }
        });

        this.viewHolder.getNextQuestion().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In an unfinished training session, a wrong answer with the explanation hidden
                // reveals the explanation instead of moving; the next press then moves, because
                // the explanation is now visible.
                if (!session.isFinished() && session.isTraining()) {
                    final QuestionFragment fragment = getCurrentQuestionFragment();
                    if (fragment != null) {
                        boolean correctQuestion = fragment.getSessionQuestion().isCorrect() || fragment.getExplanationVisibility();
                        if (!correctQuestion) {
                            toggleAnswerVisibility();
                            return;
                        }
                    }
                }
                if (mTryTimer) {
                    viewHolder.getQuestions().setCurrentItem(viewHolder.getQuestions().getCurrentItem() + 1);
                } else {
                    viewHolder.getQuestions().setCurrentItem(viewHolder.getQuestions().getCurrentItem() + 1);
                }
                initialQuestionIndex = viewHolder.getQuestions().getCurrentItem();
                int incompleted = getDatabaseHelper().getSessionQuestionDao().countIncompletedQuestions(session);
                int marked = getDatabaseHelper().getSessionQuestionDao().countMarkedQuestions(session);
                // A forward move in a changed filtered list steps the index back by one before
                // rebuilding, as onPageSelected does.
                if ((mode == Mode.INCOMPLETED && incompleted != mIncompletedQuestionCount) ||
                        (mode == Mode.MARKED && marked != mMarkedQuestionCount)) {
                    if (initialQuestionIndex > 0) {
                        initialQuestionIndex--;
                    }
                    setupViews();
                } else {
                    updateUi();
                }
            }
        });

        this.viewHolder.getExit().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mToMode = true;
                finish();
            }
        });
        // Tapping the timer is a user pause: it shows the overlay and waits for the resume button.
        this.viewHolder.getTimerQuestion().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pauseTimer(true);
            }
        });
        this.viewHolder.getTimerQuestionResume().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // mLastClickTime is only set by the finish button, so resume taps within 900 ms
                // after a finish tap are ignored.
                if (System.currentTimeMillis() - mLastClickTime > 900) {
                    resumeTimer(true);
                }
            }
        });
        this.viewHolder.getFinishExam().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Ignores taps within 900 ms of the last accepted one, so a double tap cannot open
                // two dialogs or launches.
                if (System.currentTimeMillis() - mLastClickTime > 900) {
                    mLastClickTime = System.currentTimeMillis();
                    // In close-filter mode, mStarting is cleared first so the launch gate cannot
                    // drop the NORMAL relaunch.
                    if (mModeCloseFilter) {
                        if (mode != Mode.NORMAL) {
                            mStarting = false;
                            launch(QuestionActivity.this, session, Mode.NORMAL);
                            mToMode = true;
                            finish();
                        }
                    } else {
                        if (session.isFinished()) {
                            mToMode = true;
                            finish();
                        } else {
                            showFinishExamConfirmationDialog();
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void setupViews() {
        setupSideNavigationMenu();

        viewHolder.getQuestions().setPageMargin(Math.round(getResources().getDimension(R.dimen.padding_normal)));
        viewHolder.getQuestions().setPageMarginDrawable(R.drawable.view_pager_separator);
        // Swiping is blocked in an unfinished training session, so pages change only through the
        // buttons and the answer gate on Next cannot be bypassed.
        viewHolder.getQuestions().setBlockSwipeEvents(!session.isFinished() && session.isTraining());

        final SessionQuestionDao2 sessionQuestionDao = getDatabaseHelper().getStructureEntryQuestionLinkDao();
        final Pair2<List<Long>, List<QuestionType>> rows;
        switch (mode) {
            case NORMAL: {
                rows = sessionQuestionDao.getNormalQuestionIds(session);
                break;
            }
            case MARKED: {
                rows = sessionQuestionDao.getMarkedQuestionIds(session);
                break;
            }
            case INCOMPLETED: {
                rows = sessionQuestionDao.getIncompletedQuestionIds(session);
                break;
            }
            case INCORRECT: {
                rows = sessionQuestionDao.getIncorrectQuestionIds(session);
                break;
            }
            default:
                // Every Mode constant has a case above, so this is reached only if a new constant
                // is added without one.
                throw new IllegalStateException("Unknown mode.");
        }
        // Row ids of sessions_questions, which each page loads its question by.
        final List<Long> questionIds = rows.getFirst();
        final List<QuestionType> questions = rows.getSecond();

        // The page count comes from the type list and feeds the subtitle and the last-page checks.
        questionCount = questions.size();
        // Each call installs a new adapter that replaces all pages, which is how a changed
        // filtered list shows up.
        viewHolder.getQuestions().setAdapter(new QuestionPagerAdapter(getSupportFragmentManager(), session, questions, questionIds, mode));
        // Guards the selection, so onPageSelected does not persist the index, recount or rebuild
        // again during setup.
        mInSelect = true;
        viewHolder.getQuestions().setCurrentItem(initialQuestionIndex);
        mInSelect = false;

        updateUi();

        // Baselines for deciding after later moves whether a filtered list has changed.
        mIncompletedQuestionCount = getDatabaseHelper().getSessionQuestionDao().countIncompletedQuestions(session);
        mMarkedQuestionCount = getDatabaseHelper().getSessionQuestionDao().countMarkedQuestions(session);
    }

    @Override
    protected void updateScreenOrientation() {
        String orientation = AnswerColorResolver.getString(this, PreferenceKeys.SCREEN_ORIENTATION);
        setRequestedOrientation("auto".equals(orientation) ? ActivityInfo.SCREEN_ORIENTATION_USER :
                "portrait".equals(orientation) ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

}
