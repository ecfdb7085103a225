/* STAND-IN for a spline curve fit; the served androidx.constraintlayout MonotonicCurveFit does the work: the constructor unnamed.Interpolant calls. */
package unnamed;

import androidx.constraintlayout.motion.utils.MonotonicCurveFit;

public class SplineInterpolant extends CurveFitInterpolant {
    public SplineInterpolant(double[] knots, double[][] values) {
        super(new MonotonicCurveFit(knots, values));
    }
}
