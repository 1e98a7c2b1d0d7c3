package melvotra.util;

import java.io.Serializable;

public final class DoubleVR extends AbstractValueRange<Double>
  implements Serializable
{
  static final long serialVersionUID = 1;
  
  /**
   * Neither end is checked, so the zero bounds have no effect.
   */
  public static final DoubleVR UNBOUNDED =
    new DoubleVR(0,0,false,false,false,false);
  
  private DoubleVR(double min, double max, boolean checkMin, boolean checkMax,
    boolean minInclusive,boolean maxInclusive)
  {
    super(min,max,checkMin,checkMax,minInclusive,maxInclusive);
  }
  
  /**
    Gets the singular Unbounded DoubleVR instance which checks nothing.
  */
  public static DoubleVR unbounded()
  {
    return UNBOUNDED;
  }
  
  /**
    Creates an instance which only checks the minimum end of the range,
    any value above the given value is valid.
  */
  public static DoubleVR above(double min, boolean inclusive)
  {
    // The max of 0 is ignored because checkMax is false.
    return new DoubleVR(min, 0, true, false, inclusive, false);
  }
  
  /**
    Creates an instance which only checks the maximum end of the range,
    any value below the given value is valid.
  */
  public static DoubleVR below(double max, boolean inclusive)
  {
    // The min of 0 is ignored because checkMin is false.
    return new DoubleVR(0,max,false,true,false,inclusive);
  }
  
  /**
    Creates an instance which checks both ends of the range,
    any value between the given values is valid.
  */
  public static DoubleVR between(double min, double max,
    boolean minInclusive, boolean maxInclusive)
  {
    return new DoubleVR(min,max,true,true,minInclusive,maxInclusive);
  }
  
  public String format(Object value)
  {
    // The value must be a Double, or the cast throws ClassCastException.
    return Global.format(((Double)value).doubleValue());
  }
  
  /**
    Returns val if no max is given or if not at max. Otherwise, attempts
    to put the value just under to max to stay consistent.
  */
  protected Double clampMaxUnincl(Double val)
  {
    assert (this.getMaxValue() != null);
    
    // If min and max are equal, no value short of the max
    // can be valid
    if(this.checksMin() && this.checksMax() &&
      this.getMinValue().equals(this.getMaxValue()))
      return null;
  
    // For a range of 0 to 10, the offset is 0.00001, so 10 or more clamps to 9.99999.
    if(val != null && val >= this.getMaxValue())
      return this.getMaxValue() - this.getClampOffset();

    return val;
  }
  
  /**
    Returns val if no min is given or if not at min. Otherwise, attempts
    to put the value just above to min to stay consistent.
  */
  protected Double clampMinUnincl(Double val)
  {
    assert (this.getMinValue() != null);
    
    // If min and max are equal, no value past the min
    // can be valid
    if(this.checksMin() && this.checksMax() &&
      this.getMinValue().equals(this.getMaxValue()))
      return null;
  
    // For a range of 0 to 10, 0 or less clamps to 0.00001.
    if(val != null && val <= this.getMinValue())
      return this.getMinValue() + this.getClampOffset();

    return val;
  }
  
  // Gets how much offset to set by. In this case, if there's
  // a valid minimum and maximum, the offset is set so that it's
  // a very small amount off on either end. Otherwise, it's a nice
  // sensible and noticeable value.
  private double getClampOffset()
  {
    if(this.checksMin() && this.checksMax())
    {
      double diff = this.getMaxValue() - this.getMinValue();
      // The offset scales with the range width; e.g. 0 to 100 gives 0.0001.
      return diff * 0.000001;
    }
    else
    {
      // One-sided ranges use a fixed step; e.g. above(5) clamps 5 to 5.01.
      return 0.01;
    }
  }

}
