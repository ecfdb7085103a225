/*
 * Static helpers that choose corner shape implementations and pass elevation to a view's
 * background when that background is a ShadowDrawable; other backgrounds are left alone.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;

public class ViewBackgroundUtils {

    private ViewBackgroundUtils() {
    }

    /**
     * 0 gives DefaultCornerShape, 1 gives RoundedCornerShape, and any other value, such as 2,
     * falls back to DefaultCornerShape.
     */
    static CornerShape createImpl(int i) {
        if (i == 0) {
            return new DefaultCornerShape();
        } else if (i != 1) {
            return createDefaultImpl();
        } else {
            return new RoundedCornerShape();
        }
    }

    static CornerShape createDefaultImpl() {
        return new DefaultCornerShape();
    }

    static CornerTreatment createEdgeImpl() {
        return new CornerTreatment();
    }

    public static void setBackgroundElevation(View view, float f) {
        Drawable background = view.getBackground();
        // A null background fails the instanceof test, so a view without a background is skipped.
        if (background instanceof ShadowDrawable) {
            ((ShadowDrawable) background).setElevation(f);
        }
    }

    public static void refreshBackground(View view) {
        Drawable background = view.getBackground();
        if (background instanceof ShadowDrawable) {
            applyBackground(view, (ShadowDrawable) background);
        }
    }

    public static void applyBackground(View view, ShadowDrawable shadowDrawable) {
        // The parent elevation is copied from the view only while the drawable's shadow is
        // enabled.
        if (shadowDrawable.isShadowEnabled()) {
            shadowDrawable.setParentElevation(ViewHelper.getElevation(view));
        }
    }
}
