package com.valrivio.view.util;

import android.view.View;

/**
 * Small view helpers.
 */
public final class ViewUtils {

    private ViewUtils() {
        // Prohibit initializing.
    }

    /**
     * Shows the view, or removes it from the layout (GONE).
     */
    public static void setVisible(View view, boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
