/*
 * Shows the questions of one testlet in an exam session, in a tabbed pager. The static launch
 * methods put the session id and testlet id in the intent. onBeforeViewsInitialized reads them
 * back and loads the session, its exam and the testlet title from the database helper.
 * setupActionBar and setupViews read those fields, so they depend on that hook having run first.
 * Screen orientation comes from a stored preference.
 */
package com.bradebex.vcesimulator.activity.casestudy;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.viewpager.widget.ViewPager;

import com.bradebex.vcesimulator.R;
import com.bradebex.vcesimulator.activity.BaseActivity;
import com.valrivio.util.viewinjector.InjectView;
import com.valrivio.view.ViewPagerTabs;

import unnamed.AnswerColorResolver;
import unnamed.DatabaseResult;
import unnamed.Exam;
import unnamed.ExamSession;
import unnamed.PreferenceKeys;
import unnamed.TestletPagerAdapter;

public class TestletActivity extends BaseActivity {

    /**
     * launch writes these intent keys and onBeforeViewsInitialized reads them, so both sides must
     * use the same constants.
     */
    private static final String EXTRA_SESSION_ID = "session_id";
    private static final String EXTRA_TESTLET_ID = "testlet_id";

    private final ViewHolder viewHolder = new ViewHolder();
    private ExamSession session;
    private Exam exam;
    private String testletTitle;
    private long testletId;

    /**
     * Only the session id is passed on, because the activity loads the session again from the
     * database.
     */
    public static void launch(Context context, ExamSession session, long testletId) {
        launch(context, session.getId(), testletId);
    }

    public static void launch(Context context, long sessionId, long testletId) {
        Intent intent = new Intent(context, TestletActivity.class);
        intent.putExtra(EXTRA_SESSION_ID, sessionId);
        intent.putExtra(EXTRA_TESTLET_ID, testletId);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_testlet;
    }

    @Override
    protected Object getViewHolder() {
        return viewHolder;
    }

    @Override
    protected void onBeforeViewsInitialized(DatabaseResult<Bundle> savedInstanceState) {
        Bundle args = getIntent().getExtras();
        // Bundle.getLong yields 0 for a missing key; both launch overloads always set both extras.
        long sessionId = args.getLong(EXTRA_SESSION_ID);
        session = getDatabaseHelper().getSessionDao().getById(sessionId);
        testletId = args.getLong(EXTRA_TESTLET_ID);
        // The exam is reached through the loaded session, so the session lookup has to come first.
        exam = getDatabaseHelper().getExamDao().getById(session.getExamId());
        // If the title lookup fails, the title is empty, so the action bar shows no title instead
        // of the screen failing to open.
        try {
            testletTitle = getDatabaseHelper().getTestletDao().findTestletTitle(testletId);
        } catch (Exception ignored) {
            testletTitle = "";
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRootInsets(findViewById(R.id.container_root));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up closes this screen, but the item still goes to the superclass, whose result is
            // returned.
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void setupActionBar(ActionBar actionBar) {
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(testletTitle);
        actionBar.setSubtitle(exam.getName());
        actionBar.setHomeAsUpIndicator(R.drawable.btn_back_top);
    }

    @Override
    protected void setupListeners() {

    }

    @Override
    protected void setupViews() {
        // getDimension gives a float pixel size, rounded here to whole pixels for the gap between
        // pages, e.g. 12.6 becomes 13.
        ViewHolder.getPager(viewHolder).setPageMargin(Math.round(getResources().getDimension(R.dimen.padding_normal)));
        ViewHolder.getPager(viewHolder).setPageMarginDrawable(R.drawable.view_pager_separator);
        ViewHolder.getPager(viewHolder).setAdapter(new TestletPagerAdapter(this, getSupportFragmentManager(),
                session, testletId));

        // The tabs are bound only after the adapter is set, so they attach to a pager that already
        // has its pages.
        ViewHolder.getPagerTabs(viewHolder).setViewPager(ViewHolder.getPager(viewHolder));
    }

    @Override
    protected void updateScreenOrientation() {
        String screenOrientation = AnswerColorResolver.getString(this, PreferenceKeys.SCREEN_ORIENTATION);

        // "auto" lets the user's rotation setting decide and "portrait" locks portrait. Any other
        // value, a missing one included, locks landscape.
        setRequestedOrientation(
                "auto".equals(screenOrientation) ? ActivityInfo.SCREEN_ORIENTATION_USER :
                        "portrait".equals(screenOrientation) ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT :
                                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    private static class ViewHolder {
        @InjectView(R.id.pager)
        private ViewPager pager;

        @InjectView(R.id.pagerTabs)
        private ViewPagerTabs pagerTabs;

        static ViewPager getPager(ViewHolder holder) {
            return holder.pager;
        }

        static ViewPagerTabs getPagerTabs(ViewHolder holder) {
            return holder.pagerTabs;
        }
    }
}
