package melvotra.util;

import java.io.Serializable;

/**
  Base class for representing any type of signal that is sampled
  at a set interval. Subclasses define how the samples are stored.
  <br><br>
  The sample interval is a number, in seconds, for each index of the
  signal. "getNumSamples" reports the number of samples the signal
  takes up. Accessing elements beyond this number depends on the
  implementation; implementors may throw an IndexOutOfBoundsException
  or anything similar.
*/
public abstract class DiscreteSignal implements Serializable, Cloneable
{
  static final long serialVersionUID = -4339998604821941944L;

  /**
    Creates a new signal of the same kind as this one. Utility
    functions like extractRange need this to avoid just building
    a plain old DiscreteSignal instead.
  */
  public abstract DiscreteSignal
    newSignal(double sampleInterval,int numSamples);

  /**
    Sets the sample at the given time.
  */
  public void set(double time,double value)
  {
    setSample(timeToSample(time),value);
  }

  public abstract void setSample(int sample,double value);

  public void setRange(double a,double b,double value)
  {
    setRangeOfSamples(timeToSample(a),timeToSample(b),value);
  }

  /**
    Sets a range of samples with a single value. a is inclusive and
    b is exclusive; the range is clamped to the number of samples.
    Thus if a = 10 and b = 50000 but the signal only has 1000 samples,
    the samples 10 to 999 will be set.
  */
  public void setRangeOfSamples(int a,int b,double value)
  {
    int max = this.getNumSamples();

    for(int x=a; x < b && x < max; x++)
    {
      setSample(x,value);
    }
  }

  // ***********************************************************************
  // Reading *********************************************************
  // ***********************************************************************

  public double evaluate(double time)
  {
    return evaluateSample(timeToSample(time));
  }

  public abstract double evaluateSample(int sample);

  /**
    Returns a double[] array sized to the number of samples in this
    buffer. All data is copied from the buffer THEN, only use this
    if it's required.
  */
  public double[] toArray()
  {
    double[] values = new double[getNumSamples()];

    for(int i=0; i < values.length; i++)
    {
      values[i] = evaluateSample(i);
    }

    return values;
  }

  /**
    Represents the interval for this buffer in seconds (time between samples).
  */
  public abstract double getSampleInterval();

  /**
    Represents the number of samples in this buffer.
  */
  public abstract int getNumSamples();

  /**
    Represents the length of this buffer in seconds.
  */
  public double getDuration()
  {
    return getNumSamples()*getSampleInterval();
  }

  public DiscreteSignal extractRange(double beg,double end)
  {
    int begSample = timeToSample(beg);
    int endSample = timeToSample(end);

    DiscreteSignal newSig = newSignal(getSampleInterval(),endSample - begSample);

    int newIndex   = 0;
    int thisIndex  = begSample;

    int min;

    min = Math.min(endSample,0);
    for(;thisIndex < min;thisIndex++)
    {
      newSig.setSample(newIndex++,0.0);
    }

    min = Math.min(endSample,this.getNumSamples());
    for(;thisIndex < min;thisIndex++)
    {
      newSig.setSample(newIndex++,evaluateSample(thisIndex));
    }

    for(;thisIndex < endSample;thisIndex++)
    {
      newSig.setSample(newIndex++,0.0);
    }

    return newSig;
  }

  /**
    Converts a sample index into a time value in seconds.
  */
  public double sampleToTime(int sample)
  {
    return sample*getSampleInterval();
  }

  /**
    Converts a time value in seconds into the index of the sample
    covering it.
  */
  public int timeToSample(double time)
  {
    return (int)Math.floor(time / getSampleInterval());
  }

  /**
    Integrates this buffer over its entire range.
  */
  public double integrate()
  {
    return integrate(0,getNumSamples());
  }

  /**
    Integrates this buffer starting at sample a and ending
    before sample b.
  */
  public double integrate(int a,int b)
  {
    double sum = 0.0;

    for(int t=a; t < b; t++)
      sum += evaluateSample(t);

    return sum * getSampleInterval();
  }

  /**
    Inverts (negates) the entirety of this signal and returns itself.
  */
  public DiscreteSignal invert()
  {
    int max = this.getNumSamples();

    for(int t=0; t < max; t++)
    {
      setSample(t,-evaluateSample(t));
    }

    return this;
  }

  /**
    Multiplies this signal sample by sample with the given signal,
    resampling a copy of it when the intervals differ. Note that for
    two buffers A and B to be multiplied, the duration of A must be
    equal to that of B.
  */
  public DiscreteSignal multiply(DiscreteSignal s)
  {
    if(this.getDuration() != s.getDuration())
    {
      throw new DurationMismatchException();
    }

    if(this.getSampleInterval() != s.getSampleInterval())
    {
      try
      {
        s = (DiscreteSignal)s.clone();
        s.resample(this.getSampleInterval());
      }catch(CloneNotSupportedException e){}
    }

    for(int i=0; i < getNumSamples(); i++)
    {
      setSample(i,evaluateSample(i)*s.evaluateSample(i));
    }

    return this;
  }

  /**
    Adds the given signal to this one sample by sample, resampling
    a copy of it when the intervals differ. Note that for two buffers
    A and B to be added, the duration of A must be equal to that of B.
  */
  public DiscreteSignal add(DiscreteSignal s)
  {
    if(this.getDuration() != s.getDuration())
    {
      throw new DurationMismatchException();
    }

    if(this.getSampleInterval() != s.getSampleInterval())
    {
      try
      {
        s = (DiscreteSignal)s.clone();
        s.resample(this.getSampleInterval());
      }catch(CloneNotSupportedException e){}
    }

    int max = this.getNumSamples();

    for(int i=0; i < max; i++)
    {
      setSample(i,evaluateSample(i) + s.evaluateSample(i));
    }

    return this;
  }

  public DiscreteSignal add(double constant)
  {
    int max = this.getNumSamples();

    for(int i=0; i < max; i++)
    {
      setSample(i,evaluateSample(i) + constant);
    }

    return this;
  }

  public DiscreteSignal multiply(double constant)
  {
    int max = this.getNumSamples();

    for(int i=0; i < max; i++)
    {
      setSample(i,evaluateSample(i) * constant);
    }

    return this;
  }

  /**
    The number of samples at the new interval over this signal's
    duration; the last of them still falls on an old sample.
  */
  protected int getResampledCount(double newSampleInterval)
  {
    int newNumSamples  = (int)Math.ceil((getNumSamples()*getSampleInterval())/newSampleInterval);
    while(newNumSamples > 0 && (int)Math.floor(((newNumSamples-1)*newSampleInterval)/getSampleInterval()) >= getNumSamples())
      newNumSamples--;
    return newNumSamples;
  }

  /**
    Modifies the sample interval, and thus the actual number
    of samples in this signal, but leaves the duration
    unchanged.
  */
  abstract public void resample(double newSampleInterval);
}
