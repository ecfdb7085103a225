/* STAND-IN for Material's MaterialShapeUtils factories (package-private there): only the members unnamed.ShapeAppearanceModel calls. */
package unnamed;

import com.google.android.material.shape.CornerTreatment;
import com.google.android.material.shape.EdgeTreatment;

public final class MaterialShapeUtils {
    /** Corner family of a rounded corner. */
    static final int CORNER_FAMILY_ROUNDED = 0;
    /** Corner family of a cut corner. */
    static final int CORNER_FAMILY_CUT = 1;

    private MaterialShapeUtils() {
    }

    /** A rounded corner for family 0, a cut corner for family 1, the default corner otherwise. */
    static CornerTreatment createCornerTreatment(int cornerFamily) {
        switch (cornerFamily) {
            case CORNER_FAMILY_ROUNDED:
                return new RoundedCornerTreatment();
            case CORNER_FAMILY_CUT:
                return new CutCornerTreatment();
            default:
                return createDefaultCornerTreatment();
        }
    }

    static CornerTreatment createDefaultCornerTreatment() {
        return new RoundedCornerTreatment();
    }

    static EdgeTreatment createDefaultEdgeTreatment() {
        return new EdgeTreatment();
    }
}
