/*
 * Drives the session's TIME property from a wall clock. Each update first copies into the clock
 * the session's time range, play state, scale and any outside change of TIME. It then reads the
 * clock, wraps or clamps the reading into the range, and writes it back as TIME. The animation is
 * complete when the clock is paused, or, without looping, when the time has reached the end in the
 * direction of play.
 */
package melvotra.animate;

import melvotra.util.time.IClock;
import melvotra.util.time.WallClock;

public class TimeAnimator implements IAnimator {
    private final IAnimSession d_session;
    private final IClock d_clock;
    private final boolean d_loop;
    /**
     * NaN differs from every value, so the first sync always pushes the session's time into the
     * clock.
     */
    private double d_lastTime = Double.NaN;

    public TimeAnimator(IAnimSession session, boolean loop) {
        d_session = session;
        d_loop = loop;
        d_clock = new WallClock();
        updateClock(session); // sets values to match session as appropriate
    }

    private void updateClock(final IAnimSession session) {
        final double[] trange = session.get(IAnimSession.TIME_RANGE);
        d_clock.setRange(trange[0], trange[1]);

        switch (session.get(IAnimSession.STATE)) {
        case PAUSED: {
            d_clock.pause();
        }
        break;
        case PLAYING: {
            d_clock.resume();
        }
        break;
        default:
        { // other states leave the clock as it is
        } break;
        }

        d_clock.setScale(session.get(IAnimSession.TIME_SCALE));

        final double sessiont = session.get(IAnimSession.TIME);
        // Only a TIME set by something other than this animator resets the clock; otherwise the
        // clock keeps its own running time.
        if (sessiont != d_lastTime) {
            d_clock.setTime(sessiont);
        }
    }

    /**
     * Advance the clock.
     * Updated timing information propagates to the session during this method.
     * @param session the animation session
     * @return true if the animation is complete
     */
    @Override
    public boolean update(final IAnimSession session) {
        updateClock(session); // handle state changes

        final double newTime = getTime();
        session.set(IAnimSession.TIME, newTime);
        d_lastTime = newTime;

        return !isClockRunning(session); // return true if complete
    }

    private double getTime() {
        final IClock clock = d_clock;
        final boolean reverse = clock.getScale() < 0;
        double newTime = clock.getTime();
        final double[] timeRange = d_session.get(IAnimSession.TIME_RANGE);

        if (!reverse && newTime >= timeRange[1]) {
            if (d_loop) {
                final double trange = timeRange[1] - timeRange[0];
                // Wraps the overshoot by the range length, e.g. range [2, 6] and clock 11 give t =
                // 2.25, fraction 0.25, time 3.
                double t = (newTime - timeRange[0]) / trange;
                t -= Math.floor(t);
                newTime = timeRange[0] + t*trange;
            } else {
                newTime = timeRange[1];
            }
            // The clock is moved to the wrapped or clamped time so that it continues from inside
            // the range.
            clock.setTime(newTime);
        }
        else if (reverse && newTime < timeRange[0]) {
            if (d_loop) {
                final double trange = timeRange[1] - timeRange[0];
                // Mirrors the forward case, measured from the end, e.g. range [2, 6] and clock -1
                // give t = 1.75, fraction 0.75, time 3.
                double t = (timeRange[1] - newTime) / trange;
                t -= Math.floor(t);
                newTime = timeRange[1] - t*trange;
            } else {
                newTime = timeRange[0];
            }
            clock.setTime(newTime);
        }

        return newTime;
    }

    private boolean isClockRunning(final IAnimSession session) {
        final IClock clock = d_clock;
        if (clock.isPaused()) {
            return false;
        }
        // A looping animation never completes while the clock runs.
        if (d_loop) {
            return true;
        }
        final double t = session.get(IAnimSession.TIME);
        final double[] timeRange = d_session.get(IAnimSession.TIME_RANGE);
        final boolean reverse = clock.getScale() < 0;
        return (!reverse && t < timeRange[1])
            || (reverse && t > timeRange[0]);
    }
}
