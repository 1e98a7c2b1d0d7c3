/*
 * An iterator over a base iterator's elements that passes on those the predicate accepts, with no
 * type check.
 */
package melvotra.util;

import java.util.Iterator;
import java.util.function.Predicate;

/**
 * A value-filtered iterator.
 */
public class FilteredIterator2<T> extends AFilteredIterator<T, T> {
	//=================================================
	// Instance fields
	//=================================================
	private Predicate<? super T> d_filter;

	//=================================================
	// Constructors
	//=================================================
	public FilteredIterator2(Iterator<? extends T> baseIt, Predicate<? super T> filter) {
		super(baseIt);
		d_filter = filter;
	}

	@Override
	protected boolean accept(T o) {
		// Null elements reach the predicate unchanged, so it alone decides whether they pass.
		return d_filter.test(o);
	}
}
