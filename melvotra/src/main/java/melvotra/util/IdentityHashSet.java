/*
 * Stores the set's elements as keys of an IdentityHashMap, so membership compares objects by
 * reference (==) rather than by equals(). Every Set operation delegates either to the map or to
 * its key-set view. The map's values are always null, because add is the only method that puts
 * entries. For example, two distinct String objects with the same text stay as two separate
 * elements.
 */
package melvotra.util;

import java.io.Serializable;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * {@link Set} implementation backed by an {@link java.util.IdentityHashMap}.
 */
public class IdentityHashSet<T> implements Set<T>, Serializable
{
    static final long serialVersionUID = 1;

    private final IdentityHashMap<T,T> d_map;

    public IdentityHashSet()
    {
        d_map = new IdentityHashMap<>();
    }

    public IdentityHashSet(int expectedMaxSize)
    {
        d_map = new IdentityHashMap<>(expectedMaxSize);
    }

    /**
     * Sizes the map to the source collection and adds each element in turn. Only repeats of the
     * very same object collapse into one element. Objects that are equal by equals() but distinct
     * are all kept.
     */
    public IdentityHashSet(Collection<? extends T> set)
    {
        d_map = new IdentityHashMap<>(set.size());
        for (T obj : set)
        {
            add(obj);
        }
    }

    @Override
    public int size()
        { return d_map.size(); }

    @Override
    public boolean isEmpty()
        { return d_map.isEmpty(); }

    @Override
    public boolean contains(Object o)
        { return d_map.containsKey(o); }

    @Override
    public boolean containsAll(Collection<?> c)
    {
        for (Object o : c) { if (!contains(o)) return false; }
        return true;
    }

    @Override
    public Iterator<T> iterator()
        { return d_map.keySet().iterator(); }

    @Override
    public Object[] toArray()
        { return d_map.keySet().toArray(); }

    @Override
    public <T2> T2[] toArray(T2[] array)
        { return d_map.keySet().toArray(array); }

    @Override
    public boolean add(T o)
    {
        // The check must come first because put(o, null) returns null whether or not the key was
        // already present. That return value alone could not tell a new element from an existing
        // one.
        if (d_map.containsKey(o))
            return false;
        d_map.put(o, null);
        return true;
    }

    @Override
    public boolean addAll(Collection<? extends T> c)
    {
        boolean allAdded = true;
        for (T o : c)
        {
            // With &=, the result is true only if every element was newly added. A single element
            // that was already present makes the result false, even though the other elements were
            // still added.
            allAdded &= add(o);
        }
        return allAdded;
    }

    @Override
    public boolean remove(Object o)
        { return d_map.keySet().remove(o); }

    @Override
    public boolean removeAll(Collection<?> c)
        { return d_map.keySet().removeAll(c); }

    @Override
    public boolean retainAll(Collection<?> c)
        { return d_map.keySet().retainAll(c); }

    @Override
    public void clear()
        { d_map.clear(); }

    /**
     * Delegates to the identity map's key-set view, so the hash is derived from the elements'
     * identity hash codes rather than from their hashCode().
     */
    @Override
    public int hashCode()
        { return d_map.keySet().hashCode(); }

    @Override
    public boolean equals(Object obj)
    {
        if (obj == this)
            return true;
        if (!(obj instanceof Set))
            return false;
        // Lets the key-set view do the comparison, so the other set's elements are looked up in
        // this set by reference.
        return d_map.keySet().equals(obj);
    }

    @Override
    public String toString()
        { return d_map.keySet().toString(); }
}
