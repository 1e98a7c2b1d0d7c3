package melvotra.util.Queue;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * A double-ended queue of objects, optionally bounded in size.
 * 
 * @see melvotra.util.Queue.QImpl
 */
public interface Queue
{
    public void setMaxSize(int maxSize);

    public int getMaxSize();

    public Object firstElement() throws NoSuchElementException;

    public Object lastElement() throws NoSuchElementException;

    public void insertFirst(Object elem);

    public void insertLast(Object elem);

    public Object removeFirst() throws NoSuchElementException;

    public Object removeLast() throws NoSuchElementException;

    public int size();

    /**
     * Return an Enumeration of the elements, first to last.
     */
    public Enumeration elements();

    public void clear();
}
