/*
 * Keeps a growing set of worker threads that MTProcessor borrows; threads are created on demand
 * and live until stopAndClearThreads stops them.
 */
package melvotra.util.mtproc;

import java.util.ArrayList;
import java.util.List;

/**
 * Class to be used to share threads for MTListProcessor objects.
 */
public class MTListProcessorPool
{
    private final ArrayList<MTListProcessorThread> d_threads;
    
    public MTListProcessorPool()
    {
        d_threads = new ArrayList<MTListProcessorThread>();
    }
    
    /**
     * Creates threads only for the missing ids, so each thread's id matches its list position, and
     * returns the shared list itself, which may hold more than count threads.
     */
    public synchronized List<MTListProcessorThread> getThreads(int count)
    {
        if(d_threads.size() < count) {
            int offset = d_threads.size();
            d_threads.ensureCapacity(count);
            
            for(int m = offset; m < count; m++) {
                d_threads.add(new MTListProcessorThread(m));
            }
        }
        
        return d_threads;
    }
    
    public synchronized void stopAndClearThreads()
    {
        for(MTListProcessorThread t : d_threads) {
            t.stop(false);
        }
        d_threads.clear();
    }
}
