/*
 * An Android screen that shows the result of one finished exam session and starts follow-up
 * sessions from it. It is opened through launch with a session id. onBeforeViewsInitialized loads
 * the session, its exam and the exam's library entry, and setupViews then computes the percentage
 * score and pass state and fills the views injected into ViewHolder. When a child screen returns
 * to request code 7 or 16 with one of the RESULT_ codes, onActivityResult builds a new session
 * from a subset of this session's questions, either all of them or one section, with a
 * proportionally scaled time limit. It then opens that session in QuestionActivity and closes this
 * screen. The share menu item renders the shareContent layout to a bitmap and sends it through a
 * chooser, first checking storage permission on platform versions below TIRAMISU.
 */
package com.bradebex.vcesimulator.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bradebex.vcesimulator.R;
import com.bradebex.vcesimulator.activity.review.ExamResultsReviewActivity;
import com.bradebex.vcesimulator.database.DatabaseHelper;
import com.bradebex.vcesimulator.view.MyCircleView;
import com.valrivio.util.viewinjector.InjectView;
import com.welritix.utilsdk.database.model.ExamLibraryEntity;

import java.io.ByteArrayOutputStream;
import java.util.List;

import unnamed.DatabaseResult;
import unnamed.Exam;
import unnamed.ExamDao;
import unnamed.ExamSession;
import androidx.core.app.ActivityCompat;
import unnamed.SessionDao;
import unnamed.TimeFormatter;
import unnamed.ToastUtils;

public class ExamResultsActivityNew extends BaseActivity {
    /**
     * Result codes compared only against resultCode in onActivityResult, never against request
     * codes, so RESULT_3 sharing the value 16 with a request code does not collide. Each value
     * selects which follow-up session is built: 14 uses the retake query for the whole session, 16
     * the retry query, 18 and 20 the same two queries limited to one section.
     */
    public static final int RESULT_1 = 14;
    public static final int RESULT_3 = 16;
    public static final int RESULT_5 = 18;
    public static final int RESULT_7 = 20;

    private static final String EXTRA_SESSION_ID = "session_id";
    private static final String EXTRA_SHOW_BUTTONS = "show_buttons";

    /**
     * Static guard shared by every instance: set when launch goes through and cleared in onPause,
     * so repeated launch calls before this screen pauses start only one activity.
     */
    private static boolean mStarting;
    private final ViewHolder viewHolder = new ViewHolder();
    /**
     * Set while a share is in progress and reset in onResume, so extra taps before returning from
     * the chooser do not build and insert a second image.
     */
    private boolean mInShare = false;
    /**
     * Computed in setupViews and read by shareScreen to pick the positive or negative subject
     * text.
     */
    private boolean isExamPassed;

    private ExamSession session;
    private Exam exam;
    private com.welritix.utilsdk.database.model.ExamLibraryEntity examLibraryItem;

    /**
     * Shows the review and finish buttons by default.
     */
    public static void launch(Activity activityFrom, ExamSession session) {
        launch(activityFrom, session, true);
    }

    public static void launch(Activity activityFrom, ExamSession session, boolean showExamButtons) {
        launch(activityFrom, session.getId(), showExamButtons);
    }

    /**
     * Starts this screen for request code 6 and returns early while a previous launch is still
     * pending, per mStarting.
     */
    public static void launch(Activity activityFrom, long sessionId, boolean showExamButtons) {
        if (mStarting) {
            return;
        }
        mStarting = true;

        Intent intent = new Intent(activityFrom, ExamResultsActivityNew.class);
        intent.putExtra(EXTRA_SESSION_ID, sessionId);
        intent.putExtra(EXTRA_SHOW_BUTTONS, showExamButtons);
        activityFrom.startActivityForResult(intent, 6);
        // Runs only when the launch actually goes through, storing need_to_purchase as true in the
        // "ExamResultsActivityNew" preferences file.
        activityFrom.getSharedPreferences("ExamResultsActivityNew", Context.MODE_PRIVATE).edit().putBoolean("need_to_purchase", true).apply();
    }

    private void handleShowScoreReportMenuItemClick() {
        ExamResultsReviewActivity.launch(this, session);
    }

