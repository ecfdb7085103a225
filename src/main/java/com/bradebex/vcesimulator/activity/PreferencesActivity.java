/*
 * Hosts the preferences screen as a swipeable pager: setupViews wires a PreferencesPagerAdapter to
 * the ViewPager, links the ViewPagerTabs strip to it, and opens a specific page when the launching
 * intent asks for it. launch() is the entry point, and it always sets the boolean extra that
 * setupViews reads back.
 */
package com.bradebex.vcesimulator.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.viewpager.widget.ViewPager;

import com.bradebex.vcesimulator.R;
import com.valrivio.util.viewinjector.InjectView;
import com.valrivio.view.ViewPagerTabs;

import unnamed.PreferencesPagerAdapter;

public class PreferencesActivity extends BaseActivity {
	private static final String GO_TO_CLOUD = "go_to_cloud";

	private static class ViewHolder {
		@InjectView(R.id.pagerTabs)
		private ViewPagerTabs pagerTabs;
		@InjectView(R.id.pager)
		private ViewPager pager;
	}

	private final ViewHolder viewHolder = new ViewHolder();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRootInsets(findViewById(R.id.container_root));
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_preferences;
	}

	@Override
	protected void setupActionBar(ActionBar actionBar) {
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeAsUpIndicator(R.drawable.btn_back_top);
	}

	@Override
	protected void setupViews() {
		// The key listener handed to the adapter only redraws the tab strip and returns false, so
		// the key event is not consumed and still reaches the view that received it.
		PreferencesPagerAdapter adapter = new PreferencesPagerAdapter(this, getSupportFragmentManager(), new View.OnKeyListener() {
			@Override
			public boolean onKey(View paramView, int keyCode, KeyEvent event) {
				viewHolder.pagerTabs.invalidate();
				return false;
			}
		});
		viewHolder.pager.setAdapter(adapter);
		viewHolder.pagerTabs.setViewPager(viewHolder.pager);

		Bundle bundle = getIntent().getExtras();
		// launch() always puts this extra, so for intents built there containsKey is true and the
		// stored boolean decides.
		boolean isGoToCloud = bundle.containsKey(GO_TO_CLOUD) && bundle.getBoolean(GO_TO_CLOUD);
		if (isGoToCloud) {
			// open the cloud page
			viewHolder.pager.setCurrentItem(2);
		}
	}

	@Override
	protected void setupListeners() {
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The up arrow closes the screen, and the item is still passed to the superclass.
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected Object getViewHolder() {
		return viewHolder;
	}

	public static void launch(Context context, boolean isGoToCloud) {
		Intent intent = new Intent(context, PreferencesActivity.class);
		intent.putExtra(GO_TO_CLOUD, isGoToCloud);
		context.startActivity(intent);
	}
}
