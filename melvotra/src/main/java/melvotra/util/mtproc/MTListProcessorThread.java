/*
 * Wraps one long-lived thread that sleeps on a private lock until run hands it an IRunner,
 * executes it with its fixed id, then waits again; stop ends the loop.
 */
package melvotra.util.mtproc;

/**
 * Specialized thread class for MTListProcessor.
 */
public class MTListProcessorThread
{
    private class ThreadProc implements Runnable
    {
        public void run()
        {
            // The worker holds d_lock while running a task and releases it only inside wait, so
            // run blocks its caller until the previous task finishes. Checking d_runnable before
            // waiting means a task posted before the thread starts is not lost.
            synchronized(d_lock) {
                while(d_running) {
                    if(d_runnable != null) {
                        d_runnable.run(d_threadId);
                        d_runnable = null;
                    }
                    
                    try {
                        d_lock.wait();
                    } catch(InterruptedException ie) {
                    }
                }
                // Wakes a stop(true) caller that is waiting for the loop to exit.
                d_lock.notifyAll();
            }
        }
    }
    
    public interface IRunner
    {
        void run(int threadId);
    }
    
    private Thread d_thread;
    private int d_threadId;
    private IRunner d_runnable;
    private Object d_lock;
    private boolean d_running;
    
    public MTListProcessorThread(int threadId)
    {
        d_threadId = threadId;
        d_running = true;
        d_lock = new Object();
        d_thread = new Thread(new ThreadProc(), String.format("MTListProcessor Thread: %d", threadId));
        
        d_thread.start();
    }

    public long getUnderlyingThreadId()
    {
        return d_thread.getId();
    }
    
    public void run(IRunner runnable)
    {
        synchronized(d_lock) {
            d_runnable = runnable;
            d_lock.notifyAll();
        }
    }
    
    public void stop(boolean wait)
    {
        synchronized(d_lock) {
            d_running = false;
            d_lock.notifyAll();

            if(wait) {
                try {
                    d_lock.wait();
                } catch(InterruptedException e) {
                }
            }
        }
    }
    
    public boolean isRunning()
    {
        synchronized(d_lock) {
            return d_running;
        }
    }
}
