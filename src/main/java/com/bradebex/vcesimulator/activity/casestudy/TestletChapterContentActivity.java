/*
 * Displays one chapter of a testlet case study as stored content, and tapped images open in
 * ImageActivity. The title and content arrive as intent strings and are shown as given. Only the
 * session is loaded from the database, and it is kept solely to pass along when an image is
 * tapped. The static launch methods are what put all three extras in the intent.
 */
package com.bradebex.vcesimulator.activity.casestudy;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;

import com.bradebex.vcesimulator.R;
import com.bradebex.vcesimulator.activity.BaseActivity;
import com.bradebex.vcesimulator.activity.ImageActivity;
import com.bradebex.vcesimulator.view.StoredContentView;
import com.valrivio.util.viewinjector.InjectView;

import unnamed.AnswerColorResolver;
import unnamed.DatabaseResult;
import unnamed.ExamSession;
import unnamed.PreferenceKeys;

public class TestletChapterContentActivity extends BaseActivity {

    private static final String EXTRA_SESSION_ID = "session_id";
    private static final String EXTRA_CHAPTER_TITLE = "chapter_title";
    private static final String EXTRA_CHAPTER_CONTENT = "chapter_content";

    private final ViewHolder viewHolder = new ViewHolder();
    private ExamSession session;
    private String chapterTitle;
    private String chapterContent;

    public static void launch(Context context, ExamSession session, String chapterTitle, String chapterContent) {
        launch(context, session.getId(), chapterTitle, chapterContent);
    }

    /**
     * The chapter text travels whole inside the intent rather than being looked up again, so this
     * screen shows exactly the string the caller passed.
     */
    public static void launch(Context context, long sessionId, String chapterTitle, String chapterContent) {
        Intent intent = new Intent(context, TestletChapterContentActivity.class);
        intent.putExtra(EXTRA_SESSION_ID, sessionId);
        intent.putExtra(EXTRA_CHAPTER_TITLE, chapterTitle);
        intent.putExtra(EXTRA_CHAPTER_CONTENT, chapterContent);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_testlet_chapter_content;
    }

    @Override
    protected Object getViewHolder() {
        return viewHolder;
    }

    @Override
    protected void onBeforeViewsInitialized(DatabaseResult<Bundle> savedInstanceState) {
        Bundle args = getIntent().getExtras();
        long sessionId = args.getLong(EXTRA_SESSION_ID);
        // The session is loaded only for the image click handler registered in setupListeners.
        session = getDatabaseHelper().getSessionDao().getById(sessionId);
        chapterTitle = args.getString(EXTRA_CHAPTER_TITLE);
        chapterContent = args.getString(EXTRA_CHAPTER_CONTENT);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRootInsets(findViewById(R.id.container_root));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void setupActionBar(ActionBar actionBar) {
        actionBar.setDisplayHomeAsUpEnabled(true);
        // The title comes straight from the intent, and this screen sets no subtitle.
        actionBar.setTitle(chapterTitle);
        actionBar.setHomeAsUpIndicator(R.drawable.btn_back_top);
    }

    @Override
    protected void setupListeners() {
        // Each tapped image reports its absolute path, which opens in ImageActivity together with
        // this session.
        ViewHolder.getChapterContent(viewHolder).setImageClickListener(imageAbsPath ->
                ImageActivity.launch(this, session, imageAbsPath, false));
    }

    @Override
    protected void setupViews() {
        ViewHolder.getChapterContent(viewHolder).setStoredContent(chapterContent, true);
    }

    @Override
    protected void updateScreenOrientation() {
        // The preference maps as in TestletActivity: "auto" follows the user's rotation setting,
        // "portrait" locks portrait, and any other or missing value locks landscape.
        String screenOrientation = AnswerColorResolver.getString(this, PreferenceKeys.SCREEN_ORIENTATION);

        setRequestedOrientation(
                "auto".equals(screenOrientation) ? ActivityInfo.SCREEN_ORIENTATION_USER :
                        "portrait".equals(screenOrientation) ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT :
                                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    private static class ViewHolder {
        @InjectView(R.id.chapterContent)
        private StoredContentView chapterContent;

        static StoredContentView getChapterContent(ViewHolder holder) {
            return holder.chapterContent;
        }
    }
}
