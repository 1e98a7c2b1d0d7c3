package melvotra.util;

/** An undoable unit of work. */
public interface Task {
	void run();

	void undo();

	boolean canUndo();

	/** Estimate of the work. */
	int getEst();
}
