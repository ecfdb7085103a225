/* STAND-IN for Material's RoundedCornerTreatment with its size field as unnamed.ShapeAppearanceModel reads it (the served one draws the corner): only the members it uses. */
package unnamed;

import com.google.android.material.shape.CornerTreatment;
import com.google.android.material.shape.ShapePath;

/**
 * A rounded corner. Field a is its own size, or -1 when it carries none.
 */
public class RoundedCornerTreatment extends CornerTreatment {
    private final com.google.android.material.shape.RoundedCornerTreatment drawing =
            new com.google.android.material.shape.RoundedCornerTreatment();

    float a = -1;

    public RoundedCornerTreatment() {
    }

    public RoundedCornerTreatment(float size) {
        this.a = size;
    }

    @Override
    public void getCornerPath(ShapePath shapePath, float angle, float interpolation, float radius) {
        drawing.getCornerPath(shapePath, angle, interpolation, radius);
    }
}
