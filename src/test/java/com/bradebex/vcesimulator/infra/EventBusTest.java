/*
 * Robolectric test of event delivery to BaseActivity subclasses. Two ReceivingActivity instances
 * and a SilentActivity are brought up through start(). Some of them are then paused before a
 * RefreshEvent is posted, and the main looper is drained. The per-activity counts show which ones
 * received it: the resumed one gets it, and the paused ones do not.
 */
package com.bradebex.vcesimulator.infra;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Looper;

import androidx.appcompat.app.ActionBar;

import com.bradebex.vcesimulator.R;
import com.bradebex.vcesimulator.activity.BaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

import unnamed.EventBus;
import unnamed.RefreshEvent;
import unnamed.Subscribe;

/**
 * Events reach the activities BaseActivity has registered on the bus, and only while they are.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EventBusTest {

    /**
     * Records each RefreshEvent it receives; the overrides give it a stock list-item layout and no
     * views, listeners or action bar setup of its own.
     */
    public static class ReceivingActivity extends BaseActivity {
        final List<RefreshEvent> received = new ArrayList<>();

        @Subscribe
        public void onRefresh(RefreshEvent event) {
            received.add(event);
        }

        @Override protected int getLayoutResId() { return android.R.layout.simple_list_item_1; }
        @Override protected Object getViewHolder() { return null; }
        @Override protected void setupActionBar(ActionBar actionBar) { }
        @Override protected void setupListeners() { }
        @Override protected void setupViews() { }
    }

    /** Like SplashActivity: on the bus while resumed, with nothing to receive. */
    public static class SilentActivity extends BaseActivity {
        @Override protected int getLayoutResId() { return android.R.layout.simple_list_item_1; }
        @Override protected Object getViewHolder() { return null; }
        @Override protected void setupActionBar(ActionBar actionBar) { }
        @Override protected void setupListeners() { }
        @Override protected void setupViews() { }
    }

    private static <T extends BaseActivity> ActivityController<T> start(Class<T> type) {
        ActivityController<T> controller = Robolectric.buildActivity(type);
        // The theme is set before setup so the activity's views are built with the app theme.
        controller.get().setTheme(R.style.AppTheme);
        return controller.setup();
    }

    @Test
    public void postedEventReachesOnlyResumedActivities() {
        ActivityController<ReceivingActivity> first = start(ReceivingActivity.class);
        ActivityController<ReceivingActivity> second = start(ReceivingActivity.class);
        // An activity with no subscriber method is also started and paused, so posting has to cope
        // with it being registered.
        start(SilentActivity.class).pause();
        // second was resumed and then paused, so it should no longer receive events.
        second.pause();

        EventBus.post(new RefreshEvent());
        // The looper is drained before counting so any delivery posted to it has run.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, first.get().received.size());
        assertEquals(0, second.get().received.size());

        first.pause();
        EventBus.post(new RefreshEvent());
        // Once first is paused, a new event leaves its count at 1.
        assertEquals(1, first.get().received.size());
    }
}
