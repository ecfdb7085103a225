/*
 * Serves as the base for the app's activities: onCreate runs a fixed order of hooks that
 * subclasses fill in. The order is the pre-view hook, layout, toolbar, view injection and action
 * bar, then views, listeners and the post-view hook. It also holds one database helper, opened
 * lazily and released in onDestroy. It registers with the event bus only between onResume and
 * onPause, so @Subscribe methods receive events only while the activity is resumed. It keeps the
 * keep-screen-on flag in line with a preference and forces portrait orientation on each resume.
 */
package com.bradebex.vcesimulator.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.bradebex.vcesimulator.R;
import com.bradebex.vcesimulator.database.DatabaseHelper;
import com.valrivio.util.viewinjector.ViewInjector;
import com.welritix.utilsdk.view.MyToolbar;

import unnamed.AnswerColorResolver;
import unnamed.DatabaseAccess;
import unnamed.DatabaseResult;
import unnamed.EventBus;
import unnamed.PreferenceKeys;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Handler built with the looper of the thread that creates the activity; all of its pending
     * posts are dropped in onDestroy.
     */
    private final Handler handler = new Handler();
    private DatabaseHelper databaseHelper;

    /**
     * Only the latest action from executeDelayed is kept, so clearHandler cancels just that one.
     */
    private Runnable mAction;

    private MyToolbar toolbar;

    /**
     * Read again on pause, on resume and on every user interaction, so a changed preference takes
     * effect without a restart.
     */
    private void updatePreventSleepMode() {
        if (AnswerColorResolver.getBoolean(this, PreferenceKeys.PREVENT_SLEEP_MODE)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    protected void clearHandler() {
        if (handler != null) {
            this.handler.removeCallbacks(mAction);
        }
    }

    protected void executeDelayed(Runnable action, long interval) {
        mAction = action;
        this.handler.postDelayed(action, interval);
    }

    /**
     * @return assigned ActionBar
     * @throws IllegalStateException in case ActionBar wasn't assigned
     */
    public ActionBar getCheckedSupportActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar == null) {
            throw new IllegalStateException("This activity doesn't contain assigned ActionBar.");
        }
        return actionBar;
    }

    /**
     * Opened on first use; onDestroy releases it and clears the field so it is not reused.
     */
    protected DatabaseHelper getDatabaseHelper() {
        if (databaseHelper == null) {
            databaseHelper = DatabaseAccess.getHelper(this);
        }
        return databaseHelper;
    }

    protected abstract int getLayoutResId();

    public MyToolbar getToolbar() {
        return toolbar;
    }

    /**
     * @return ViewHolder containing injected view fields.
     */
    protected abstract Object getViewHolder();

    /**
     * This method is invoked after the view containing this Activity is restored and loaded.
     *
     * @param savedInstanceState not null if there the Activity has been killed and is restored by Android (process
     *                           death, screen orientation has been changed, etc).
     */
    protected void onAfterViewsInitialized(DatabaseResult<Bundle> savedInstanceState) {

    }

    /**
     * This method is invoked before the view containing this Activity is restored and loaded.
     *
     * @param savedInstanceState not null if there the Activity has been killed and is restored by Android (process
     *                           death, screen orientation has been changed, etc).
     */
    protected void onBeforeViewsInitialized(DatabaseResult<Bundle> savedInstanceState) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onBeforeViewsInitialized(DatabaseResult.ofNullable(savedInstanceState));

        // The layout must be set before the toolbar lookup and view injection, because both search
        // it.
        setContentView(getLayoutResId());
        setupToolbar();
        Object viewHolder = getViewHolder();
        // Subclasses without injected views may return null to skip injection.
        if (viewHolder != null) {
            ViewInjector.inject(this, viewHolder);
        }
        // Only activities that have an action bar, such as one installed by setupToolbar, get
        // setupActionBar, so getCheckedSupportActionBar cannot throw here.
        if (getSupportActionBar() != null) {
            setupActionBar(getCheckedSupportActionBar());
        }
        setupViews();
        setupListeners();
        onAfterViewsInitialized(DatabaseResult.ofNullable(savedInstanceState));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (databaseHelper != null) {
            DatabaseAccess.releaseDatabase();
            databaseHelper = null;
        }
        // The null token removes every pending callback and message, not only the one from
        // executeDelayed.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onPause() {
        updatePreventSleepMode();
        // Unregistering before super.onPause stops events from reaching a paused activity.
        EventBus.unregister(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateScreenOrientation();
        updatePreventSleepMode();
        EventBus.register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        updatePreventSleepMode();
    }

    protected void postEvent(Object event) {
        EventBus.post(event);
    }

    protected void setRootInsets(View rootView) {
        // Applies the status and navigation bar insets as left, right and bottom margins of the
        // view, leaving the top margin as it is; returning CONSUMED stops the insets from reaching
        // child views. The view's layout params must be MarginLayoutParams, or the cast fails.
        ViewCompat.setOnApplyWindowInsetsListener(rootView, (v, insets) -> {
            Insets statusAndNavInsets = insets.getInsets(WindowInsetsCompat.Type.statusBars() | WindowInsetsCompat.Type.navigationBars());
            insets.getInsets(WindowInsetsCompat.Type.navigationBars());

            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            params.leftMargin = statusAndNavInsets.left;
            params.bottomMargin = statusAndNavInsets.bottom;
            params.rightMargin = statusAndNavInsets.right;
            v.setLayoutParams(params);
            return WindowInsetsCompat.CONSUMED;
        });
    }

    protected abstract void setupActionBar(ActionBar actionBar);

    protected abstract void setupListeners();

    protected void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);
        if (toolbar == null) {
            return;
        }

        // The extra top padding is also added to the height, so the toolbar's content area keeps
        // its size; for example, a height of 56 with padding 24 becomes 80.
        final int paddingTopForMenuBar = (int) getResources().getDimension(R.dimen.menu_bar_padding);
        toolbar.setPadding(0, paddingTopForMenuBar, 0, 0);
        ViewGroup.LayoutParams lp = toolbar.getLayoutParams();
        lp.height += paddingTopForMenuBar;
        toolbar.setLayoutParams(lp);
        setSupportActionBar(toolbar);
    }

    protected abstract void setupViews();

    public void shareLink(String filePath, String strTitle, String strDescription) {

    }

    protected void updateScreenOrientation() {
        // Applied on every resume; subclasses can override it to allow other orientations.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
}
