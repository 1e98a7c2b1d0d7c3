package melvotra.util;

/** Thrown when a running task has been cancelled. */
public class CancelledException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public CancelledException() {
		super("Cancelled");
	}
}
