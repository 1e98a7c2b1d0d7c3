/*
 * Doubly linked node holding one element; QImpl and UniqQImpl chain these into queues, and the two
 * instance methods splice a node out of or into a chain.
 */
package melvotra.util.Queue;

/**
 * An implementation of a Queue Node.
 */
public class QNodeImpl
{
    public Object elem;
    public QNodeImpl prev;
    public QNodeImpl next;
    
    public QNodeImpl(Object content)
    {
        this.elem = content;
        this.prev = null;
        this.next = null;
    }
    
    public QNodeImpl(Object content, QNodeImpl p, QNodeImpl n)
    {
        this.elem = content;
        this.prev = p;
        this.next = n;
    }
	
    /**
     * Needs non-null prev and next; UniqQImpl calls it only for interior nodes and relinks the
     * head and tail itself.
     */
    public void remove()
    {
        next.prev = prev;
        prev.next = next;
        next = null;
        prev = null;
    }
	
    public void insert(QNodeImpl prevnode, QNodeImpl nextnode)
    {    
        nextnode.prev = this;
        prevnode.next = this;
        prev = prevnode;
        next = nextnode;
    }  
}
