package melvotra.util.time;

/** an implementation of {@link IClock} that keeps real-time. */
public class WallClock extends AClock {

  /**
   * the difference from system time to get the clock time, where {@link #d_timeOffset} =
   * System.nanoTime() - time in seconds * [10^9 / (scale)]
   */
  private long d_timeOffset;

  /** the time, when {@link #pause()} is clicked */
  private long d_timeOnResume;

  public WallClock() {
    this(0.0, 1.0);
  }

  public WallClock(double tOffset, double scale) {
    // scale must be set first so setTime converts to ticks with the requested scale.
    setScale(scale);
    setTime(tOffset);
  }

  @Override
  public void setScale(double scale) {
    // if it was paused, then recompute the time at pause then, to account for scale
    if (isPaused()) {
      // keep the shown time fixed, so ticks * old scale = new ticks * new scale, e.g. 2e9 ticks at
      // scale 1 (2 s) become 1e9 at scale 2.
      d_timeOnResume = (long) (d_timeOnResume * getScale() / scale);
    } else {
      // maintain time -- set the time offset for the new time scale
      long rt = System.nanoTime();
      long currTime = rt - d_timeOffset;
      // rescale the elapsed ticks the same way so getTime does not jump when the scale changes.
      d_timeOffset = rt - (long) (getScale() / scale * currTime);
    }
    super.setScale(scale);
  }

  @Override
  public void setTime(double time) {
    double[] range = getRange();
    if (time > range[1]) {
      time = range[1];
    } else if (time < range[0]) {
      time = range[0];
    }
    long runningTime = System.nanoTime();
    long newTime = toTickUnit(time);

    if (isPaused()) d_timeOnResume = newTime;
    else d_timeOffset = runningTime - newTime;
  }

  @Override
  public double getTime() {
    double time = isPaused() ? toTimeUnit(d_timeOnResume) : toTimeUnit(System.nanoTime() - d_timeOffset);

    return clampTime(time);
  }

  @Override
  public double pause() {
    if (isPaused()) return getTime();

    d_timeOnResume = System.nanoTime() - d_timeOffset;
    super.pause();
    return d_timeOnResume * 1.0e-9 * getScale();
  }

  @Override
  public double resume() {
    if (!isPaused()) return getTime();

    super.resume();
    // shift the offset so the clock continues from the paused value and the paused interval is
    // skipped.
    d_timeOffset = System.nanoTime() - d_timeOnResume;
    return d_timeOnResume * 1.0e-9 * getScale();
  }

  private double toTimeUnit(long ticks) {
    return ticks * 1.0e-9 * getScale();
  }

  private long toTickUnit(double t) {
    return (long) (t / (1.0e-9 * getScale()));
  }
}
