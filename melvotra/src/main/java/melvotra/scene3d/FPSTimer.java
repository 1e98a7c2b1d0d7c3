/*
 * Measures frames per second by summing only the time between each start() and stop() pair, so
 * time spent outside those pairs is not counted. Each start() counts one frame. Once the summed
 * time reaches the update interval, stop() passes frames divided by seconds to the consumer,
 * stores the value for getFPS(), and resets both the frame count and the elapsed time.
 */
package melvotra.scene3d;

import java.io.PrintStream;
import java.util.function.Consumer;

public class FPSTimer {

    private long d_updateIntervalNS;
    private double d_updateIntervalS;
    private long d_timeElapsed = 0;
    private long d_timeStart, d_timeEnd;
    private int d_numFrames = 0;
    private Consumer<Double> d_consumer;
    private double d_fps = 0;

    public FPSTimer() {
        this(1.0);
    }

    public FPSTimer(double updateIntervalS) {
        this(updateIntervalS, System.out);
    }

    public FPSTimer(double updateIntervalS, PrintStream stream) {
        this(updateIntervalS, fps -> stream.println("FPS: " + fps));
    }

    public FPSTimer(double updateIntervalS, Consumer<Double> fpsConsumer) {
        d_updateIntervalNS = (long)(updateIntervalS * 1.0e9);
        d_updateIntervalS = updateIntervalS;
        d_consumer = fpsConsumer;
    }

    public void setConsumer(Consumer<Double> consumer) {d_consumer = consumer;}

    public void start() {
        d_numFrames++;
        d_timeStart = System.nanoTime();
    }

    public void stop() {
        d_timeEnd = System.nanoTime();
        d_timeElapsed += d_timeEnd - d_timeStart;
        if (d_timeElapsed >= d_updateIntervalNS) {
            // For example, 60 frames over 1.2e9 ns of summed time give 60 * 1e9 / 1.2e9 = 50.0
            // fps.
            double fps = d_numFrames * 1.0e9 / d_timeElapsed;
            d_consumer.accept(fps);
            d_timeElapsed = 0;
            d_numFrames = 0;
            d_fps = fps;
        }
    }

    public double getFPS() {
        return d_fps;
    }
}
