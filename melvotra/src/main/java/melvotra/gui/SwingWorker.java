package melvotra.gui;

import javax.swing.SwingUtilities;

/**
 * Runs {@link #construct()} in a new thread and then {@link #finished()} on
 * the event dispatch thread.
 */
public abstract class SwingWorker
{
	private volatile Thread d_thread = null;

	/** The work, run in the worker thread. */
	public abstract Object construct();

	/** Called on the event dispatch thread after construct() has returned. */
	public void finished()
	{
	}

	/** Starts the worker thread. */
	public void start()
	{
		Thread t = new Thread(new Runnable()
		{
			public void run()
			{
				try
				{
					construct();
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
