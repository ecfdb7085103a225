/*
 * Shows one image of an exam session full screen while keeping the session's countdown running.
 * The intent's session id loads the session and its exam from the database, and the image is
 * decoded scaled to the shorter screen side. onResume starts a CountDownTimer for the time left,
 * limit minus elapsed, updating the elapsed time on each tick. onPause cancels it, dims the
 * content, shows the resume controls and saves the elapsed time back to the session row, so the
 * next resume continues from there. When the countdown ends the screen closes.
 */
package com.bradebex.vcesimulator.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.bradebex.vcesimulator.R;
import com.bradebex.vcesimulator.view.ZoomImageView;
import com.valrivio.util.viewinjector.InjectView;

import unnamed.AnswerColorResolver;
import unnamed.BitmapEncoder;
import unnamed.DatabaseResult;
import unnamed.Exam;
import unnamed.ExamSession;
import unnamed.PreferenceKeys;
import unnamed.TimeFormatter;

public class ImageActivity extends BaseActivity {

    private static final String EXTRA_SESSION_ID = "session_id";
    private static final String EXTRA_IMAGE_NAME = "image_name";
    private static final String EXTRA_SHOW_INFO_SUBTITLE = "show_info_subtitle";

    private final ViewHolder viewHolder = new ViewHolder();

    private Exam exam;
    private ExamSession session;
    private String imageName;
    private boolean showInfoSubtitle;
    /**
     * Both in milliseconds, since they feed CountDownTimer directly: mTimeLimit is the session's
     * limit, mTimeNow the elapsed time saved on pause.
     */
    private long mTimeLimit;
    private long mTimeNow;
    /**
     * Set when the pause came from the button; while set, onResume does not restart the timer.
     */
    private boolean mFromButtom = false;
    private boolean mTryTimer = true;
    /**
     * When true, pausing skips dimming and the resume controls; set just before the screen closes
     * itself.
     */
    private boolean mNotHide = false;
    /**
     * Null until a timed session is resumed; pauseTimer does nothing without it.
     */
    private CountDownTimer mTimer;

    /**
     * Passes only the session's id, so the session is read from the database again on the other
     * side.
     */
    public static void launch(Context context, ExamSession session, String imageName, boolean showInfoSubtitle) {
        launch(context, session.getId(), imageName, showInfoSubtitle);
    }

    public static void launch(Context context, long sessionId, String imageName, boolean showInfoSubtitle) {
        Intent intent = new Intent(context, ImageActivity.class);
        intent.putExtra(EXTRA_SESSION_ID, sessionId);
        intent.putExtra(EXTRA_IMAGE_NAME, imageName);
        intent.putExtra(EXTRA_SHOW_INFO_SUBTITLE, showInfoSubtitle);
        context.startActivity(intent);
    }

    private static class ViewHolder {

        @InjectView(R.id.image)
        private ZoomImageView image;


        @InjectView(R.id.time)
        private TextView time;


        @InjectView(R.id.container)
        private ViewGroup container;


        @InjectView(R.id.timerQuestionResume)
        private Button timerQuestionResume;

        @InjectView(R.id.timerQuestionResume_container)
        private RelativeLayout timerQuestionResume_container;


        public ViewGroup getContainer() {
            return container;
        }

        public Button getTimerQuestionResume() {
            return timerQuestionResume;
        }

        public RelativeLayout getTimerQuestionResumeContainer() {
            return timerQuestionResume_container;
        }


        public ZoomImageView getImage() {
            return image;
        }

        public TextView getTime() {
            return time;
        }


    }

    @Override
    protected Object getViewHolder() {
        return viewHolder;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_image;
    }

