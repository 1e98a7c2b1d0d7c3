/*
 * Stores the set's members in an ArrayList and finds them by a linear scan that asks the IHasher
 * whether two objects are equal, so add, remove and contains each take time proportional to the
 * size. add calls contains first, which keeps the list free of duplicates under the hasher.
 * Iteration, toArray and size read the list directly, in insertion order. equals and hashCode also
 * go through the hasher, and deserialization swaps hashers of two exact classes for their shared
 * INSTANCE fields.
 */
package melvotra.util;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Simple implementation of a {@link java.util.Set} by keeping their objects
 * in a list and traversing it for all operations (add, remove, contains).
 * Element equality and hashing are delegated to an {@link IHasher}.
 */
public class ListSet<T> extends AbstractSet<T> implements Serializable
{
    private static final long serialVersionUID = 1;

    /**
     * Not final because readObject may replace it; every constructor assigns it before calling
     * addAll, since add depends on it.
     */
    private IHasher<T> d_hasher;
    private final List<T> d_elements;

    public ListSet()
        { this(JavaHasher.INSTANCE); }

    public ListSet(int initCapacity)
        { this(initCapacity, JavaHasher.INSTANCE); }

    public ListSet(T ... objs)
        { this(JavaHasher.INSTANCE, objs); }

    public ListSet(Collection<? extends T> objs)
        { this(JavaHasher.INSTANCE, objs); }

    public ListSet(IHasher<T> hasher)
    {
        d_elements = new ArrayList<>();
        d_hasher = hasher;
    }

    public ListSet(int initCapacity, IHasher<T> hasher)
    {
        d_elements = new ArrayList<>(initCapacity);
        d_hasher = hasher;
    }

    public ListSet(IHasher<T> hasher, T ... objs)
    {
        d_elements = new ArrayList<>(objs.length);
        d_hasher = hasher;
        // addAll goes through add, so hasher-equal arguments are kept once; three arguments of
        // which two are equal give a size of 2.
        addAll(Arrays.asList(objs));
    }

    public ListSet(IHasher<T> hasher, Collection<? extends T> objs)
    {
        d_elements = new ArrayList<T>(objs.size());
        d_hasher = hasher;
        addAll(objs);
    }

    private void readObject(ObjectInputStream s) throws IOException, ClassNotFoundException
    {
        // Restore canonical hasher instances
        s.defaultReadObject();
        // getClass().equals matches the exact class only, so a subclass instance is kept as it was
        // read.
        if (d_hasher.getClass().equals(IdentityHasher.class))
            d_hasher = IdentityHasher.INSTANCE;
        else
        if (d_hasher.getClass().equals(JavaHasher.class))
            d_hasher = JavaHasher.INSTANCE;
    }

    @Override
    public boolean equals(Object o)
    {
        // This implementation is largely the same as AbstractSet.equals,
        // but with logic concerning what "contains" means replaced to use
        // the hasher

        if (o == this) {
            return true;
        }

        if (!(o instanceof Set)) {
            return false;
        }

        final Set otherSet = (Set) o;
        // With equal sizes, the loop only checks that each element here has a hasher-equal match
        // in otherSet, using up to size times size comparisons.
        if (this.size() != otherSet.size())
            return false;

        for (T obj : d_elements)
        {
            boolean found = false;
            for (Object otherObj : otherSet)
            {
                // The hasher receives this set's element first and the other set's element second.
                if (d_hasher.equal(obj, otherObj))
                {
                    found = true;
                    break;
                }
            }
            if (!found)
                return false;
        }

        return true;
    }

    @Override
    public int hashCode()
    {
        int hash = 0;
        for (T obj : d_elements)
        {
            // Summing makes the result independent of element order; int overflow wraps around
            // without error.
            hash += d_hasher.hash(obj);
        }
        return hash;
    }

    @Override
    public boolean add(T o)
    {
        // When an equal element already exists, the list is left unchanged and the earlier element
        // stays.
        if (!contains(o))
            return d_elements.add(o);
        return false;
    }

    @Override
    public boolean remove(Object o)
    {
        for (int i = 0; i < d_elements.size(); i++)
        {
            final T obj = d_elements.get(i);
            if (d_hasher.equal(obj, o))
            {
                // Only the first match is removed, and add keeps a second one from existing.
                d_elements.remove(i);
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean contains(Object o)
    {
        for (T obj : d_elements)
        {
            if (d_hasher.equal(obj, o))
                return true;
        }
        return false;
    }

    @Override
    public void clear()
        { d_elements.clear(); }

    @Override
    public Object[] toArray()
        { return d_elements.toArray(); }

    @Override
    public <T2> T2[] toArray(T2[] a)
        { return d_elements.toArray(a); }

    @Override
    public Iterator<T> iterator()
        { return d_elements.iterator(); }

    @Override
    public int size()
        { return d_elements.size(); }
}
