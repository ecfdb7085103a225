/*
 * Wraps an Android Context to answer display and action-bar questions. It reports the target SDK
 * level, half the screen width, a coarse screen-size category from the current configuration's dp
 * sizes, and action-bar dimensions from the AppCompat resources and ActionBar style.
 */
package unnamed;

import androidx.appcompat.R;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.DisplayMetrics;

public class DeviceConfig {
    private Context context;

    private DeviceConfig(Context context) {
        this.context = context;
    }

    public static DeviceConfig create(Context context) {
        return new DeviceConfig(context);
    }

    /**
     * ICE_CREAM_SANDWICH is API level 14, so this is true only for apps targeting level 13 or
     * lower.
     */
    public boolean isTargetSdkBelow14() {
        return context.getApplicationInfo().targetSdkVersion < android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    public int getHalfScreenWidth(){
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Integer division drops the odd pixel, so a screen 1081 px wide gives 540.
        return metrics.widthPixels / 2;
    }

    /**
     * Returns 2 to 5 for small through xlarge. The checks run from largest down, so the first
     * match wins. For example, sw 480, w 480 and h 800 fail every xlarge and large test (480 is
     * not above 480), so the result is 3.
     */
    public int getScreenSizeCategory() {
        final int SMALL = 2;
        final int NORMAL = 3;
        final int LARGE = 4;
        final int XLARGE = 5;

        Configuration configuration = context.getResources().getConfiguration();
        int swdp = configuration.smallestScreenWidthDp;
        int wdp = configuration.screenWidthDp;
        int hdp = configuration.screenHeightDp;

        if (swdp > 600 || wdp > 600 ||
                (wdp > 960 && hdp > 720) ||
                (wdp > 720 && hdp > 960))
            return XLARGE;

        if (wdp >= 500 ||
                (wdp > 640 && hdp > 480) ||
                (wdp > 480 && hdp > 640))
            return LARGE;

        if (wdp >= 360)
            return NORMAL;

        return SMALL;
    }

    public int getActionBarMaxStackedTabWidth() {
        return context.getResources().getDimensionPixelSize(R.dimen.abc_action_bar_stacked_tab_max_width);
    }

    public int getActionBarHeight() {
        TypedArray typedArray = context.obtainStyledAttributes(
                null,
                R.styleable.ActionBar,
                R.attr.actionBarStyle, 0
        );
        int ret = typedArray.getLayoutDimension(R.styleable.ActionBar_height, 0);
        Resources res = context.getResources();
        // When tabs are not embedded, the style height is capped at the stacked-bar maximum. The
        // TypedArray is recycled only after the last read from it.
        if (!isActionBarEmbedTabs()) {
            ret = Math.min(ret, res.getDimensionPixelSize(R.dimen.abc_action_bar_stacked_max_height));
        }
        typedArray.recycle();
        return ret;
    }

    public boolean isActionBarEmbedTabs() {
        return context.getResources().getBoolean(R.bool.abc_action_bar_embed_tabs);
    }

    public boolean isTrue() {
        return true;
    }
}
