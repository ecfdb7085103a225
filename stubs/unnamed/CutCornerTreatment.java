/* STAND-IN for Material's CutCornerTreatment with its size field as unnamed.ShapeAppearanceModel reads it (the served one draws the corner): only the members it uses. */
package unnamed;

import com.google.android.material.shape.CornerTreatment;
import com.google.android.material.shape.ShapePath;

/**
 * A cut corner. Field a is its own size, or -1 when it carries none.
 */
public class CutCornerTreatment extends CornerTreatment {
    private final com.google.android.material.shape.CutCornerTreatment drawing =
            new com.google.android.material.shape.CutCornerTreatment();

    float a = -1;

    public CutCornerTreatment() {
    }

    public CutCornerTreatment(float size) {
        this.a = size;
    }

    @Override
    public void getCornerPath(ShapePath shapePath, float angle, float interpolation, float size) {
        drawing.getCornerPath(shapePath, angle, interpolation, size);
    }
}
