package melvotra.util;

import java.util.Iterator;

// Helpful implementation that handles buffering; removal is not supported.
public abstract class AFilteredIterator<T, BaseT> implements IFilteredIterator<T> {
	/**
	 * Private sentinel identities, so no element of the underlying iterator can be mistaken for a
	 * state marker.
	 */
	private static final Object CURR_END = new Object();
	private static final Object CURR_UNDETERMINED = new Object();
	private final Iterator<? extends BaseT> d_it;
	private int d_skippedCount = 0;
	/**
	 * If d_curr == CURR_UNDETERMINED -> the next element to return has not been determined
	 * If d_curr == CURR_END -> the next element to return will be declared as the end
	 * If d_curr != CURR_END or CURR_UNDETERMINED -> d_curr is the next element to return
	 */
	private Object d_curr;
	public AFilteredIterator(Iterator<? extends BaseT> it) {
		d_it = it;
		d_curr = CURR_UNDETERMINED;
	}
	@Override
	public int getSkippedCount() {
		return d_skippedCount;
	}
	/**
	 * @return CURR_END to indicate that the next element will be declared as the
	 *         end, otherwise the next element such that accept returns true
	 */
	protected Object curr() {
		// Pulls underlying elements lazily until one is accepted. getSkippedCount only reflects
		// the elements pulled so far, so hasNext alone may raise it.
		if (d_curr == CURR_UNDETERMINED) {
			while (d_it.hasNext()) {
				BaseT o = d_it.next();
				if (accept(o)) {
					d_curr = o;
					return d_curr;
				} else {
					d_skippedCount++;
				}
			}
			d_curr = CURR_END;
		}
		return d_curr;
	}
	@Override
	public boolean hasNext() {
		return curr() != CURR_END;
	}
	/**
	 * Returns null once the end has been reached.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public T next() {
		Object curr = curr();
		// Once at the end, the state stays at CURR_END, so repeated calls keep returning null
		// without touching the underlying iterator.
		if (d_curr != CURR_END) {
			d_curr = CURR_UNDETERMINED;
		}
		// The end is signalled by null rather than NoSuchElementException. An accepted null
		// element cannot be told apart from the end.
		return (T)(curr != CURR_END ? curr : null);
	}
	/**
	 * Removal is not supported unless the remove method is overridden.
	 */
	@Override
	public void remove() {
		throw new UnsupportedOperationException();
	}
	protected abstract boolean accept(BaseT t);
}
