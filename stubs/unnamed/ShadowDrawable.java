/* STAND-IN for Material's MaterialShapeDrawable shadow members (the served MaterialShapeDrawable does the work): adds the one member unnamed.ViewBackgroundUtils calls that Material names otherwise. */
package unnamed;

import com.google.android.material.shape.MaterialShapeDrawable;

public class ShadowDrawable extends MaterialShapeDrawable {

    /** Sets the summed elevation of the view's parents. */
    public void setParentElevation(float elevation) {
        setParentAbsoluteElevation(elevation);
    }
}
