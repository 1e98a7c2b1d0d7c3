/*
 * Draws values from a log-normal distribution given by the mean and standard deviation of the
 * underlying normal, truncated to [d_min, d_max] by rejection with a uniform fallback. getAvg
 * reports the untruncated mean. Deserialization converts a stored arithmetic mean and standard
 * deviation into the log parameters through the two private helpers.
 */
package melvotra.util.stat;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Random;

import org.jscience.physics.units.Unit;

import melvotra.units.UnitDouble;
import melvotra.util.theUtil;

public class LogNormCurve implements ICurve, Serializable {

	static final long serialVersionUID = 1L;

	private final UnitDouble d_logMean;
	private final UnitDouble d_logstdev;
	private final UnitDouble d_min;
	private final UnitDouble d_max;
	
	/**
	 * These can only be non-null in serialized data read by readObject, which replaces them with
	 * log parameters and nulls them.
	 */
	@Deprecated private final UnitDouble d_mean = null;
	@Deprecated private final UnitDouble d_stdev = null;
	
	public LogNormCurve(UnitDouble min, UnitDouble max, UnitDouble logMean, UnitDouble logstdev) {
		assert logstdev.getValueNoUnit() >= 0;
		d_min = min;
		d_max = max;
		d_logMean = logMean;
		d_logstdev = logstdev;
	}
	
	@Override public int hashCode() {
		return 261628922 + d_min.hashCode() + d_max.hashCode() + d_logMean.hashCode() + d_logstdev.hashCode();
	}
	
	@Override public boolean equals(Object obj) {
		if (obj == this)
			return true;
		if (!(obj instanceof LogNormCurve))
			return false;
		LogNormCurve curve = (LogNormCurve)obj;
		return d_min.equals(curve.d_min) && d_max.equals(curve.d_max) && d_logMean.equals(curve.d_logMean) &&
		  d_logstdev.equals(curve.d_logstdev);
	}
	
	@Override public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("mu="); sb.append(d_logMean.toString());
		sb.append(" sigma="); sb.append(d_logstdev.toString());
		sb.append(" ["); sb.append(d_min); sb.append(", "); sb.append(d_max); sb.append("]");
		return sb.toString();
	}
	
	/**
	 * The result takes its unit from d_logstdev. Each draw is a Box-Muller normal z turned into
	 * exp(logMean + z*logStDev); for example, logMean 0, logStDev 1 and z = 1 give e ≈ 2.718.
	 * Draws outside [d_min, d_max] are rejected, and after 100 rejections the next pass returns a
	 * uniform value from that range instead.
	 */
	@Override public UnitDouble getValue(Random rand) {
		Unit unit = d_logstdev.getUnit();
		double logMean = d_logMean.getValueNoUnit();
		double logStDev = d_logstdev.getValueNoUnit();
		int timeout = 0;
		UnitDouble finalNum;
		// try to return a number under the condition
		do {
			// Use Box-Muller method to generate a gaussian number
			double num = Math.sqrt(-2.0d * Math.log(rand.nextDouble())) * Math.sin(2.0d * Math.PI * rand.nextDouble());
		    // Translate to match desired mean and standard deviation
		    num = Math.exp(logMean + num*logStDev);
		    finalNum = new UnitDouble(num, unit);
		    // use timeout to keep from using too long trying to get an acceptable number
		    ++timeout;
		    if (timeout > 100) {
		    	return new UniformCurve(d_min, d_max).getValue(rand);
		    }
		} while (finalNum.compareTo(d_min) < 0 || finalNum.compareTo(d_max) > 0);
		return finalNum;
	}
	
	/**
	 * Converts an arithmetic mean m and standard deviation s into the normal's mu = ln m -
	 * 0.5*ln(1 + (s/m)^2); getLogStDev gives sigma = sqrt(ln(1 + (s/m)^2)). For m = 10 and s = 10,
	 * mu ≈ 1.956 and sigma ≈ 0.833.
	 */
	@Deprecated
	private double getLogMean(Unit unit) {
		double quot = d_stdev.getValue(unit) / d_mean.getValue(unit);
		return Math.log(d_mean.getValue(unit)) - 0.5d*Math.log(1.0d + quot*quot);
	}
	
	@Deprecated
	private double getLogStDev(Unit unit) {
		double quot = d_stdev.getValue(unit) / d_mean.getValue(unit);
		return Math.sqrt(Math.log(1.0d + quot*quot));
	}
	
	@Override public UnitDouble getMax() {
		return d_max;
	}
	
	@Override public UnitDouble getMin() {
		return d_min;
	}
	
	/**
	 * Gives the mean of the unbounded log-normal, exp(mu + sigma^2/2), without regard to d_min and
	 * d_max: mu 0 and sigma 1 give about 1.649.
	 */
	@Override public UnitDouble getAvg() {
		double logStDev = d_logstdev.getValueNoUnit();
		return new UnitDouble(Math.exp(d_logMean.getValueNoUnit() + 0.5d*logStDev*logStDev), d_logstdev.getUnit());
	}
	
	public UnitDouble getStDev() {
		return d_logstdev;
	}
	
	/**
	 * Final fields can only be reassigned reflectively here, so theUtil.assignFinalField stores
	 * the derived log parameters in d_mean's unit and then clears d_mean and d_stdev; any failure
	 * surfaces as an IOException.
	 */
	private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException
	{
		ois.defaultReadObject();
		if (d_mean != null || d_stdev != null) {
			try {
				Unit u = d_mean.getUnit();
				theUtil.assignFinalField(this, getClass(), "d_logMean", new UnitDouble(getLogMean(u), u));
				theUtil.assignFinalField(this, getClass(), "d_logstdev", new UnitDouble(getLogStDev(u), u));
         theUtil.assignFinalField(this, getClass(), "d_mean", null);
         theUtil.assignFinalField(this, getClass(), "d_stdev", null);
			} catch (Exception e) {
				throw new IOException(e);
			}
		}
	}
	
	/**
	 * Writes 10000 samples, one per line as %f text, to a local file; any exception is only
	 * printed.
	 */
	public static void main(String[] args) {
		UnitDouble min = new UnitDouble(0, (Unit)null);
		UnitDouble max = new UnitDouble(15, (Unit)null);
		UnitDouble scale = new UnitDouble(1.46, (Unit)null);
		UnitDouble loc = new UnitDouble(0.55, (Unit)null);
		LogNormCurve curve = new LogNormCurve(min, max, scale, loc);
		Random rand = new Random();
		try {
			File file = new File("C:/Users/sampleuser/logNormOutput.txt");
			if (!file.exists()) {
				file.createNewFile();
			}
			FileWriter fw = new FileWriter(file);
			BufferedWriter bw = new BufferedWriter(fw);
			for (int i = 0; i < 10000; i++) {
				bw.write(String.format("%f", curve.getValue(rand).getValueNoUnit()));
				bw.newLine();
			}
			bw.close();
		} catch (Exception e) {
			System.out.println(e.getLocalizedMessage());
		}
	}

}
