/*
 * Interpolates a vector of values over knots: static factories pick an implementation, and each
 * implementation answers per-component values and derivatives at a knot coordinate, singly or into
 * caller arrays.
 */
package unnamed;

/**
 * Interface to an interpolant.
 */
public abstract class Interpolant
{
	/**
	 * A single knot always yields a constant whatever the type; otherwise 0 selects piecewise, 2 a
	 * constant at the first knot, and any other type a spline.
	 */
	public static Interpolant create(int type, double[] knots, double[][] values)
	{
		if(knots.length == 1)
			return new ConstantInterpolant(knots[0], values[0]);

		switch(type)
		{
		case 0:
			return new PiecewiseInterpolant(knots, values);
		case 2:
			return new ConstantInterpolant(knots[0], values[0]);
		default:
			return new SplineInterpolant(knots, values);
		}
	}

	public static Interpolant createIndexed(int[] indices, double[] knots, double[][] values)
	{
		return new IndexedInterpolant(indices, knots, values);
	}

	public abstract double valueAt(double knot, int index);

	public abstract void fillValues(double knot, double[] values);

	public abstract void fillFloatValues(double knot, float[] values);

	public abstract double derivativeAt(double knot, int index);

	public abstract void fillDerivatives(double knot, double[] derivatives);

	public abstract double[] getKnots();

	/**
	 * Returns the same values at every position, so its derivatives are zero; value holds the sole
	 * knot, which getKnots reports.
	 */
	static class ConstantInterpolant extends Interpolant
	{
		double value;
		double[] values;

		ConstantInterpolant(double value, double[] values)
		{
			this.value = value;
			this.values = values;
		}

		@Override
		public double valueAt(double knot, int index) { return values[index]; }

		/**
		 * The target array must be at least as long as the stored values.
		 */
		@Override
		public void fillValues(double knot, double[] values) { System.arraycopy(this.values, 0, values, 0, this.values.length); }

		@Override
		public void fillFloatValues(double knot, float[] values)
		{
			for(int i = 0; i < this.values.length; i++)
				values[i] = (float) this.values[i];
		}

		@Override
		public double derivativeAt(double knot, int index) { return 0; }

		@Override
		public void fillDerivatives(double knot, double[] derivatives)
		{
			for(int i = 0; i < values.length; i++)
				derivatives[i] = 0;
		}

		@Override
		public double[] getKnots() { return new double[] {value}; }
	}
}
