package melvotra.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoundedRangeModel;
import javax.swing.DefaultBoundedRangeModel;
import javax.swing.Timer;

import melvotra.util.Stopwatch;

/**
 * {@link Trackable} subclass of {@link SwingWorker} with ability to track its progress.
 * <p>
 * Subclasses report their progress through {@link #getCurrent()} and {@link #getTotal()}.
 */
public abstract class TrackableSwingWorker extends SwingWorker implements Trackable
{
	public static final int ProgressCheckInterval = 250;
	private Timer d_progressTimer;
	private BoundedRangeModel d_brModel;
	
	public Stopwatch d_sw = new Stopwatch();
	
	/** Flag indicating whether or not this worker is finished. */
	private boolean d_isFinished;

	public TrackableSwingWorker()
	{
		super();
		// The Swing timer runs checkProgress on the event thread every 250 ms while the worker
		// runs.
		d_progressTimer = new Timer( ProgressCheckInterval, new ActionListener()
		{
			public void actionPerformed( ActionEvent e )
				{ checkProgress(); }
		} );
		d_brModel = new DefaultBoundedRangeModel(0, 0, 0, 100);
	}
	
	/**
	 * Initializes the progress model for this worker.
	 */
	private void initProgressModel()
	{
		// value 0 in the range 0..100, not adjusting
		d_brModel.setRangeProperties( 0, 0, 0, 100, false );
	}

	@Override
	public void start()
	{
		// reinitialize our status variables
		d_isFinished = false;
		// Reset before the timer and the worker start, so a restarted worker begins at 0 rather
		// than its last total.
		initProgressModel();
		
		// start the progress check timer
		d_progressTimer.start();
		
		// do the normal thing...
		super.start();
	}
	
	@Override
	public void finished()
	{
		// stop the timer...cleaner that way
		d_progressTimer.stop();
		System.out.println( "Task completed!!!" );
		// update the progress model to 100%
		d_brModel.setMaximum( getTotal() );
		d_brModel.setValue( getTotal() );

		// mark us as complete
		d_isFinished = true;
	}
	
	public boolean isFinished() { return d_isFinished; }
	
	public void interrupt()
	{
		// Stops polling so the model is no longer updated after the interrupt.
		d_progressTimer.stop();
		super.interrupt();
	}

	/**
	 * Called periodically when the worker is running by the progress check timer.  
	 * Update the model's value according to the current progress of the associated task.
	 */
	public void checkProgress()
	{
		// Same order as in finished: maximum first, so the value isn't clamped.
		d_brModel.setMaximum( getTotal() );
		d_brModel.setValue( getCurrent() );		
	}

	/**
	 * Gets the progress model associated with this worker.
	 * 
	 * @return BoundedRangeModel representing this worker's progress.  Model is able to be 
	 * 			used in visual components like JProgressBar.
	 */
	public BoundedRangeModel getProgressModel() { return d_brModel; }
}
