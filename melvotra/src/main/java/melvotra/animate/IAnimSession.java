package melvotra.animate;

import java.util.List;

import melvotra.util.RProp;
import melvotra.util.RWProp;

/** A session of animation: animators run frame by frame, sharing the session's time properties. */
public interface IAnimSession {
    public enum State {
        STOPPED, PLAYING, PAUSED
    }

    public static final RWProp<State> STATE = new RWProp<>("STATE", State.PAUSED);
    public static final RWProp<Double> TIME = new RWProp<>("TIME", 0.0);
    public static final RWProp<Double> TIME_SCALE = new RWProp<>("TIME_SCALE", 1.0);
    public static final RWProp<double[]> TIME_RANGE = new RWProp<>("TIME_RANGE", new double[]{ 0.0, 1.0 });

    <T> void set(RWProp<T> prop, T val);

    <T> T get(RProp<T> prop);

    void addAnimator(IAnimator animator);

    void removeAnimator(IAnimator animator);

    List<IAnimator> getAnimators();

    /** Requests a new frame of animation. */
    void wakeUp();

    double getFPS();
}
