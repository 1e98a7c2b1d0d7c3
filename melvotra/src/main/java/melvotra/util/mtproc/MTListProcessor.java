/*
 * Binds one list to an MTProcessor so an IProc can be run over it repeatedly without passing the
 * list each time; setList must come before process, since process hands the stored list straight
 * to MTProcessor.
 */
package melvotra.util.mtproc;

import java.util.List;
import java.util.concurrent.ExecutionException;

/**
 * Wrapper class for MTProcessor for processing List objects.
 */
public class MTListProcessor<T> extends MTProcessor
{
    private List<? extends T> d_list;
    
    public MTListProcessor(int maxNumThreads, Schedule defSchedule, MTListProcessorPool mtlpPool)
    {
        super(maxNumThreads, defSchedule, mtlpPool);
    }
    
    public void setList(List<? extends T> list)
    {
        d_list = list;
    }
    
    public List<? extends T> getList()
    {
        return d_list;
    }
    
    public void process(IProc<T> proc) throws ExecutionException
    {
        process(proc, getDefaultSchedule());
    }
    
    public void process(IProc<T> proc, Schedule schedule) throws ExecutionException
    {
        super.process(d_list, proc, schedule);
    }
}
