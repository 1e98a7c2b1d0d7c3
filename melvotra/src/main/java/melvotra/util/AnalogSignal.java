/*
 * Stores a signal as evenly spaced double samples with a sample interval; resample swaps in a new
 * array, while clone copies the samples.
 */
package melvotra.util;

public class AnalogSignal extends DiscreteSignal{
	private double d_sampleInterval;
	private double[] d_data;
	protected AnalogSignal() {
		super();
	}
	@Override
	public DiscreteSignal newSignal(double sampleInterval, int numSamples) {
		return new AnalogSignal(sampleInterval, numSamples);
	}
	public AnalogSignal(double sampleInterval, int numSamples) {
		d_sampleInterval = sampleInterval;
		d_data = new double[numSamples];
	}
	/**
	 * Keeps the given array itself, and toArray returns that same array, so later writes through
	 * either one show in the signal.
	 */
	public AnalogSignal(double sampleInterval, double[] data) {
		d_sampleInterval = sampleInterval;
		d_data = data;
	}
	@Override
	public Object clone() {
		AnalogSignal clone = new AnalogSignal(getSampleInterval(), getNumSamples());
		System.arraycopy(d_data, 0, clone.d_data, 0, d_data.length);
		return clone;
	}
	@Override
	public int getNumSamples() {
		return d_data.length;
	}
	@Override
	public double getSampleInterval() {
		return d_sampleInterval;
	}
	@Override
	public void setSample(int sample, double value) {
		d_data[sample] = value;
	}
	@Override
	public double evaluateSample(int sample) {
		return d_data[sample];
	}
	@Override
	public double[] toArray() {
		return d_data;
	}
	@Override
	public void resample(double newSampleInterval) {
		if (newSampleInterval == d_sampleInterval) {
			return;
		}
		int newNumSamples = getResampledCount(newSampleInterval);
		double[] newData = new double[newNumSamples];
		for (int i = 0; i < newNumSamples; ++i) {
			// Old sample covering the time of new sample i
			int oldIndex = (int)Math.floor(i*newSampleInterval/d_sampleInterval);
			newData[i] = evaluateSample(oldIndex);
		}
		d_sampleInterval = newSampleInterval;
		d_data = newData;
	}
}
