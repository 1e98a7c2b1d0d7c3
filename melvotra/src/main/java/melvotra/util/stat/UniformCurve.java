/*
 * Samples values uniformly between two UnitDouble endpoints, and also serves as the fallback for
 * the bounded normal and log-normal curves when they keep drawing out of range.
 */
package melvotra.util.stat;

import java.io.Serializable;
import java.util.Random;

import org.jscience.physics.units.Unit;

import melvotra.units.UnitDouble;

/** distribution curve that returns a random value uniformly distributed between two endpoints */
public class UniformCurve implements ICurve, Serializable {

	static final long serialVersionUID = 1L;
	
	private final UnitDouble d_min;
	private final UnitDouble d_max;
	
	public UniformCurve(UnitDouble min, UnitDouble max) {
		d_min = min;
		d_max = max;
	}

	@Override public int hashCode() {
		return 944781 + d_min.hashCode() + d_max.hashCode();
	}
	
	@Override public boolean equals(Object obj) {
		if (obj == this)
			return true;
		if (!(obj instanceof UniformCurve))
			return false;
		UniformCurve curve = (UniformCurve)obj;
		return d_min.equals(curve.d_min) && d_max.equals(curve.d_max);
	}
	
	@Override public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("[");
		sb.append(d_min.toString());
		sb.append(", ");
		sb.append(d_max.toString());
		sb.append("]");
		return sb.toString();
	}
	
	@Override public UnitDouble getMin() {
		return d_min;
	}
	
	@Override public UnitDouble getMax() {
		return d_max;
	}

	/**
	 * Both endpoints are read in d_min's unit before averaging, so endpoints 2 and 6 average to 4.
	 */
	@Override public UnitDouble getAvg() {
		Unit baseUnit = d_min.getUnit();
		double avg = (d_min.get(baseUnit) + d_max.get(baseUnit)) / 2;
		return new UnitDouble(avg, baseUnit);
	}
	
	/**
	 * Computes min + t*(max - min) with t in [0, 1); t = 0.25 on [2, 6] gives 3.
	 */
	@Override public UnitDouble getValue(Random rand) {
		double t = rand.nextDouble();
		return d_max.sub(d_min).scale(t).add(d_min);
	}
}
