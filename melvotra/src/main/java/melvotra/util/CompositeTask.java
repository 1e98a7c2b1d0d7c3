/*
 * Runs a set of tasks as one, keeping all mediators paused for the duration and resuming them in a
 * finally block even if a task throws. Tasks go into one of three lists chosen by d_state. Tasks
 * added before the first run are predetermined. The first run calls the two queue hooks, switching
 * the state so their tasks go to the first and last runtime lists. A run executes the first,
 * predetermined and last lists in that order; undo walks them in the opposite order.
 */
package melvotra.util;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;

import melvotra.gui.Mediator;

/**Uses mediators to pause/resume updates while running or undoing.*/
public class CompositeTask<T extends Mediator> implements Task {
	/**
	 * States decide which list addTask fills; the last state ends adding, and later runs reuse the
	 * queued lists without calling the hooks again.
	 */
	private static final int STATE_PREDETERMINEDTASKS = 0;
	private static final int STATE_FIRSTRUNTIMETASKS = 1;
	private static final int STATE_LASTRUNTIMETASKS = 2;
	private static final int STATE_TASKADDINGCOMPLETE = 3;
	
	protected void queueBeginRuntimeTasks() {
		/*Hook for subclasses: tasks added here run before the predetermined tasks.
		*/
	}
	
	/**
	 * Hook for subclasses: tasks added here run after the predetermined tasks.
	 */
	protected void queueEndRuntimeTasks() {}
	
	private int d_state = STATE_PREDETERMINEDTASKS;
	private List<Task> d_currentAddTasks;
	private List<Task> d_predeterminedTasks;
	private List<Task> d_firstRuntimeTasks;
	private List<Task> d_lastRuntimeTasks;
	private final Set<T> d_mediators;

	public CompositeTask(T mediator) {
		// A null mediator leaves no mediators to pause or resume.
		this(mediator != null ? Sets.fromArrayIHS(mediator) : new IdentityHashSet<T>());
	}
	public CompositeTask(Set<T> mediators) {
		d_mediators = new IdentityHashSet<T>(mediators);
	}

	public final Set<T> getDomains() {return d_mediators;}
	public void addTask(Task t) {
		// The empty task and null are ignored, so they never reach a list.
		if (t == EmptyTask.INSTANCE) return;
		assert (d_predeterminedTasks == null || d_firstRuntimeTasks == null || d_lastRuntimeTasks == null);

		if (t == null) return;
		List<Task> tasks = getCurrentTasks();
		tasks.add(t);
	}
	private List<Task> getCurrentTasks() {
		switch (d_state) {
			case STATE_PREDETERMINEDTASKS: {
				if (d_predeterminedTasks == null) d_predeterminedTasks = new ArrayList<Task>();
				return d_predeterminedTasks;
			}
			case STATE_FIRSTRUNTIMETASKS: {
				if (d_firstRuntimeTasks == null) d_firstRuntimeTasks = new ArrayList<Task>();
				return d_firstRuntimeTasks;
			}
			case STATE_LASTRUNTIMETASKS: {
				if (d_lastRuntimeTasks == null) d_lastRuntimeTasks = new ArrayList<Task>();
				return d_lastRuntimeTasks;
			}
			default:
				assert false;
				return null;
		}
	}
	public boolean canUndo() {
		if (
			canUndoList(d_predeterminedTasks) && 
			canUndoList(d_firstRuntimeTasks) &&			
			canUndoList(d_lastRuntimeTasks)){
				return true;
		} else {
			return false;
		}
	}
	private boolean canUndoList(List<Task> list) {
		if (list == null) return true;
		for (Task t: list) {if (!t.canUndo()) return false;}
		return true;
	}
	/**
	 * Takes the largest single task estimate, not a sum: lists with estimates 3 and 5, and 2, give
	 * 5.
	 */
	public int getEst() {
		int est = 0;
		int predetEst = getListEst(d_predeterminedTasks);
		int firstEst = getListEst(d_firstRuntimeTasks);
		int lastEst = getListEst(d_lastRuntimeTasks);
		if (predetEst > est) est = predetEst;
		if (firstEst > est) est = firstEst;
		if (lastEst > est) est = lastEst;
		return est;
	}
	public int getListEst(List<Task> list) {
		int est = 0;
		if (list == null) return est;
		for (Task t: list) {if (t.getEst() > est) est = t.getEst();}
		return est;
	}
	public void undo() {
		pauseUpdates();	
		try {
			undoList(d_lastRuntimeTasks);
			undoList(d_predeterminedTasks);
			undoList(d_firstRuntimeTasks);
		} finally {
			resumeUpdates();
		}
	}
	/**
	 * Each list is undone last task first.
	 */
	private void undoList(List<Task> list) {
		if (list == null) return;
		ListIterator<Task> revIt = list.listIterator(list.size());
		while (revIt.hasPrevious()) revIt.previous().undo();
	}
	public void run() {
		pauseUpdates();
		try {
			if (d_state != STATE_TASKADDINGCOMPLETE) {
				d_state = STATE_FIRSTRUNTIMETASKS;
				queueBeginRuntimeTasks();
				d_state = STATE_LASTRUNTIMETASKS;
				queueEndRuntimeTasks();
				d_state = STATE_TASKADDINGCOMPLETE;
			}
			runList(d_firstRuntimeTasks);
			runList(d_predeterminedTasks);
			runList(d_lastRuntimeTasks);
		} finally {
			resumeUpdates();
		}
	}
	private void runList(List<Task> list) {
		if (list == null) return;
		for (Task t: list) {t.run();}
	}
	
	protected void pauseUpdates(boolean listenToEvents) {
		for (T med: d_mediators) {med.pauseUpdates(listenToEvents);}
	}
	protected void pauseUpdates() {
		for (T med: d_mediators) {med.pauseUpdates();}
	}
	protected void resumeUpdates() {
		for (T med: d_mediators) {med.resumeUpdates();}
	}
}
