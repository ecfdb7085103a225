/*
 * Base for list rows that run a fixed setup sequence: inflate the layout (skipped for an id of 0
 * or less), inject the holder, then setupViews, then setupListeners.
 */
package com.bradebex.vcesimulator.view.item;

import android.content.Context;
import android.widget.FrameLayout;

import com.valrivio.util.viewinjector.ViewInjector;

public abstract class BaseListItemView extends FrameLayout {

    protected BaseListItemView(Context context) {
        super(context);
    }

    protected abstract int getLayoutResId();

    protected abstract Object getViewHolder();

    /**
     * Subclass factories call this after construction, because subclass fields such as the holder
     * are initialized only after this constructor returns.
     */
    protected void initialize() {
        int layoutResId = getLayoutResId();
        if (layoutResId > 0) {
            inflate(getContext(), layoutResId, this);
        }
        Object viewHolder = getViewHolder();
        if (viewHolder != null) {
            ViewInjector.inject(this, viewHolder);
        }

        setupViews();
        setupListeners();
    }

    protected abstract void setupViews();

    protected abstract void setupListeners();
}
