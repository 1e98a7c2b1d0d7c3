package melvotra.util;

import java.util.AbstractCollection;
import java.util.Collection;
import java.util.Iterator;

// Helpful convenience implementation, buffers size computations, handles 'contains'
public abstract class AFilteredCollection<T, BaseT> extends AbstractCollection<T> implements IFilteredCollection<T>{
	/**
	 * The collection is held by reference. The cached size, emptiness and exclusivity are never
	 * reset, so later changes to it are not seen once they are computed.
	 */
	private final Collection<? extends BaseT> d_coll;
	/**
	 * -1 means the size has not been computed yet.
	 */
	private int d_size = -1;
	private Boolean d_cachedEmpty = null;
	private Boolean d_cachedExclusive = null;
	@Override
	public abstract IFilteredIterator<T> iterator();
	protected abstract boolean accept(Object o);
	public AFilteredCollection(Collection<? extends BaseT> coll) {
		d_coll = coll;
	}
	/**
	 * @return the unfiltered underlying Collection. Iteration over this does not
	 *         guarantee an iteration over the items actually in this collection.
	 */
	public Collection<? extends BaseT> getUnfiltered() {
		return d_coll;
	}
	@Override
	public boolean contains(Object o) {
		// accept runs first, so a rejected object never reaches the underlying contains.
		return accept(o) && d_coll.contains(o);
	}
	/**
	 * Definitely computes the exclusivity flag by iterating through all the elements,
	 * unless we've already cached it.
	 */
	@Override
	public boolean isExclusive() {
		if (d_cachedExclusive == null) {
			IFilteredIterator<T> it = iterator();
			// Stops at the first skipped element. Exclusive means the filter rejected no element
			// of the underlying collection.
			while (it.hasNext() && it.getSkippedCount() <= 0) {
				it.next();
			}
			d_cachedExclusive = it.getSkippedCount() == 0;
		}
		return d_cachedExclusive;
	}
	/**
	 * Provided as optimisation - should only be used by someone who has already
	 * iterated over all elements and found there to be numPass of them.
	 *
	 * @param numPass the number of elements contained if exclusive, assuming this
	 *        computation is not cached but is assumed to result in this value
	 */
	@Override
	public boolean isExclusive(int numPass) {
		if (d_cachedExclusive != null) {
			// Exclusive here also needs the underlying size to equal numPass. For example, 5
			// underlying elements with numPass 5 and a cached true gives true.
			return d_cachedExclusive && d_coll.size() == numPass;
		} else {
			return d_coll.size() == numPass && isExclusive();
		}
	}
	/**
	 * Definitely computes the size, unless we've already cached it.
	 */
	@Override
	public int size() {
		// Counts through one full filtered iteration, and only the first call pays for it.
		if (d_size == -1) {
			d_size = 0;
			Iterator<T> it = iterator();
			while (it.hasNext()) {
				d_size++;
				it.next();
			}
		}
		return d_size;
	}
	/**
	 * Definitely computes whether we are empty, unless we've already cached
	 * it or the size.
	 */
	@Override
	public boolean isEmpty() {
		if (d_cachedEmpty == null) {
			// Without a cached size, a single hasNext answers the question, so no full count is
			// needed.
			if (d_size == -1) {
				Iterator<T> it = iterator();
				d_cachedEmpty = !it.hasNext();
			} else {
				d_cachedEmpty = (d_size == 0);
			}
		}
		return d_cachedEmpty;
	}
}
