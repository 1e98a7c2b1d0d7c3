/*
 * Holds the range, pause flag and time scale that clock subclasses share; subclasses bound their
 * computed times with clampTime, while pause and resume here only flip the flag and return 0.0.
 */
package melvotra.util.time;

public abstract class AClock implements IClock {
  /**
   * Infinite defaults leave times unbounded until setRange is called.
   */
  private double d_min = Double.NEGATIVE_INFINITY;
  private double d_max = Double.POSITIVE_INFINITY;

  private boolean d_paused = false;

  private double d_scale = 1.0;

  protected double clampTime(double time) {
    // With range [0, 10], -3 gives 0 and 12 gives 10.
    if (time < d_min) return d_min;
    if (time > d_max) return d_max;
    return time;
  }

  @Override
  public void setRange(double min, double max) {
    d_min = min;
    d_max = max;
  }

  @Override
  public double[] getRange() {
    return new double[] {d_min, d_max};
  }

  @Override
  public void setScale(double scale) {
    d_scale = scale;
  }

  @Override
  public double getScale() {
    return d_scale;
  }

  @Override
  public double pause() {
    d_paused = true;
    return 0.0;
  }

  @Override
  public double resume() {
    d_paused = false;
    return 0.0;
  }

  @Override
  public boolean isPaused() {
    return d_paused;
  }
}
