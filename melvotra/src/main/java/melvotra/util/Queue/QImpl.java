package melvotra.util.Queue;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * An implementation of a Queue. Provides synchronized insert/remove
 * element functionality.
 * 
 * @see melvotra.util.Queue.Queue 
 */
public class QImpl implements Queue 
{
    /**
     * head_node and tail_node are both null exactly when num_elem is 0; every method relies on
     * that pairing.
     */
    protected int num_elem = 0;
    protected QNodeImpl head_node;
    protected QNodeImpl tail_node;

    private int max_size;
    
    public QImpl()
    {
        // Integer.MAX_VALUE as max means num_elem can never exceed it, so inserts never evict.
        this(Integer.MAX_VALUE);
    }
    
    /**
     * Specify the maximum size of the Queue. If inserting an item causes the queue size
     * to exceed its specified max, items are removed from the queue until the size of 
     * the queue is equal to its max size. Items may be removed from the queue through
     * any of the removeXXX methods.
     */
    public QImpl(int maxSize)
    {
        max_size = maxSize;
        head_node = null;
        tail_node = null;
    }
    
    /**
     * Set the max size of the queue 
     */
    public void setMaxSize(int maxSize)
    {
        // Lowering the max does not trim the queue now; it shrinks only on the next insert.
        max_size = maxSize;
    }
    
    /**
     * Return the max size of the queue
     */
    public int getMaxSize()
    {
        return max_size;
    }

    /**
     * Returns the Queue contents as a String.
     * @see java.lang.Object#toString()
     */
    public String toString()
    {
        StringBuffer buf = new StringBuffer();
        buf.append("----"+num_elem+" elements in Queue-----\n");
        System.out.println("----"+num_elem+" elements in Queue-----\n");
        
        // elements() copies the contents under the queue lock, so the listing is a snapshot even
        // if the queue changes while it is built.
        Enumeration e = elements();
        int i=0;
        while(e.hasMoreElements())
        {
            buf.append( i++ + ": " + e.nextElement() + "\n" );
        }
        buf.append("--------End of Queue-------\n");
        
        return(buf.toString());
    }
    
    public synchronized Object lastElement() throws NoSuchElementException
    {
        if (tail_node==null)
            throw new NoSuchElementException();
        return tail_node.elem;
    }
    
    public synchronized Object firstElement() throws NoSuchElementException
    {
        if (head_node==null)
            throw new NoSuchElementException();
        return head_node.elem;
    }
    
    /**
     * Insert a new object to the front of the Q.
     */
    public synchronized void insertFirst(Object elem)
    {
        // no elements in queue
        if (head_node==null)
        {
            head_node = tail_node = new QNodeImpl(elem);
        }
        // some elements in queue
        else
        {
            QNodeImpl temp = new QNodeImpl(elem, null, head_node);
            // The new node already points forward to the old head; linking the old head back keeps
            // the chain walkable from both ends.
            head_node.prev = temp;
            head_node = temp;
        }
        num_elem++;
        
        // remove last while we're over max
        while (num_elem > max_size)
            removeLast();
    }
    
    /**
     * Insert a new object to the end of the Q.
     */
    public synchronized void insertLast(Object elem)
    {
        // no elements in queue
        if (head_node==null)
        {
            head_node = tail_node = new QNodeImpl(elem);
        }
        else
        {
            QNodeImpl temp = new QNodeImpl(elem, tail_node, null);
            tail_node.next = temp;
            tail_node = temp;
        }
        num_elem++;

        // remove first while we're over max
        while (num_elem > max_size)
            removeFirst();
    }
    
    /**
     * Remove the first object from the Queue.
     */
    public synchronized Object removeFirst() throws NoSuchElementException
    {
        if (head_node==null)
        {
            throw new NoSuchElementException();
        }

        Object result = head_node.elem;
        num_elem--;
        // one element in queue
        if (head_node == tail_node)
        {
            tail_node = null;
            head_node = null;
        }
        else
        {
            QNodeImpl newhead = head_node.next;
            // The new head must have no back link, or removeLast could walk onto the removed node.
            newhead.prev = null;
            head_node = newhead;
        }
        
        return result;
    }
    
    /**
     * Remove the last object from the Queue.
     */
    public synchronized Object removeLast() throws NoSuchElementException
    {
        if (head_node==null)
        {
            throw new NoSuchElementException();
        }

        Object result = tail_node.elem;
        num_elem--;
        // one element in queue
        if (head_node == tail_node)
        {
            tail_node = null;
            head_node = null;
        }
        else
        {
            QNodeImpl newtail= tail_node.prev;
            newtail.next = null;
            tail_node = newtail;
        }
        
        return result;
    }
    
    /**
     * Return the number of elements in the Q.
     */
    public synchronized int size()
    {
        return num_elem;
    }

    /**
     * Return an Enumeration of the elements in the Q. 
     */
    public synchronized Enumeration elements()
    {
        // The walk trusts num_elem to match the length of the node chain.
        int len = num_elem;
        FixEnumImpl the_enum = new FixEnumImpl(len);
        QNodeImpl cur_node = head_node;
        for (int indx = 0; indx < len; indx++)
        {
            the_enum.addMember(cur_node.elem);
            cur_node = cur_node.next;
        }
        
        return the_enum;
    }
    
    /**
     * Clear the Q. 
     */
    public void clear()
    {
        num_elem = 0;
        head_node = null;
        tail_node = null;
    }

    /**
     * Return a copy of this object.
     */
    public synchronized Object clone()
    {
        // The copy is unbounded and does not take this queue's max size. It holds the same element
        // references.
        QImpl result = new QImpl();
        
        int len = num_elem;
        QNodeImpl cur_node = head_node;
        for (int indx = 0; indx < len; indx++)
        {
            result.insertLast(cur_node.elem);
            cur_node = cur_node.next;
        }
        
        return result;
    }
}
