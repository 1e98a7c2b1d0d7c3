/*
 * Walks several iterables one after another, moving to the next non-empty one whenever the current
 * iterator runs out.
 */
package melvotra.util;

import java.util.Arrays;
import java.util.Iterator;

public class CompositeIterator<E> implements Iterator<E> {
	private Iterator<? extends Iterable<? extends E>> d_collIt;
	private Iterator<? extends E> d_currIt;
	private Iterator<? extends E> d_lastIt;

	public CompositeIterator(Iterable<? extends E>... collections) {
		this(Arrays.asList(collections));
	}

	public CompositeIterator(Iterable<? extends Iterable<? extends E>> collections) {
		d_collIt = collections.iterator();
		d_currIt = null;
	}

	/**
	 * Leaves d_currIt null only when every remaining iterable is empty.
	 */
	protected void update() {
		if (d_currIt != null && d_currIt.hasNext()) return;

		d_currIt = null;
		while (d_collIt.hasNext()) {
			Iterator<? extends E> it = d_collIt.next().iterator();
			if (it.hasNext()) {
				d_currIt = it;
				break;
			}
		}
	}

	@Override
	public boolean hasNext() {
		update();
		return d_currIt != null;
	}

	@Override
	public E next() {
		update();
		d_lastIt = d_currIt;
		// At the end this returns null rather than throwing.
		return d_currIt == null ? null : d_currIt.next();
	}

	@Override
	public void remove() {
		// Removal goes to the iterator that gave the last element, even if update has since moved
		// on.
		if (d_lastIt != null) d_lastIt.remove();
	}
};
