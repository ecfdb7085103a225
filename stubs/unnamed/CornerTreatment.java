/* STAND-IN for Material's EdgeTreatment as unnamed.ViewBackgroundUtils and unnamed.OffsetEdgeTreatment name it (the served com.google.android.material.shape.EdgeTreatment draws the edge): adds the edge-enabled query they use. */
package unnamed;

import com.google.android.material.shape.EdgeTreatment;

/**
 * Draws a straight edge; subclasses change the path or ask to be drawn even where edges meet.
 */
public class CornerTreatment extends EdgeTreatment {

    /** Whether the edge is drawn even where it meets another shape; a plain edge is not. */
    boolean isEdgeEnabled() {
        return false;
    }
}
