/*
 * Base fragment that runs a fixed setup sequence for subclasses and manages shared resources.
 * Creation calls onBeforeViewsInitialized, and view creation inflates the subclass layout. Once
 * the view exists, the view holder is injected, then setupViews, setupListeners and
 * onAfterViewsInitialized run in that order. Between resume and pause the fragment and any extra
 * subscribers are registered on the event bus, and a database helper is fetched lazily and
 * released on destroy.
 */
package com.bradebex.vcesimulator.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.fragment.app.Fragment;

import com.bradebex.vcesimulator.activity.BaseActivity;
import com.bradebex.vcesimulator.database.DatabaseHelper;
import com.valrivio.util.viewinjector.ViewInjector;

import java.util.Collection;
import java.util.Collections;

import rx.Observable;

import unnamed.DatabaseAccess;
import unnamed.DatabaseResult;
import unnamed.EventBus;

public abstract class BaseFragment extends Fragment {
    private Collection<EventBus.EventSubscriber> customEventReceivers;
    private DatabaseHelper databaseHelper;

    private boolean mNeedPause;

    @Nullable
    protected ActionBar getActionBar() {
        if (getActivity() == null) {
            return null;
        }

        if (getActivity().isFinishing()) {
            return null;
        }

        // Any failure getting the bar from the host, including a host that is not a BaseActivity,
        // yields null, like the missing or finishing activity cases.
        try {
            return ((BaseActivity) getActivity()).getCheckedSupportActionBar();
        } catch (Exception e) {
            return null;
        }
    }

    protected Collection<EventBus.EventSubscriber> getCustomEventReceivers() {
        return Collections.emptyList();
    }

    /**
     * Fetched on first use and cached; onDestroy releases it only if it was ever fetched.
     */
    protected DatabaseHelper getDatabaseHelper() {
        if (this.databaseHelper == null) {
            this.databaseHelper = DatabaseAccess.getHelper(getContext());
        }
        return this.databaseHelper;
    }

    protected abstract int getLayoutResId();

    protected abstract Object getViewHolder();

    protected void invalidateOptionsMenu() {
        getActivity().supportInvalidateOptionsMenu();
    }

    protected void onAfterViewsInitialized(DatabaseResult<Bundle> savedInstanceState) {

    }

    protected void onBeforeViewsInitialized(DatabaseResult<Bundle> savedInstanceState) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onBeforeViewsInitialized(DatabaseResult.ofNullable(savedInstanceState));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layoutResId = getLayoutResId();
        // A resource id of zero or less means the subclass has no layout, so no view is created.
        return layoutResId > 0 ? inflater.inflate(layoutResId, container, false) : null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.databaseHelper != null) {
            DatabaseAccess.releaseDatabase();
            this.databaseHelper = null;
        }
    }

    @Override
    public void onPause() {
        mNeedPause = false;
        // Failures while unregistering are ignored so super.onPause always runs.
        try {
            EventBus.unregister(this);
            Observable.from(customEventReceivers).forEach(EventBus::unregister);
        } catch (Exception e) {
            // no action is required
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.register(this);
        // The list is kept so onPause unregisters the same objects that were registered here.
        customEventReceivers = getCustomEventReceivers();
        Observable.from(customEventReceivers).forEach(EventBus::register);
        mNeedPause = true;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Object viewHolder = getViewHolder();
        if (viewHolder != null) {
            ViewInjector.inject(this, viewHolder);
        }

        // setupViews runs before setupListeners so state built there, such as a list adapter,
        // already exists when listeners are attached.
        setupViews();
        setupListeners();
        onAfterViewsInitialized(DatabaseResult.ofNullable(savedInstanceState));
    }

    protected void postEvent(Object event) {
        EventBus.post(event);
    }

    protected abstract void setupListeners();

    protected abstract void setupViews();

    protected ActionMode startActionMode(ActionMode.Callback callback) {
        // Requires the host activity to be an AppCompatActivity; the cast fails otherwise.
        return ((AppCompatActivity) getActivity()).startSupportActionMode(callback);
    }
}
