/*
 * Wraps a CornerTreatment and subtracts a fixed offset from the second argument of getEdgePath
 * before delegating.
 */
package unnamed;

import com.google.android.material.shape.ShapePath;

public final class OffsetEdgeTreatment extends CornerTreatment {
    private final CornerTreatment edgeTreatment;
    private final float offset;

    public OffsetEdgeTreatment(CornerTreatment cornerTreatment, float f) {
        this.edgeTreatment = cornerTreatment;
        this.offset = f;
    }

    @Override
    boolean isEdgeEnabled() {
        return this.edgeTreatment.isEdgeEnabled();
    }

    @Override
    public void getEdgePath(float f, float f2, float f3, ShapePath shapePath) {
        // With an offset of 4, an f2 of 20 reaches the wrapped treatment as 16.
        this.edgeTreatment.getEdgePath(f, f2 - this.offset, f3, shapePath);
    }
}
