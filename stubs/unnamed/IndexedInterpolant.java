/* STAND-IN for an arc curve fit chosen per segment by mode; the served androidx.constraintlayout CurveFit.getArc does the work: the constructor unnamed.Interpolant calls. */
package unnamed;

import androidx.constraintlayout.motion.utils.CurveFit;

public class IndexedInterpolant extends Interpolant {
    private final CurveFit fit;

    /** indices holds the arc mode of each segment. */
    public IndexedInterpolant(int[] indices, double[] knots, double[][] values) {
        this.fit = CurveFit.getArc(indices, knots, values);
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
