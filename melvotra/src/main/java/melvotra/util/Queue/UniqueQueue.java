package melvotra.util.Queue;

/**
 * A Queue holding each element at most once.
 */
public interface UniqueQueue extends Queue
{
    /**
     * Remove an element from the Q. Return true if the element 
     * was found, false otherwise.
     */
    public boolean removeElement(Object element);
}
