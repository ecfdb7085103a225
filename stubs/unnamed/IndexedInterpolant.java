/* STAND-IN for an arc curve fit chosen per segment by mode; the served androidx.constraintlayout CurveFit.getArc does the work: the constructor unnamed.Interpolant calls. */
package unnamed;

import androidx.constraintlayout.motion.utils.CurveFit;

public class IndexedInterpolant extends CurveFitInterpolant {
    /** indices holds the arc mode of each segment. */
    public IndexedInterpolant(int[] indices, double[] knots, double[][] values) {
        super(CurveFit.getArc(indices, knots, values));
    }
}
