/* STAND-IN for Material's ViewUtils elevation helper (not served under this name): the one member unnamed.ViewBackgroundUtils calls. */
package unnamed;

import android.view.View;
import android.view.ViewParent;

import androidx.core.view.ViewCompat;

public final class ViewHelper {

    private ViewHelper() {
    }

    /** The sum of the elevations of the view's parents. */
    public static float getElevation(View view) {
        float elevation = 0f;
        for (ViewParent parent = view.getParent(); parent instanceof View; parent = parent.getParent()) {
            elevation += ViewCompat.getElevation((View) parent);
        }
        return elevation;
    }
}
