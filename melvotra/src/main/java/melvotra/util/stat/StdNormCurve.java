/*
 * Draws normally distributed values with a given mean and standard deviation, truncated to [d_min,
 * d_max]; getAvg returns the configured mean, not the mean of the truncated range.
 */
package melvotra.util.stat;

import java.io.Serializable;
import java.util.Random;

import melvotra.units.UnitDouble;

public class StdNormCurve implements ICurve, Serializable {

	static final long serialVersionUID = 1L;

	private final UnitDouble d_min;
	private final UnitDouble d_max;
	private final UnitDouble d_mean;
	private final UnitDouble d_stdDev;
	
	public StdNormCurve(UnitDouble min, UnitDouble max, UnitDouble mean, UnitDouble stdDev) {
		assert stdDev.getValueNoUnit() >= 0;
		d_min = min;
		d_max = max;
		d_mean = mean;
		d_stdDev = stdDev;
	}
	
	@Override public int hashCode() {
		return 420575 + d_min.hashCode() + d_max.hashCode() + d_mean.hashCode() + d_stdDev.hashCode();
	}
	
	@Override public boolean equals(Object obj) {
		if (obj == this)
			return true;
		if (!(obj instanceof StdNormCurve))
			return false;
		StdNormCurve curve = (StdNormCurve)obj;
		return d_min.equals(curve.d_min) && d_max.equals(curve.d_max) && d_mean.equals(curve.d_mean) &&
		  d_stdDev.equals(curve.d_stdDev);
	}
	
	@Override public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("u="); sb.append(d_mean.toString());
		sb.append(" s="); sb.append(d_stdDev.toString());
		sb.append(" ["); sb.append(d_min.toString()); sb.append(", "); sb.append(d_max.toString()); sb.append("]");
		return sb.toString();
	}
	
	@Override public UnitDouble getMin() {
		return d_min;
	}
	
	@Override public UnitDouble getMax() {
		return d_max;
	}
	
	@Override public UnitDouble getAvg() {
		return d_mean;
	}
	
	public UnitDouble getStdDev() {
		return d_stdDev;
	}
	
	/**
	 * Each candidate is mean + z*stdDev from Random.nextGaussian; for example, mean 10, stdDev 2
	 * and z = -1.5 give 7. Out-of-range candidates are redrawn, and after 100 rejections the next
	 * pass returns a uniform value over the range. An accepted value is converted to the mean's
	 * unit.
	 */
	@Override public UnitDouble getValue(Random rand) {
		int timeout = 0;
		UnitDouble value;
		do {
			double gauss = rand.nextGaussian();
			value = d_stdDev.scale(gauss).add(d_mean);
		    ++timeout;
			if (timeout > 100)
				return new UniformCurve(d_min, d_max).getValue(rand);
		} while (value.compareTo(d_min) < 0 || value.compareTo(d_max) > 0);
		return value.convert(d_mean.getUnit());
	}
}
