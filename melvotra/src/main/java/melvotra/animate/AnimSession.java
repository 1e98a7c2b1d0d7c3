package melvotra.animate;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

import melvotra.gui.Mediator;
import melvotra.scene3d.FPSTimer;
import melvotra.util.PropertySet;
import melvotra.util.RProp;
import melvotra.util.RWProp;

/**
 * Runs the animators one frame at a time. A change outside a frame becomes a frame request rather
 * than an event to listeners.
 */
public class AnimSession extends Mediator implements IAnimSession {
    /**
     * The change key wakeUp posts to request a frame.
     */
    public static final Object WAKE_UP = new Object();
    private final List<IAnimator> d_animators;
    private final List<ISessionListener> d_listeners;
    private final PropertySet d_props;
    private final FPSTimer d_fps;

    private AtomicBoolean d_animating;
    private AtomicBoolean d_awake;

    public AnimSession() {
        setEvents(new Events());
        d_animators = new ArrayList<>();
        d_listeners = new ArrayList<>();
        d_props = new PropertySet();
        d_animating = new AtomicBoolean(false);
        d_awake = new AtomicBoolean(false);
        d_fps = new FPSTimer();
    }

    @Override
	public <T> void set(RWProp<T> prop, T val) {
        // Equal values post no event, so setting the same value never requests a frame.
        if (!Objects.equals(val, d_props.get(prop))) {
            d_props.set(prop, val);
            getEvents().changed(this, prop);
        }
    }

    @Override
	public <T> T get(RProp<T> prop) {
        return d_props.get(prop);
    }

    /**
     * Add animator to the session.
     *
     * @param animator animator to add
     */
    @Override
    public void addAnimator(final IAnimator animator) {
        if (!d_animators.contains(animator)) {
            d_animators.add(animator);
        }
    }

    /**
     * Remove animator from the session.
     *
     * @param animator animator to remove
     */
    @Override
    public void removeAnimator(final IAnimator animator) {
        d_animators.remove(animator);
    }

    /**
     * Get animators. This list should not be modified!
     *
     * @return animators
     */
    @Override
    public List<IAnimator> getAnimators() {
        return d_animators;
    }

    public void addListener(final ISessionListener listener) {
        if (!d_listeners.contains(listener)) {
            d_listeners.add(listener);
        }
    }

    public void removeListener(final ISessionListener listener) {
        d_listeners.remove(listener);
    }

    public List<ISessionListener> getListeners() {
        return d_listeners;
    }

    @Override
    public void wakeUp() {
        // A frame is running or already requested, so a further request is not needed.
        if (d_awake.get()) {
            return;
        }

        getEvents().changed(this, WAKE_UP);
    }

    @Override
    public double getFPS() {
        return d_fps.getFPS();
    }

    public boolean isAnimating() {
        return d_animating.get();
    }

    /**
     * Execute a single frame of animation for all <code>IAnimator</code>s attached to the session.
     * @return true if animation is complete (i.e. no more frames are needed)
     */
    public boolean animate() {
        d_fps.start();

        // {@code d_animating} is set to false again by the end of this method.
        // It is used in <code>Events</code> to decide whether {@code changed} events
        // are fired to the event listeners or turned into a request for a new frame.
        d_animating.set(true);

        // while awake, further wake up requests are ignored; cleared at the end of the frame
        d_awake.set(true);

        // resume comes while d_animating is still true, so any events it flushes take the in-frame
        // path in Events.
        getEvents().pause();

        boolean complete = true;
        // Iterates a copy so animators may add or remove animators during update. With no
        // animators the frame is complete.
        for (final IAnimator anim : new ArrayList<>(d_animators)) {
            // &= does not short-circuit: every animator runs, and the frame is complete only if
            // all report complete.
            complete &= anim.update(this);
        }

        getEvents().resume();

        d_animating.set(false);
        d_awake.set(false);

        d_fps.stop();
        return complete;
    }

    public void setTimeRange(double minTime, double maxTime) {
        set(TIME_RANGE, new double[]{ minTime, maxTime});
    }

    private class Events extends melvotra.util.Events {
        @Override
        protected void fireAndClearEvents() {
            if (d_animating.get()) {
                // within a frame, events are fired normally
                super.fireAndClearEvents();
            } else if (!d_listeners.isEmpty() && d_awake.compareAndSet(false, true)) {
                // outside a frame, ask the session listeners once to schedule
                // a new frame; further requests are ignored until it has run
                for (ISessionListener listener : d_listeners) {
                    listener.eventPosted(AnimSession.this);
                }
            }
        }
    }
}
