package melvotra.util.time;

/** A clock giving a time in seconds, running at a scale of real time, within a range; can be paused. */
public interface IClock {
  /** The times the clock is clamped to. */
  void setRange(double min, double max);

  /** {min, max} */
  double[] getRange();

  /** The rate of the clock relative to real time (negative runs backwards). */
  void setScale(double scale);

  double getScale();

  void setTime(double time);

  double getTime();

  /** Pauses the clock; returns the time at the pause. */
  double pause();

  /** Resumes the clock; returns the time it resumes from. */
  double resume();

  boolean isPaused();
}
