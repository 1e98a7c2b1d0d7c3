/*
 * Repaints a render surface on a background thread, calling repaint and then sleeping the delay,
 * in a loop until the thread is interrupted.
 */
package melvotra.scene3d.nativebuffered;

public class RSAnimator
{
	private final IRenderSurface d_surface;
	private final long d_delayMS;
	private Thread d_animatingThread = null;

	public RSAnimator(IRenderSurface surface, long delayMS)
	{
		d_surface = surface;
		d_delayMS = delayMS;
	}
	
	public void start()
	{
		// Ends any earlier painter first, so one animator never drives two threads.
		stop();
		d_animatingThread = new Thread(new Painter());
		d_animatingThread.start();
	}
	
	public void pause(){
		//threads can't be suspended, so just stop the separate
		//painter thread.
		stop();
	}
	
	public void stop()
	{
		if (d_animatingThread != null)
		{
			// The interrupt ends the sleep, or the next one, with InterruptedException, which
			// breaks the loop.
			d_animatingThread.interrupt(); 
			d_animatingThread = null;
		}
	}
	
	private class Painter implements Runnable{
		@Override
		public void run(){
			while(true){
				d_surface.repaint();
				try{
					Thread.sleep(d_delayMS);
				}
				catch(InterruptedException ie) {
					break;
				}
			}
		}
	}
}
