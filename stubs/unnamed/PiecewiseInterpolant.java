/* STAND-IN for a piecewise (linear) curve fit; the served androidx.constraintlayout LinearCurveFit does the work: the constructor unnamed.Interpolant calls. */
package unnamed;

import androidx.constraintlayout.motion.utils.CurveFit;
import androidx.constraintlayout.motion.utils.LinearCurveFit;

public class PiecewiseInterpolant extends Interpolant {
    private final CurveFit fit;

    public PiecewiseInterpolant(double[] knots, double[][] values) {
        this.fit = new LinearCurveFit(knots, values);
    }

    @Override
    public double valueAt(double knot, int index) {
        return fit.getPos(knot, index);
    }

    @Override
    public void fillValues(double knot, double[] values) {
        fit.getPos(knot, values);
    }

    @Override
    public void fillFloatValues(double knot, float[] values) {
        fit.getPos(knot, values);
    }

    @Override
    public double derivativeAt(double knot, int index) {
        return fit.getSlope(knot, index);
    }

    @Override
    public void fillDerivatives(double knot, double[] derivatives) {
        fit.getSlope(knot, derivatives);
    }

    @Override
    public double[] getKnots() {
        return fit.getTimePoints();
    }
}
