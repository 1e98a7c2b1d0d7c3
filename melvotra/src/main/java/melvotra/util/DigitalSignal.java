package melvotra.util;

import java.io.Serializable;
import java.util.BitSet;
import java.util.Vector;

/**
  Implements a 1-bit per sample digital signal that behaves as a 0.0/1.0
  discrete signal. Thus, it can be used with the DiscreteSignal class.
  However, because of its space-efficiency, non-primitive methods
  are included to set transitions (basically segments) and set ranges
  in a very efficient manner.
  
  The underlying implementation is a BitSet and all methods included
  toward the functionality of the DiscreteSignal class use it.
*/
public class DigitalSignal extends DiscreteSignal implements Serializable
{
  static final long serialVersionUID = 6908817182133350577L;

  protected DigitalSignal()
  {
  }

  // *********************************************************************
  // DiscreteSignal implemented interfaces *******************************
  // *********************************************************************

  // Factory method required to implement DiscreteSignal
  public DiscreteSignal newSignal(
  double sampleInterval,int numSamples)
  {
    return new DigitalSignal(sampleInterval,numSamples);
  }

  public DigitalSignal(double sampleInterval,int numSamples)
  {
    d_sampleInterval = sampleInterval;
    d_bits           = new java.util.BitSet(numSamples);
    d_numSamples     = numSamples;
  }

  /**
    Sets a sample using a double as a quasi-boolean. 1.0 and above set the
    sample high, anything lower sets the sample low.
  */
  public void setSample(int sample,double value)
  {
    if(sample < 0 || sample >= d_numSamples) return;
    
    if(value >= 1.0)
      d_bits.set(sample);
    else
      d_bits.clear(sample);
  }

  // *********************************************************************
  // Native DigitalSignal methods ****************************************
  // *********************************************************************

  public void setSample(int sample,boolean value)
  {
    if(sample < 0 || sample >= d_numSamples) return;
    
    if(value)
      d_bits.set(sample);
    else
      d_bits.clear(sample);  
  }
  
  public void setRangeHigh(int a, int b)
  {
    if(a < 0) a = 0;
    
    for(int i = a; i < b && i < d_numSamples; i++) {
      d_bits.set(i);
    }
  }
  
  public void setRangeLow(int a, int b)
  {
    if(a < 0) a = 0;
    
    for(int i = a; i < b && i < d_numSamples; i++) {
      d_bits.clear(i); 
    }
  }
  
  public void setRange(int a, int b, double value)
  {
    if(value >= 1.0)
      setRangeHigh(a,b);
    else
      setRangeLow(a,b);
  }

  // *********************************************************************

  public double evaluateSample(int sample)
  {
    if(sample >= d_numSamples)
      throw new IndexOutOfBoundsException(
        "Index " + sample + " is above " + d_numSamples +
        ", the range of this DigitalSignal." );

    return ((d_bits.get(sample) == true) ? 1.0 : 0.0);
  }

  public DiscreteSignal invert()
  {
    int max = this.getNumSamples();

    for(int t=0; t < max; t++)
    {
      if(d_bits.get(t) == true)
        d_bits.clear(t);
      else
        d_bits.set(t);
    }

    return this;
  }

  public DiscreteSignal add(DiscreteSignal s)
  {
    DigitalSignal ds = (DigitalSignal)s;

    if(this.getSampleInterval() != ds.getSampleInterval())
    {
      DigitalSignal newSig = (DigitalSignal)ds.clone();
      newSig.resample(this.getSampleInterval());
      d_bits.or(newSig.d_bits);
    }
    else
      d_bits.or(ds.d_bits);

    return this;
  }

  public DiscreteSignal multiply(DiscreteSignal s)
  {
    DigitalSignal ds = (DigitalSignal)s;

    if(this.getSampleInterval() != ds.getSampleInterval())
    {
      DigitalSignal newSig = (DigitalSignal)ds.clone();
      newSig.resample(this.getSampleInterval());
      d_bits.and(newSig.d_bits);
    }
    else
      d_bits.and(ds.d_bits);

    return this;
  }

  public void resample(double newSampleInterval)
  {
    if(newSampleInterval == d_sampleInterval)
    {
      return;
    }

    int newNumSamples  = getResampledCount(newSampleInterval);

    BitSet newBits = new BitSet(newNumSamples);

    for(int i=0; i < newNumSamples; i++)
    {
      int oldIndex = (int)Math.floor((i*newSampleInterval)/d_sampleInterval);

      if(evaluateSample(oldIndex) >= 1.0)
        newBits.set(i);
      else
        newBits.clear(i);
    }

    d_sampleInterval = newSampleInterval;
    d_numSamples     = newNumSamples;
    d_bits           = newBits;
  }

  public int getNumSamples()
  {
    return d_numSamples;
  }

  public double getSampleInterval()
  {
    return d_sampleInterval;
  }
  
  /**
    Returns the indexes at which the signal alternately rises and
    falls, starting with the first rising edge. For the signal
    "Low, High, Low" these are 1 and 2.
  */
  public int[] getTransitions()
  {
    double nextToFind = 1.0;

    Vector transIndexes = new Vector();

    for(int i=0; i < d_numSamples; i++)
    {
      if(evaluateSample(i) == nextToFind)
      {
        transIndexes.add(Integer.valueOf(i));

        nextToFind = nextToFind == 1.0 ? 0 : 1;
      }
    }

    int[] trans = new int[transIndexes.size()];

    for(int i=0; i < trans.length; i++)
      trans[i] = ((Integer)transIndexes.get(i)).intValue();

    return trans;
  }

  /**
    Overwrites the signal from the given transition indexes. Samples
    before the first index are low, and each index toggles the level
    from there on, so the first index should be a rising edge, the
    second a falling edge, and so on. Samples after the last index
    keep the final level.
  */
  public void setTransitions(int[] transIndexes)
  {
    int nNextTrans = 0;
    boolean bNextToSet = false;  // low

    int i;
    for(i=0; nNextTrans<transIndexes.length && i<d_numSamples; i++)
    {
      if(i == transIndexes[nNextTrans])
      {
        bNextToSet = !bNextToSet;

        nNextTrans++;
      }

      if(bNextToSet)
      {
        d_bits.set(i);
      }
      else
      {
        d_bits.clear(i);
      }
    }

    if(bNextToSet)
    {
      setRangeHigh(i,d_numSamples);
    }
    else
    {
      setRangeLow(i, d_numSamples);
    }
  }

  /**
    Clones this object's bits directly.
  */
  public Object clone()
  {
    DigitalSignal cloned = null;

    try
    {
      cloned = (DigitalSignal)super.clone();
      cloned.d_bits = (BitSet)d_bits.clone();
    }
    catch(CloneNotSupportedException e)
    {
      System.out.println(
        "CloneNotSupportedException caught: " + e.toString());
    }

    return cloned;
  }

  /**
    Compares buffer size, sample rate, and bits.
  */
  public boolean equals(Object obj)
  {
    if (!(obj instanceof DigitalSignal))
      return false;

    if(this == obj)
      return true;

    DigitalSignal sig = (DigitalSignal)obj;

    return this.d_numSamples == sig.d_numSamples &&
           this.d_sampleInterval == sig.d_sampleInterval &&
           this.d_bits.equals(sig.d_bits);
  }

  // *********************************************************************
  // Private data ********************************************************
  // *********************************************************************

  private double d_sampleInterval;
  private int d_numSamples;

  private java.util.BitSet d_bits;
}
