package melvotra.util.Queue;

import java.util.Hashtable;

/*
 * Queue that holds each element at most once: inserting an element that
 * is already present removes the existing entry first.
 */
public class UniqQImpl extends QImpl implements UniqueQueue 
{
    protected Hashtable hash_table;
    
    public UniqQImpl()
    {
        super();
        hash_table = new Hashtable();
    }
    
    public UniqQImpl(int maxSize)
    {
        super(maxSize);
        hash_table = new Hashtable();
    }

    /**
     * Insert a new object to the front of the Q.
     */
    public synchronized void insertFirst(Object elem)
    {
        removeElement(elem);
        super.insertFirst(elem);
    }

    /**
     * Insert a new object to the end of the Q.
     */
    public synchronized void insertLast(Object elem)
    {
        removeElement(elem);
        super.insertLast(elem);
    }

    /**
     * Remove the first object from the Q.
     */
    public synchronized Object removeFirst()
    {
        if (head_node==null)
        {
            return null;
        }
        
        hash_table.remove(head_node);
        return super.removeFirst();
    }

    /**
     * Remove the last object from the Q.
     */
    public synchronized Object removeLast()
    {
        if (tail_node==null)
        {
            return null;
        }
        
        hash_table.remove(tail_node);
        return super.removeLast();
    }

    /**
     * Return the number of elements in the Q.
     */
    public synchronized int size()
    {
        return num_elem;
    }    
    
    /**
     * Return a copy of this object.
     */
    public synchronized Object clone()
    {
        UniqQImpl result = new UniqQImpl();
        
        int len = num_elem;
        QNodeImpl cur_node = head_node;
        for (int indx = 0; indx < len; indx++)
        {
            result.insertLast(cur_node.elem);
            cur_node = cur_node.next;
        }
        
        return result;
    }
    
    /**
     * Clear the Q. 
     */
    public void clear()
    {
        hash_table.clear();
        super.clear();
    }

    /**
     * Remove an element from the Q. Return true if the element 
     * was found, false otherwise.
     */
    public synchronized boolean removeElement(Object element)
    {
        QNodeImpl mynode = (QNodeImpl) hash_table.get(element);
        if (mynode == null)
        {
            // it may still be there if an equivalent object was inserted
            if ( (mynode = getEquivalentNode(element)) == null)
            {
                return false;
            }
        }
        
        hash_table.remove(element);

        boolean bRemove = true;
        if (mynode == head_node)
        {
            head_node = mynode.next;
            if (head_node != null)
                head_node.prev = null;
            bRemove = false;
        }
        if (mynode == tail_node)
        {
            tail_node = mynode.prev;
            if (tail_node != null)
                tail_node.next = null;
            bRemove = false;
        }
        
        if (bRemove)
            mynode.remove();
        
        num_elem--;
        
        return true;
    }

    /*
     * Searches through the queue calling .equals on all elements
     * looking for the passed object.
     */
    private QNodeImpl getEquivalentNode(Object obj)
    {
        if (head_node == null)
            return null;
        
        QNodeImpl cur = head_node;
        for (int i=0; i<num_elem; i++)
        {
            if ( cur.elem.equals(obj) )
                return cur;
            else
                cur = cur.next;
        }
        
        return null;
    }
}