    /**
     * Renders the shareContent layout into its drawing cache and inserts that bitmap into
     * MediaStore. It then sends the returned content URI, the pass or fail subject with the exam
     * name, and fixed text through a chooser.
     */
    private void shareScreen() {
        if (mInShare) return;
        mInShare = true;
        LinearLayout shareContent = (LinearLayout) findViewById(R.id.shareContent);
        shareContent.invalidate();
        // The drawing cache must be enabled before buildDrawingCache so that getDrawingCache
        // returns the rendered layout.
        shareContent.setDrawingCacheEnabled(true);
        shareContent.buildDrawingCache();
        Bitmap bitmap = shareContent.getDrawingCache();
        Intent share = new Intent(Intent.ACTION_SEND);

        share.putExtra(Intent.EXTRA_SUBJECT, (isExamPassed ? getResources().getString(R.string.share_screen_text_positive)
                : getResources().getString(R.string.share_screen_text_negative))
                + " " + exam.getName());
        share.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.about_letter_all)
                + "\n\n" + getResources().getString(R.string.about_web_path_download) + "\n");
        share.setType("image/*");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        // The stream extra points at an image entry created in the shared media store, which is
        // why a storage permission check precedes this call on older platforms.
        share.putExtra(Intent.EXTRA_STREAM,
                Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, getResources().getString(R.string.share_screen_title), null)));
        try {
            startActivity(Intent.createChooser(share, getResources().getString(R.string.share_screen_description)));
        } catch (ActivityNotFoundException ex) {
            ToastUtils.show(this, "You don't have any share application installed", Toast.LENGTH_SHORT);
            ex.printStackTrace();
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 300);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_exam_results_new;
    }

    @Override
    protected Object getViewHolder() {
        return viewHolder;
    }

    /**
     * From TIRAMISU on it returns true without any check. Below that it tests
     * WRITE_EXTERNAL_STORAGE. When the permission is missing and withRequest is set, it asks with
     * request code 1, which onRequestPermissionsResult watches, and returns false so the caller
     * waits for that callback.
     */
    public boolean isStoragePermissionGranted(boolean withRequest) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                if (withRequest) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                }
                return false;
            }
        } else {
            return true;
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A child screen that finishes with RESULT_OK closes this screen as well.
        if (requestCode == 16 && resultCode == RESULT_OK) finish();
        if (requestCode == 7 && resultCode == RESULT_OK) finish();

        // The time of the new session is scaled to the number of questions it takes over
        if ((requestCode == 7 || requestCode == 16) && resultCode == RESULT_1) {
            // Unlike the other three branches, this one finishes without setting RESULT_OK for the
            // caller.
            Exam exam = getDatabaseHelper().getExamDao().getById(session.getExamId());
            long l = scaledTimeLimit(((List) getDatabaseHelper().getSessionQuestionDao().queryQuestionsForRetake(session)).size());
            DatabaseHelper mExamSimulatorDatabaseHelper = getDatabaseHelper();
            SessionDao sessionDao = mExamSimulatorDatabaseHelper.getSessionDao();
            ExamSession localExamSession = sessionDao.createIncorrectSession(this,
                    mExamSimulatorDatabaseHelper, exam, session, l);
            QuestionActivity.launch(this, localExamSession, QuestionActivity.Mode.NORMAL);

            finish();
        }

        if ((requestCode == 7 || requestCode == 16) && resultCode == RESULT_3) {
            Exam exam = getDatabaseHelper().getExamDao().getById(session.getExamId());
            long l = scaledTimeLimit(((List) getDatabaseHelper().getSessionQuestionDao().queryQuestionsForRetry(session)).size());
            DatabaseHelper mExamSimulatorDatabaseHelper = getDatabaseHelper();
            SessionDao sessionDao = mExamSimulatorDatabaseHelper.getSessionDao();
            ExamSession localExamSession = sessionDao.createMarkedSession(this,
                    mExamSimulatorDatabaseHelper, exam, session, l);
            QuestionActivity.launch(this, localExamSession, QuestionActivity.Mode.NORMAL);

            // Passes RESULT_OK back to the screen that launched this one with request code 6.
            setResult(RESULT_OK);
            finish();
        }

        if ((requestCode == 7 || requestCode == 16) && resultCode == RESULT_5) {
            // The section comes from the returned intent and defaults to 0 when absent; data must
            // be non-null on this path.
            long sectionId = data.getLongExtra("sectionId", 0);
            DatabaseHelper mExamSimulatorDatabaseHelper = getDatabaseHelper();
            Exam exam = mExamSimulatorDatabaseHelper.getExamDao().getById(session.getExamId());
            SessionDao localSessionDao = mExamSimulatorDatabaseHelper.getSessionDao();
            long l = scaledTimeLimit(((List) getDatabaseHelper().getSessionQuestionDao().querySectionQuestionsForRetake(session, sectionId)).size());
            ExamSession localExamSession = localSessionDao.createIncorrectQuestions(this, mExamSimulatorDatabaseHelper, exam, session, sectionId, l);
            setResult(RESULT_OK);
            QuestionActivity.launch(this, localExamSession, QuestionActivity.Mode.NORMAL);
            finish();
        }

        if ((requestCode == 7 || requestCode == 16) && resultCode == RESULT_7) {
            DatabaseHelper helper = getDatabaseHelper();
            ExamDao examDao = helper.getExamDao();
            // Only this branch catches IllegalArgumentException. On that exception it shows the
            // message as a toast, does not launch a session and stays on this screen.
            try {
                long sectionId = data.getLongExtra("sectionId", 0);
                Exam exam = (Exam) examDao.getById(session.getExamId());
                SessionDao sessionDao = helper.getSessionDao();
                long l = scaledTimeLimit(((List) getDatabaseHelper().getSessionQuestionDao().querySectionQuestionsForRetry(session, sectionId)).size());
                ExamSession session2 = sessionDao.createMarkedQuestions(this, helper, exam, session, sectionId, l);
                setResult(RESULT_OK);
                QuestionActivity.launch(this, session2, QuestionActivity.Mode.NORMAL);
                finish();
            } catch (IllegalArgumentException ex) {
                ToastUtils.show(this, ex.getMessage(), Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * The session's time limit scaled to the questions the new session takes over. Multiplying
     * before dividing keeps precision: 3,600,000 ms for 40 questions with 10 taken gives 900,000 ms.
     * A session without questions gives no limit.
     */
    private long scaledTimeLimit(int questionCount) {
        return session.getQuestionCount() == 0 ? 0 : session.getTimeLimit() * questionCount / session.getQuestionCount();
    }

    @Override
    protected void onBeforeViewsInitialized(DatabaseResult<Bundle> databaseResult) {
        // Assumes the activity was started through launch, so that the extras exist and carry a
        // session id.
        long sessionId = getIntent().getExtras().getLong(EXTRA_SESSION_ID);
        session = getDatabaseHelper().getSessionDao().getById(sessionId);
        exam = getDatabaseHelper().getExamDao().getById(session.getExamId());
        // If the library entry cannot be loaded, examLibraryItem stays null and setupViews treats
        // the passing score as 0.
        try {
            examLibraryItem = getDatabaseHelper().getExamLibraryDao().getById(exam.getExamLibraryItemId());
        } catch (IllegalArgumentException ex) {
            ToastUtils.show(this, ex.getMessage(), Toast.LENGTH_SHORT);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRootInsets(findViewById(R.id.container_root));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds the review menu, which holds the score report and share items handled in
        // onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.review, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        // Home finishes the screen. Share runs at once only when permission is already held;
        // otherwise it is deferred to onRequestPermissionsResult.
        if (itemId == android.R.id.home)
            finish();
        else if (itemId == R.id.showScoreReport) {
            handleShowScoreReportMenuItemClick();
        }
        else if (itemId == R.id.showShare) {
            if (isStoragePermissionGranted(true)){
                shareScreen();
            }
        }

        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing the guard here lets launch start this screen again once it leaves the
        // foreground.
        mStarting = false;
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 1 matches isStoragePermissionGranted. Sharing starts for each granted
        // write-storage entry in the result.
        if (requestCode == 1) {
            for (int index = 0; index < permissions.length; ++index)
                if (permissions[index].contains("WRITE_EXTERNAL_STORAGE")
                        && grantResults[index] == PackageManager.PERMISSION_GRANTED)
                    shareScreen();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning from the chooser or any other screen re-enables sharing.
        mInShare = false;
    }

    @Override
    protected void setupActionBar(androidx.appcompat.app.ActionBar actionBar) {
        // The up arrow is hidden, although onOptionsItemSelected still finishes on the home id.
        actionBar.setDisplayHomeAsUpEnabled(false);
    }

    @Override
    protected void setupListeners() {
        // Opens the per-section results for the same session.
        ViewHolder.getSectionsButton(viewHolder).setOnClickListener(v -> ExamResultsActivity.launch(ExamResultsActivityNew.this, session));

        boolean showButtons = getIntent().getExtras().getBoolean(EXTRA_SHOW_BUTTONS);

        // With EXTRA_SHOW_BUTTONS the review and finish buttons show; without it only the cancel row.
        ViewHolder.getShowReview(viewHolder).setVisibility(showButtons ? View.VISIBLE : View.GONE);
        ViewHolder.getFinishExam(viewHolder).setVisibility(showButtons ? View.VISIBLE : View.GONE);
        ViewHolder.getCancelContainer(viewHolder).setVisibility(showButtons ? View.GONE : View.VISIBLE);

        // Review and finish are visible only when EXTRA_SHOW_BUTTONS was true. Finish and cancel
        // both just close the screen.
        ViewHolder.getShowReview(viewHolder).setOnClickListener(v -> ExamResultsReviewActivity.launch(ExamResultsActivityNew.this, session));
        ViewHolder.getFinishExam(viewHolder).setOnClickListener(v -> finish());
        ViewHolder.getCancel(viewHolder).setOnClickListener(v -> finish());
    }

    @Override
    protected void setupViews() {

        int correctAnswersCount = getDatabaseHelper().getSessionQuestionDao().countCorrectAnswers(session);
        // The stored passing score is divided by 10 with integer division, so 700 gives 70 and 705
        // also gives 70. A missing library entry gives 0, and then every score passes.
        int passingScore = examLibraryItem == null ? 0 : examLibraryItem.getPassingScore() / 10;

        // Percentage rounded half up: 3 correct of 8 gives 0.375 * 100 = 37.5, which rounds to 38.
        // With zero questions, 0/0 in float is NaN, and Math.round turns that into 0.
        int score = (int) Math.round(((float) correctAnswersCount / session.getQuestionCount()) * 100);
        // A score equal to the passing score counts as a pass.
        isExamPassed = score >= passingScore;

        ViewHolder.getStatus(viewHolder).setText(isExamPassed ? R.string.view_exam_pass : R.string.view_exam_fail);
        ViewHolder.getStatus(viewHolder).setTextColor(getResources().getColor(
                isExamPassed ? R.color.examResults_passed : R.color.examResults_failed));

        ViewHolder.getCircleView(viewHolder).setState(isExamPassed, passingScore, score);

        ViewHolder.getPassingScore(viewHolder).setText(getString(R.string.examResult_passingScore, "" + passingScore));
        ViewHolder.getYourScore(viewHolder).setText(score + "%");

        ViewHolder.getExamName(viewHolder).setText("" + exam.getName());
        ViewHolder.getExamName(viewHolder).setSelected(true);
        // Limit and elapsed time are converted from milliseconds to whole seconds for
        // TimeFormatter.
        long examTime = session.getTimeLimit() / 1000;
        long mySessionTime = session.getElapsedTime() / 1000;

        // The time row appears only when both the limit and the elapsed time are at least one
        // second; otherwise the whole container is hidden.
        if (examTime > 0 && mySessionTime > 0) {
            ViewHolder.getTimeDescription(viewHolder).setText(TimeFormatter.formatDuration(this, (int) mySessionTime) + " / " + TimeFormatter.formatDuration(this, (int) examTime));
        } else {
            ViewHolder.getExamTimeContainer(viewHolder).setVisibility(View.GONE);
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
        }

        ViewHolder.getCorrectValue(viewHolder).setText(correctAnswersCount + " / " + session.getQuestionCount());
        ViewHolder.getModeValue(viewHolder).setText("" + session.getModeName(getApplicationContext()));
        ViewHolder.getModeValue(viewHolder).setSelected(true);
        ViewHolder.getTrainingValue(viewHolder)
                .setText(getString(session.isTraining() ? R.string.examResult_on : R.string.examResult_off));

        // A session without sections hides the sections row and both of its separators.
        if (getDatabaseHelper().getStructureEntryDao().getSessionSections(getDatabaseHelper(), session).size() == 0) {
            ViewHolder.getSectionsContainer(viewHolder).setVisibility(View.GONE);
            ViewHolder.getSectionsSeparator(viewHolder).setVisibility(View.GONE);
            ViewHolder.getSectionsSeparatorTop(viewHolder).setVisibility(View.GONE);
        }

        ViewHolder.getTxtDate(viewHolder).setVisibility(View.VISIBLE);
        ViewHolder.getTxtDate(viewHolder).setText(TimeFormatter.formatDate(this, session.getDate()));
    }

    private static class ViewHolder {
        @InjectView(R.id.passingScore)
        private TextView passingScore;

        @InjectView(R.id.status)
        private TextView status;

        @InjectView(R.id.yourScore)
        private TextView yourScore;

        @InjectView(R.id.circleView)
        private MyCircleView circleView;

        @InjectView(R.id.correct_value)
        private TextView correct_value;

        @InjectView(R.id.mode_value)
        private TextView mode_value;

        @InjectView(R.id.training_value)
        private TextView training_value;

        @InjectView(R.id.time_description)
        private TextView time_description;

        @InjectView(R.id.exam_time_container)
        private LinearLayout exam_time_container;

        @InjectView(R.id.exam_top_container)
        private LinearLayout exam_top_container;

        @InjectView(R.id.exam_time_container_separator)
        private RelativeLayout exam_time_container_separator;

        @InjectView(R.id.exam_name)
        private TextView exam_name;

        @InjectView(R.id.sections_button)
        private TextView sections_button;

        @InjectView(R.id.cancel_container)
        private LinearLayout cancel_container;

        @InjectView(R.id.showReview)
        private Button showReview;

        @InjectView(R.id.finishExam)
        private Button finishExam;

        @InjectView(R.id.cancel)
        private Button cancel;

        @InjectView(R.id.date)
        private TextView txtDate;

        @InjectView(R.id.user)
        private TextView txtUser;

        @InjectView(R.id.sections_container)
        private RelativeLayout sections_container;

        @InjectView(R.id.sections_separator)
        private RelativeLayout sections_separator;

        @InjectView(R.id.sections_separator_top)
        private RelativeLayout sections_separator_top;

        static TextView getTxtDate(ViewHolder viewHolder) {
            return viewHolder.txtDate;
        }

        static TextView getSectionsButton(ViewHolder viewHolder) {
            return viewHolder.sections_button;
        }

        static LinearLayout getExamTimeContainer(ViewHolder viewHolder) {
            return viewHolder.exam_time_container;
        }

        static TextView getExamName(ViewHolder viewHolder) {
            return viewHolder.exam_name;
        }

        static TextView getModeValue(ViewHolder viewHolder) {
            return viewHolder.mode_value;
        }

        static TextView getCorrectValue(ViewHolder viewHolder) {
            return viewHolder.correct_value;
        }

        static TextView getTimeDescription(ViewHolder viewHolder) {
            return viewHolder.time_description;
        }

        static LinearLayout getCancelContainer(ViewHolder viewHolder) {
            return viewHolder.cancel_container;
        }

        static MyCircleView getCircleView(ViewHolder viewHolder) {
            return viewHolder.circleView;
        }

        static TextView getPassingScore(ViewHolder viewHolder) {
            return viewHolder.passingScore;
        }

        static TextView getStatus(ViewHolder viewHolder) {
            return viewHolder.status;
        }

        static TextView getTrainingValue(ViewHolder viewHolder) {
            return viewHolder.training_value;
        }

        static TextView getYourScore(ViewHolder viewHolder) {
            return viewHolder.yourScore;
        }

        static Button getShowReview(ViewHolder viewHolder) {
            return viewHolder.showReview;
        }

        static Button getFinishExam(ViewHolder viewHolder) {
            return viewHolder.finishExam;
        }

        static Button getCancel(ViewHolder viewHolder) {
            return viewHolder.cancel;
        }

        static RelativeLayout getSectionsContainer(ViewHolder viewHolder) {
            return viewHolder.sections_container;
        }

        static RelativeLayout getSectionsSeparator(ViewHolder viewHolder) {
            return viewHolder.sections_separator;
        }

        static RelativeLayout getSectionsSeparatorTop(ViewHolder viewHolder) {
            return viewHolder.sections_separator_top;
        }
    }
}
