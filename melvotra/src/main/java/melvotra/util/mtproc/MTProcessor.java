package melvotra.util.mtproc;

import java.util.List;
import java.util.concurrent.BrokenBarrierException;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Class for performing a task using multiple threads.
 * Set numThreads to 1 to run in the host thread.
 * 
 * MTProcessor is designed to be used with multiple IProc implementations
 * consecutively (it uses a shared thread pool).
 * 
 * Scheduling types:
 * GUIDED         Each thread repeatedly claims the next chunk of
 *                ceil(remaining / numThreads) indices until no indices are
 *                left.
 * DYNAMIC        Each thread repeatedly claims the next single index until
 *                the end of the list is reached.
 * STATIC         Indices are split into contiguous blocks, one per thread
 *                (the host plus the (numThreads - 1) pool threads); the
 *                first (size % numThreads) threads get one extra index.
 * All threads meet at a barrier at the end.
 */
public class MTProcessor
{
    public enum Schedule
    {
        DYNAMIC, GUIDED, STATIC
    }
    
    public interface IProc<T>
    {
        void process(T data, int threadIndex, int listIndex);
    }
    
    protected static class Runner<T> implements MTListProcessorThread.IRunner
    {
        private final MTProcessor d_processor;
        private final List<? extends T> d_list;
        private final IProc<T> d_currProc;
        private Throwable d_caughtException = null;
        
        public Runner(MTProcessor processor, List<? extends T> list, IProc<T> currProc)
        {
            d_processor = processor;
            d_list = list;
            d_currProc = currProc;
        }
        
        @Override
        public void run(int threadId)
        {
            try {
                process(threadId);
            } catch(Throwable t) {
                synchronized(this) {
                    if(d_caughtException == null) {
                        d_caughtException = t;
                    }
                }
            }
            
            try {
                d_processor.d_endLock.await();
            } catch(InterruptedException e) {
                synchronized(this) {
                    if(d_caughtException == null) {
                        d_caughtException = e;
                    }
                }
            } catch(BrokenBarrierException e) {
            }
        }
        
        protected void process(int threadNum)
        {
            final List<? extends T> buffer = d_list;
            final int listSize = d_list.size();
            final int numThreads = d_processor.getNumThreads();
            final AtomicInteger d_ix = d_processor.d_ix;
            final Object d_guidedLock = d_processor.d_guidedLock;
            
            switch(d_processor.d_schedule) {
            case DYNAMIC:
                int ix;
                for(;;) {
                    if((ix = d_ix.getAndIncrement()) >= listSize) {
                        break;
                    }
                    d_currProc.process(buffer.get(ix), threadNum, ix);
                }
                break;
            case GUIDED:
                for(;;) {
                    int offset, remaining, count;
                    synchronized(d_guidedLock) {
                        offset = d_processor.d_guidedOffset;
                        remaining = listSize - offset;
                        count = (int) Math.ceil((double) remaining / (double) numThreads);
                        assert (remaining == 0 || count <= remaining);
                        d_processor.d_guidedOffset += count;
                    }
                    
                    if(remaining == 0) {
                        break;
                    }
                    
                    int end = offset + count;
                    for(int m = offset; m < end; m++) {
                        d_currProc.process(buffer.get(m), threadNum, m);
                    }
                }
                break;
            case STATIC:
                // distribute up to the adjustment
                int count = (listSize / numThreads);
                int remaining = listSize % numThreads;
                
                if(threadNum < remaining) {
                    count += 1;
                }
                
                int offset = count * threadNum;
                if(threadNum >= remaining) {
                    offset += remaining;
                }
                
                int end = offset + count;
                
                for(int m = offset; m < end; m++) {
                    d_currProc.process(buffer.get(m), threadNum, m);
                }
                break;
            }
        }
    }
    
    
    private final int d_numThreads;
    private final CyclicBarrier d_endLock;
    private final AtomicInteger d_ix;
    private final Object d_guidedLock;
    private Schedule d_defSchedule;
    private Schedule d_schedule;
    private int d_guidedOffset;
    private final MTListProcessorPool d_mtlpPool;
    
    public MTProcessor(int maxNumThreads, Schedule defSchedule, MTListProcessorPool mtlpPool)
    {
        d_endLock = new CyclicBarrier(maxNumThreads);
        d_numThreads = maxNumThreads;
        d_guidedLock = new Object();
        d_ix = new AtomicInteger();
        d_defSchedule = defSchedule;
        d_mtlpPool = mtlpPool;
    }
    
    public int getNumThreads()
    {
        return d_numThreads;
    }
    
    public Schedule getDefaultSchedule()
    {
        return d_defSchedule;
    }
    
    public <T> void process(List<T> items, IProc<T> proc) throws ExecutionException
    {
        process(items, proc, d_defSchedule);
    }
    
    public <T> void process(List<? extends T> items, IProc<T> proc, Schedule schedule) throws ExecutionException
    {
        // reset thread state
        d_ix.set(0);
        d_guidedOffset = 0;
        d_schedule = schedule;
        
        
        List<MTListProcessorThread> threads = d_mtlpPool.getThreads(d_numThreads - 1);
        
        // distribute work
        Runner<T> runner = new Runner<T>(this, items, proc);
        for(int m = 0; m < d_numThreads - 1; m++) {
            MTListProcessorThread mtlpThread = threads.get(m);
            mtlpThread.run(runner);
        }
        
        runner.run(d_numThreads - 1);
        
        // an interrupted wait broke the barrier: wait until the threads are idle, then make it whole again
        if(d_endLock.isBroken()) {
            for(int m = 0; m < d_numThreads - 1; m++) {
                threads.get(m).run(null);
            }
            d_endLock.reset();
        }
        
        // check for exception
        if(runner.d_caughtException != null) {
            throw new ExecutionException(runner.d_caughtException);
        }
    }
    
    protected int[] getNextProcParams(int threadNum)
    {
        switch(d_schedule) {
        case DYNAMIC:
            return new int[] { d_ix.getAndIncrement(), 1 };
        default:
            return null;
        }
    }
}
