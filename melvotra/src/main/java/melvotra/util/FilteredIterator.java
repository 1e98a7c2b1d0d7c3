/*
 * An iterator over a base iterator's elements that passes on only instances of the given type that
 * also satisfy the predicate.
 */
package melvotra.util;

import java.util.Iterator;
import java.util.function.Predicate;

/**
 * A type- and value-filtered iterator.
 */
public class FilteredIterator<T> extends AFilteredIterator<T, Object> {
    //=================================================
    // Instance fields
    //=================================================
    private Predicate<? super T> d_filter;
    private final Class<T> d_type;

    //=================================================
    // Constructors
    //=================================================
    public FilteredIterator(Iterator<?> baseIt, Class<T> type) {
		// With acceptAll only the type check remains; over a mix of objects with String.class,
		// just the Strings come through.
		this(baseIt, type, Filters.acceptAll());
    }

    public FilteredIterator(Iterator<?> baseIt, Class<T> type, Predicate<? super T> filter) {
		super(baseIt);
		d_filter = filter;
		d_type = type;
    }

	@Override
	protected boolean accept(Object o) {
		// isInstance is tested first so the cast never throws; null fails isInstance and is
		// skipped.
		return d_type.isInstance(o) && d_filter.test(d_type.cast(o));
	}
}
