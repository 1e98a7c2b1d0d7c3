package melvotra.util;

/**
 * The progress of a running task, shared between the worker and a monitor. It runs from its
 * creation until cancelled; the worker polls {@link #check()} to stop once cancelled.
 */
public class TaskProgress {
	private volatile boolean d_running = true;
	private volatile int d_progress = -1;
	private volatile int d_max = 0;
	private volatile String d_message = "";

	public boolean isRunning() { return d_running; }

	/** Stops the task: it no longer runs and {@link #check()} throws. */
	public void cancel() { d_running = false; }

	/** Throws if the task was cancelled. */
	public void check() throws CancelledException {
		if (!d_running) throw new CancelledException();
	}

	/** {current, max}, or null while the progress is unknown. */
	public synchronized int[] getProgress() {
		return d_max > 0 && d_progress >= 0 ? new int[] {d_progress, d_max} : null;
	}

	public synchronized void setProgress(int progress) { d_progress = progress; }

	public synchronized void setMax(int max) { d_max = max; }

	public String getMessage() { return d_message; }

	public void setMessage(String message) { d_message = message; }
}
