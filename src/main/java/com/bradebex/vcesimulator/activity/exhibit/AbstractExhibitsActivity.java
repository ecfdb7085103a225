/*
 * The subclass's initialize() runs from onBeforeViewsInitialized, and setupViews then builds the
 * pager adapter from getExhibits(). The title and subtitle are not set just once.
 * supportInvalidateOptionsMenu, called after setup and on every page selection, makes
 * onPrepareOptionsMenu ask the subclass again, and subclasses read the pager's current item to
 * pick the exhibit. Callers outside can block swipes through setShouldBlockSwipeEvents.
 */
package com.bradebex.vcesimulator.activity.exhibit;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.viewpager.widget.ViewPager;

import com.bradebex.vcesimulator.R;
import com.bradebex.vcesimulator.activity.BaseActivity;
import com.bradebex.vcesimulator.view.BlockableViewPager;
import com.valrivio.util.viewinjector.InjectView;
import com.viewpagerindicator.LinePageIndicator;

import unnamed.DatabaseResult;
import unnamed.EntityHolder;
import unnamed.ExhibitsPagerAdapter;

/**
 * Base for exhibit viewers. Subclasses load the exhibits in initialize() and supply the titles,
 * while this class owns the pager and the line indicator and refreshes the title and subtitle on
 * each page change.
 */
public abstract class AbstractExhibitsActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    private final ViewHolder viewHolder = new ViewHolder();

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_exhibits;
    }

    @Override
    protected Object getViewHolder() {
        return viewHolder;
    }

    /**
     * Must load everything that getExhibits, getActionBarTitle and getActionBarSubtitle need,
     * because it runs before the pager and action bar are set up.
     */
    protected abstract void initialize();

    protected abstract EntityHolder getExhibits();

    protected abstract String getActionBarTitle();

    protected abstract String getActionBarSubtitle();

    /**
     * Zero-based index of the visible exhibit. It reads the pager, so it is valid only once the
     * views are injected.
     */
    protected int getExhibitsPagerCurrentItem() {
        return ViewHolder.getExhibits2(viewHolder).getCurrentItem();
    }

    @Override
    protected void onBeforeViewsInitialized(DatabaseResult<Bundle> savedInstanceState) {
        initialize();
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
        // Only the title is set here. The subtitle comes later from onPrepareOptionsMenu, once the
        // pager has a page.
        actionBar.setTitle(getActionBarTitle());
        actionBar.setHomeAsUpIndicator(R.drawable.btn_back_top);
    }

    @Override
    protected void setupListeners() {
        // The listener goes on the indicator rather than the pager. setViewPager makes the
        // indicator the pager's own listener, and the indicator forwards page events to this one.
        ViewHolder.getIndicators(viewHolder).setOnPageChangeListener(this);
    }

    @Override
    protected void setupViews() {
        ViewHolder.getExhibits2(viewHolder).setPageMargin(
                getResources().getDimensionPixelSize(R.dimen.padding_normal));
        ViewHolder.getExhibits2(viewHolder).setPageMarginDrawable(
                getResources().getDrawable(R.drawable.view_pager_separator));

        ViewHolder.getExhibits2(viewHolder).setAdapter(new ExhibitsPagerAdapter(getSupportFragmentManager(),
                getExhibits()));
        ViewHolder.getIndicators(viewHolder).setViewPager(ViewHolder.getExhibits2(viewHolder));
        // The indicator shows only with two or more exhibits: one exhibit hides it and three show
        // it.
        ViewHolder.getIndicators(viewHolder).setVisibility(getExhibits().size() > 1 ? View.VISIBLE : View.GONE);

        // Forces onPrepareOptionsMenu to run now that the adapter exists, so the title and
        // subtitle match the first page.
        supportInvalidateOptionsMenu();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Each new page re-runs onPrepareOptionsMenu, which rebuilds the title and subtitle for that
        // page.
        supportInvalidateOptionsMenu();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        getCheckedSupportActionBar().setTitle(getActionBarTitle());
        String subtitle = getActionBarSubtitle();
        // A null subtitle skips the call, which leaves any earlier subtitle on the bar instead of
        // clearing it.
        if (subtitle != null) {
            getCheckedSupportActionBar().setSubtitle(subtitle);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    public void setShouldBlockSwipeEvents(boolean shouldBlock) {
        ViewHolder.getExhibits2(viewHolder).setBlockSwipeEvents(shouldBlock);
    }

    private static class ViewHolder {
        @InjectView(R.id.exhibits)
        private BlockableViewPager exhibits;

        @InjectView(R.id.indicators)
        private LinePageIndicator indicators;

        static BlockableViewPager getExhibits2(ViewHolder holder) {
            return holder.exhibits;
        }

        static LinePageIndicator getIndicators(ViewHolder holder) {
            return holder.indicators;
        }
    }
}
