/*
 * Keeps a TabHost's tabs and a ViewPager's pages in step. The view inflates its own layout, fills
 * a holder with the tab host and tab widget, and applies strip and divider attributes.
 * setViewPager, which needs the pager's adapter already set, adds one tab per page under a tag
 * that maps back to the page index; selecting a tab moves the pager and selecting a page moves the
 * tab. Because it takes over the pager's page-change listener, it forwards every page event to a
 * listener registered here.
 */
package com.valrivio.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bradebex.vcesimulator.R;
import com.valrivio.util.viewinjector.InjectView;
import com.valrivio.util.viewinjector.ViewInjector;

import java.util.HashMap;
import java.util.Map;


public class ViewPagerTabs extends FrameLayout implements TabHost.OnTabChangeListener, ViewPager.OnPageChangeListener {

    /**
     * The page index is substituted into this pattern to form a tab tag, which tabTags maps back
     * to the index.
     */
    private static final String TAB_TAG_PATTERN = "viewpagertabs-tab-%s";

    private boolean alreadyInitialized;

    private ViewPager viewPager;
    private final ViewHolder viewHolder = new ViewHolder();
    private int tabLayoutResourceId;
    private ViewPager.OnPageChangeListener onPageChangeListener;
    /**
     * Tag to page index. Entries are only added; since tags derive from the index, rebuilding the
     * tabs overwrites the same keys.
     */
    private final Map<String, Integer> tabTags = new HashMap<>();

    public ViewPagerTabs(final Context context) {
        super(context);
        initialize(null);
    }

    public ViewPagerTabs(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initialize(attrs);
    }

    public ViewPagerTabs(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        initialize(attrs);
    }

    private void initialize(final AttributeSet attrs) {
        if (alreadyInitialized) return;
        alreadyInitialized = true;

        inflate(getContext(), R.layout.vc_view_view_pager_tabs, this);
        ViewInjector.inject(this, viewHolder);

        // TabHost.setup must run before tabs are added when the host is not managed by a
        // TabActivity.
        ViewHolder.getTabHost(viewHolder).setup();
        ViewHolder.getTabHost(viewHolder).setOnTabChangedListener(this);

        if (attrs != null) {
            TypedArray attributes = getContext().obtainStyledAttributes(attrs,
                    R.styleable.ViewPagerTabs);

            // Attributes by styleable index: 2 tab layout resource (0 means none), 0 strip enabled
            // (default true), 1 divider mode (default none).
            tabLayoutResourceId = attributes.getResourceId(2, 0);
            boolean stripEnabled = attributes.getBoolean(0, true);
            ViewHolder.getTabWidget(viewHolder).setStripEnabled(stripEnabled);
            int showDividers = attributes.getInt(1, LinearLayout.SHOW_DIVIDER_NONE);
            ViewHolder.getTabWidget(viewHolder).setShowDividers(showDividers);

            attributes.recycle();
        }
    }

    private View makeTabIndicatorView(final CharSequence tabTitle) {
        // Inflated with no parent so each tab gets its own indicator view; a layout without the
        // title view is used as is, otherwise the title is set and its size fixed at 16sp whatever
        // the layout says.
        final View indicatorView = inflate(getContext(), tabLayoutResourceId, null);

        final TextView titleTextView = (TextView) indicatorView.findViewById(R.id.vpt_tabTitle);
        if (titleTextView != null) {
            titleTextView.setText(tabTitle);
            titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        }

        return indicatorView;
    }

    private String makeTabTag(final int tabIndex) {
        final String tabTag = String.format(TAB_TAG_PATTERN, tabIndex);
        tabTags.put(tabTag, tabIndex);
        return tabTag;
    }

    private void setTabIndicator(final TabHost.TabSpec tabSpec, final CharSequence tabTitle) {
        // Without a custom layout, either from no attribute or no attrs at all, the tab uses the
        // default text indicator.
        if (tabLayoutResourceId > 0) {
            tabSpec.setIndicator(makeTabIndicatorView(tabTitle));

        } else {
            tabSpec.setIndicator(tabTitle);
        }
    }

    /**
     * Appends to any tabs already present; every tab shares the tabcontent view, so the tab host
     * holds no per-page content.
     */
    private void setupTabs() {
        final PagerAdapter pagerAdapter = viewPager.getAdapter();
        final int pageCount = pagerAdapter.getCount();

        for (int i = 0; i < pageCount; i++) {
            final CharSequence tabTitle = pagerAdapter.getPageTitle(i);

            final TabHost.TabSpec tabSpec = ViewHolder.getTabHost(viewHolder).newTabSpec(makeTabTag(i));
            setTabIndicator(tabSpec, tabTitle);
            tabSpec.setContent(android.R.id.tabcontent);

            ViewHolder.getTabHost(viewHolder).addTab(tabSpec);
        }
    }

    @Override
    public void onPageScrollStateChanged(final int state) {
        if (onPageChangeListener != null) {
            onPageChangeListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
        if (onPageChangeListener != null) {
            onPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(final int position) {
        // setCurrentTab fires onTabChanged, which calls setCurrentItem with this same position.
        ViewHolder.getTabHost(viewHolder).setCurrentTab(position);

        if (onPageChangeListener != null) {
            onPageChangeListener.onPageSelected(position);
        }
    }

    @Override
    public void onTabChanged(final String tabId) {
        // Tags come only from setupTabs, which runs after viewPager is set, so a known tag implies
        // a pager; unknown tags are ignored.
        if (tabTags.containsKey(tabId)) {
            viewPager.setCurrentItem(tabTags.get(tabId));
        }
    }

    public void removeAllTabs() {
        ViewHolder.getTabHost(viewHolder).clearAllTabs();
    }

    public void setOnPageChangeListener(final ViewPager.OnPageChangeListener onPageChangeListener) {
        this.onPageChangeListener = onPageChangeListener;
    }

    /**
     * Replaces the pager's page-change listener with this view, so other listeners must register
     * through setOnPageChangeListener; the initial tab follows the pager's current item.
     */
    public void setViewPager(final ViewPager viewPager) {
        if (viewPager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager's adapter must be set before.");
        }

        this.viewPager = viewPager;
        viewPager.setOnPageChangeListener(this);
        setupTabs();

        ViewHolder.getTabHost(viewHolder).setCurrentTab(viewPager.getCurrentItem());
    }

    /**
     * Holds the tab host and its widget under the framework ids named in the annotations; the
     * static getters read them after initialize has injected the views.
     */
    private static class ViewHolder {

        @InjectView(android.R.id.tabhost)
        private TabHost tabHost;

        @InjectView(android.R.id.tabs)
        private TabWidget tabWidget;

        static TabHost getTabHost(final ViewHolder viewHolder) {
            return viewHolder.tabHost;
        }

        static TabWidget getTabWidget(final ViewHolder viewHolder) {
            return viewHolder.tabWidget;
        }
    }
}
