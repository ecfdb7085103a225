/* STAND-IN for a piecewise (linear) curve fit; the served androidx.constraintlayout LinearCurveFit does the work: the constructor unnamed.Interpolant calls. */
package unnamed;

import androidx.constraintlayout.motion.utils.LinearCurveFit;

public class PiecewiseInterpolant extends CurveFitInterpolant {
    public PiecewiseInterpolant(double[] knots, double[][] values) {
        super(new LinearCurveFit(knots, values));
    }
}
