/*
 * A FrameLayout that shows either a loading view or its content view inside an internal
 * ViewSwitcher. During inflation, addView records each XML child: the one whose id equals the
 * loading-view attribute becomes the loading view, and any other becomes the content view.
 * onFinishInflate checks the children and creates a centered indeterminate ProgressBar when no
 * loading view was given. It then moves both views into the switcher, loading first and content
 * second, and applies the initial state. After that, setLoading and the show methods only change
 * which child the switcher displays.
 */
package com.valrivio.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.ViewSwitcher;

import com.bradebex.vcesimulator.R;

public class LoadingLayout extends FrameLayout {

    /**
     * Set at the start of onFinishInflate, so the later addView of the switcher itself is not
     * recorded as content.
     */
    private boolean isInflateFinished;

    private View contentView;
    private View loadingView;

    private ViewSwitcher viewSwitcher;

    private int loadingViewId;
    private boolean isLoading;

    public LoadingLayout(Context context) {
        super(context);
        initialize(null);
    }

    public LoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(attrs);
    }

    public LoadingLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(attrs);
    }

    private void initialize(AttributeSet attrs){
        viewSwitcher = new ViewSwitcher(getContext());
        viewSwitcher.setLayoutParams(new android.view.ViewGroup.LayoutParams(
                android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.MATCH_PARENT));

        // Without attributes there is nothing to read; use the same defaults as below.
        if (attrs == null) {
            // Integer.MIN_VALUE is the sentinel for "no loading view id"; a child without that id
            // is recorded as content.
            loadingViewId = Integer.MIN_VALUE;
            isLoading = true;
            return;
        }

        Resources res = getResources();
        TypedArray a = res.obtainAttributes(attrs, R.styleable.LoadingLayout);

        // Attributes are read by position in R.styleable.LoadingLayout; these indices must match
        // that array's order.
        loadingViewId = a.getResourceId(4, Integer.MIN_VALUE);
        isLoading = a.getBoolean(3, true);

        int inAnimId = a.getResourceId(0, 0);
        // An animation id of 0 means the attribute is absent, so that animation is not set on the
        // switcher.
        if (inAnimId > 0) {
            viewSwitcher.setInAnimation(getContext(), inAnimId);
        }
        int outAnimId = a.getResourceId(1, 0);
        if (outAnimId > 0) {
            viewSwitcher.setOutAnimation(getContext(), outAnimId);
        }

        boolean animateFirstView = a.getBoolean(2, true);
        viewSwitcher.setAnimateFirstView(animateFirstView);

        // The TypedArray is recycled once all values are read and is not used afterwards.
        a.recycle();
    }

    private void initializeDefaultLoadingView() {
        ProgressBar progressBar = new ProgressBar(getContext());
        progressBar.setIndeterminate(true);
        loadingView = progressBar;

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;

        loadingView.setLayoutParams(params);
    }

    private void initializeViews() {
        // The recorded children are detached first because a view can have only one parent. Adding
        // them in this order gives index 0 to loading and 1 to content, which setLoading relies
        // on.
        removeAllViews();

        addView(viewSwitcher);
        viewSwitcher.addView(loadingView);
        viewSwitcher.addView(contentView);
    }

    @Override
    public void addView(View child, int index, android.view.ViewGroup.LayoutParams params) {
        super.addView(child, index, params);

        if (!isInflateFinished) {
            if (child.getId() == loadingViewId) {
                // A later non-loading child replaces an earlier one as contentView; two such
                // children leave loadingView null, which onFinishInflate rejects.
                loadingView = child;
            } else {
                contentView = child;
            }
        }
    }

    /**
     * Check whether this layout has loading view or not.
     *
     * @return True if currently shown loading view, false otherwise.
     *
     * @see #showLoadingView()
     * @see #showContentView()
     */
    public boolean isLoading() {
        return isLoading;
    }

    @Override
    protected void onFinishInflate() {
        isInflateFinished = true;

        final int childrenCount = getChildCount();
        // With one child it must be the content view, and with two children one must be the
        // loading view, so exactly one content view remains.
        if (childrenCount > 2) {
            throw new IllegalStateException("LoadingLayout can have only one or two child views.");
        }

        if (childrenCount == 1 && contentView == null) {
            throw new IllegalStateException("LoadingLayout must have content child view.");
        }

        if (childrenCount == 2 && loadingView == null) {
            throw new IllegalStateException("LoadingLayout can have only one content child view.");
        }

        if (loadingView == null) {
            initializeDefaultLoadingView();
        }

        initializeViews();

        // Applies the attribute value (true by default) so the first displayed child matches
        // isLoading.
        setLoading(isLoading);

        super.onFinishInflate();
    }

    public void setLoading(boolean isLoading){
        this.isLoading = isLoading;

        int childId;

        if (isLoading) {
            childId = 0;
        } else {
            childId = 1;
        }

        // Index 0 is the loading view and 1 the content view, as arranged in initializeViews.
        viewSwitcher.setDisplayedChild(childId);
    }

    /**
     * Switch to content view.
     *
     * @see #isLoading()
     * @see #showLoadingView()
     */
    public void showContentView() {
        setLoading(false);
    }

    /**
     * Switch to loading view.
     *
     * @see #showContentView()
     * @see #isLoading()
     */
    public void showLoadingView() {
        setLoading(true);
    }

}
