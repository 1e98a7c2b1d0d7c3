package melvotra.util;

import java.util.Iterator;
import java.util.function.Function;

/**
 * An {@link Iterator} that dynamically uses a {@link Function} to transform
 * the backing collection by lazy evaluation (i.e. by only transforming values
 * as they are accessed).  The {@code remove} method is delegated to the
 * backing iterator.
 */
public class MappedIterator<InT,OutT> implements Iterator<OutT>
{
    private final Iterator<InT> d_iterator;
    private final Function<InT,OutT> d_transformer;

    public MappedIterator(Iterator<InT> iterator, Function<InT,OutT> transformer)
    {
        d_iterator = iterator;
        d_transformer = transformer;
    }

    @Override
    public boolean hasNext()
        { return d_iterator.hasNext(); }

    /**
     * The transformer runs on every call with no caching, so a repeated pass transforms each
     * element again.
     */
    @Override
    public OutT next()
        { return d_transformer.apply(d_iterator.next()); }

    /**
     * Removes the backing element behind the last value returned.
     */
    @Override
    public void remove()
        { d_iterator.remove(); }
}
