/*
 * Presents each element of a backing collection through a transformer, which is applied again on
 * every iteration. size, isEmpty and clear go straight to the backing collection. With an inverse
 * transformer, add, remove and contains map their argument back and act on the backing collection.
 * Without one, they fall back to AbstractCollection. Its add throws UnsupportedOperationException,
 * while contains and remove scan the transformed elements, and remove deletes through
 * MappedIterator from the backing iterator.
 */
package melvotra.util;

import java.util.AbstractCollection;
import java.util.Collection;
import java.util.Iterator;
import java.util.Set;
import java.util.function.Function;

/**
 * A {@link Collection} that dynamically uses a {@link Function} to transform
 * the backing collection lazily (i.e. by only transforming values as they are
 * accessed).  Optionally, if {@code invTransformer} is non-null, then updates
 * are reflected in the backing collection.
 */
public class MappedCollection<InT,OutT> extends AbstractCollection<OutT> implements Set<OutT>
{
    private final Collection<InT> d_collection;
    private final Function<InT,OutT> d_transformer;
    private final Function<OutT,InT> d_invTransformer;
    /**
     * OutT is erased at runtime, so this Class object is what lets remove and contains check an
     * argument's type before casting it.
     */
    private final Class<OutT> d_transformedType;

    public MappedCollection(Collection<InT> collection, Function<InT,OutT> transformer)
        { this(collection, transformer, null, null); }

    public MappedCollection(Collection<InT> collection, Function<InT,OutT> transformer, Function<OutT,InT> invTransformer, Class<OutT> transformedType)
    {
        d_collection = collection;
        d_transformer = transformer;
        d_invTransformer = invTransformer;
        d_transformedType = transformedType;
        // Requires a type whenever an inverse transformer is given.
        assert d_invTransformer == null || d_transformedType != null;
    }

    @Override
    public Iterator<OutT> iterator()
        { return new MappedIterator<>(d_collection.iterator(), d_transformer); }

    @Override
    public boolean add(OutT e)
    {
        if (d_invTransformer != null)
            return d_collection.add(d_invTransformer.apply(e));
        // AbstractCollection.add throws UnsupportedOperationException, so this view is read-only
        // when there is no inverse.
        return super.add(e);
    }

    @Override
    public boolean remove(Object o)
    {
        if (d_invTransformer != null)
        {
            // null is passed to the backing collection as it is, without applying the inverse.
            if (o == null)
                return d_collection.remove(null);
            else if (d_transformedType.isInstance(o))
                return d_collection.remove(d_invTransformer.apply((OutT) o));
            else
                return false;
        }
        // Scans the transformed elements with equals(). On a match it removes through the
        // iterator, which deletes the element from the backing collection.
        return super.remove(o);
    }

    @Override
    public boolean contains(Object o)
    {
        if (d_invTransformer != null)
        {
            if (o == null)
                return d_collection.contains(null);
            else if (d_transformedType.isInstance(o))
                return d_collection.contains(d_invTransformer.apply((OutT) o));
            else
                return false;
        }
        // Applies the transformer to each backing element in turn until one matches.
        return super.contains(o);
    }

    @Override
    public boolean isEmpty()
        { return d_collection.isEmpty(); }

    @Override
    public int size()
        { return d_collection.size(); }

    @Override
    public void clear()
    {
        // Empties the backing collection itself, not just this view.
        d_collection.clear();
    }
}