    @Override
    protected void updateScreenOrientation() {
        // Landscape is the default: "auto" follows the user's setting, "portrait" locks portrait,
        // and any other value, null included, stays landscape.
        String screenOrientation = AnswerColorResolver.getString(this, PreferenceKeys.SCREEN_ORIENTATION);
        int requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        if ("auto".equals(screenOrientation)) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_USER;
        } else if ("portrait".equals(screenOrientation)) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }
        setRequestedOrientation(requestedOrientation);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRootInsets(findViewById(R.id.container_root));
    }

    @Override
    protected void onBeforeViewsInitialized(DatabaseResult<Bundle> result) {
        Bundle bundle = getIntent().getExtras();
        // Requires the extras and a stored session; the looked-up session is used without a null
        // check.
        long sessionId = bundle.getLong(EXTRA_SESSION_ID);
        session = getDatabaseHelper().getSessionDao().getById(sessionId);
        exam = getDatabaseHelper().getExamDao().getById(session.getExamId());
        imageName = bundle.getString(EXTRA_IMAGE_NAME);
        showInfoSubtitle = bundle.getBoolean(EXTRA_SHOW_INFO_SUBTITLE);
    }

    @Override
    protected void setupViews() {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // The shorter screen side bounds the decoded size, for example 1080 for a 1080 by 2340
        // screen; a null bitmap leaves the view empty.
        int maxSize = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
        Bitmap bitmap = BitmapEncoder.decodeScaled(imageName, maxSize);
        if (bitmap != null) {
            viewHolder.getImage().setImageBitmap(bitmap);
        }
    }

    @Override
    protected void setupListeners() {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Set before finish so the onPause that follows neither dims the screen nor shows
                // the resume controls.
                mNotHide = true;
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void setupActionBar(ActionBar actionBar) {
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(exam.getName());
        if (showInfoSubtitle) {
            // The stored index is zero-based, so index 4 of 20 questions shows as 5 and 20.
            actionBar.setSubtitle(getString(R.string.subtitle_image, session.getCurrentQuestionIndex() + 1, session.getQuestionCount()));
        }
        actionBar.setHomeAsUpIndicator(R.drawable.btn_back_top);
    }

    @Override
    protected void onPause() {
        super.onPause();
        pauseTimer(false);
    }

    /**
     * Only true latches mFromButtom; a false call never clears it. The elapsed time is written to
     * the session only when a timer exists.
     */
    private void pauseTimer(boolean fromButton) {
        if (fromButton)
            mFromButtom = fromButton;
        if (mTimer != null) {
            if (!mNotHide) {
                viewHolder.getContainer().setAlpha(0.2f);
                viewHolder.getTimerQuestionResume().setVisibility(View.VISIBLE);
                viewHolder.getTimerQuestionResumeContainer().setVisibility(View.VISIBLE);
            }

            mTimer.cancel();

            session.setElapsedTime(mTimeNow);
            getDatabaseHelper().getSessionDao().update(session);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeTimer(false);
    }

    private void resumeTimer(boolean fromButtom) {
        // A resume not from the button after a pause from the button is ignored, keeping the
        // resume controls on screen.
        if (!fromButtom && mFromButtom) {
            return;
        }
        mFromButtom = false;
        viewHolder.container.setAlpha(1);
        viewHolder.timerQuestionResume.setVisibility(View.GONE);
        viewHolder.timerQuestionResume_container.setVisibility(View.GONE);
        // Reloads limit and elapsed time from the session, where pauseTimer saved them.
        mTimeLimit = session.getTimeLimit();
        mTimeNow = session.getElapsedTime();
        // A limit of zero or less means an untimed session: no timer starts and the time text is
        // left as it is.
        if (mTimeLimit > 0 && mTryTimer) {
            final String seconds = getResources().getString(R.string.readable_seconds);
            // Cancels any earlier timer so that only one counts down.
            if (mTimer != null) {
                mTimer.cancel();
                mTimer = null;
            }
            // Counts down the time left in one-second ticks: a 600000 ms limit with 150000 ms
            // elapsed gives 450000 ms.
            mTimer = new CountDownTimer(mTimeLimit - mTimeNow, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Each tick sets the elapsed time that pauseTimer saves from the time still remaining.
                    mTimeNow = mTimeLimit - millisUntilFinished;
                    long now = System.currentTimeMillis();
                    DateUtils.getRelativeTimeSpanString(millisUntilFinished / 1000, now, DateUtils.SECOND_IN_MILLIS);
                    viewHolder.getTime().setText(TimeFormatter.format(millisUntilFinished, seconds) + "");
                }

                @Override
                public void onFinish() {
                    // Marks the full limit as elapsed; the onPause that follows finish still saves
                    // it, since mTimer is set, but skips the dimming because of mNotHide.
                    mTimeNow = mTimeLimit;
                    mNotHide = true;
                    finish();
                }
            };
            mTimer.start();
        }
    }

}
