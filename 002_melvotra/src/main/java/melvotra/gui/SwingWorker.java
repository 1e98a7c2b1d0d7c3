package melvotra.gui;

import javax.swing.SwingUtilities;

/**
 * Runs {@link #construct()} in a new thread and then {@link #finished()} on
 * the event dispatch thread.
 */
public abstract class SwingWorker
{
	private volatile Thread d_thread = null;
	private Object d_value = null;

	/** The work, run in the worker thread; returns its result. */
	public abstract Object construct();

	/** Called on the event dispatch thread after construct() has returned. */
	public void finished()
	{
	}

	/** The result of construct(), null before it has returned. */
	public synchronized Object getValue() { return d_value; }

	private synchronized void setValue(Object value) { d_value = value; }

	/** Starts the worker thread. */
	public void start()
	{
		Thread t = new Thread(new Runnable()
		{
			public void run()
			{
				try
				{
					setValue(construct());
				}
				finally
				{
					d_thread = null;
				}
				SwingUtilities.invokeLater(new Runnable()
				{
					public void run()
					{
						finished();
					}
				});
			}
		}, getClass().getSimpleName());
		d_thread = t;
		t.start();
	}

	/** Interrupts the worker thread, if it is running. */
	public void interrupt()
	{
		Thread t = d_thread;
		if (t != null)
			t.interrupt();
		d_thread = null;
	}
}
