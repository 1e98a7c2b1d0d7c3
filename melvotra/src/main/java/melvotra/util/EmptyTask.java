package melvotra.util;

/** A task that does nothing. */
public final class EmptyTask extends ATask {
	public static final EmptyTask INSTANCE = new EmptyTask();

	private EmptyTask() {
		super(true);
	}

	@Override
	public void run() {}

	@Override
	public void undo() {}
}
