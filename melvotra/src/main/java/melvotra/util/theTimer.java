package melvotra.util;

/** Measures the time elapsed since its creation. */
public class theTimer {
	private final long d_start = System.nanoTime();

	/** Seconds elapsed since creation. */
	public double curr() {
		return (System.nanoTime() - d_start) * 1e-9;
	}
}
