/* STAND-IN for the part the copied curve fits share: the served androidx.constraintlayout CurveFit given to it does the work. */
package unnamed;

import androidx.constraintlayout.motion.utils.CurveFit;

/** An interpolant that hands every query to a curve fit. */
class CurveFitInterpolant extends Interpolant {
    private final CurveFit fit;

    CurveFitInterpolant(CurveFit fit) {
        this.fit = fit;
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
