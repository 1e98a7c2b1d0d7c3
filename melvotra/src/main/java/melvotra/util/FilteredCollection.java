package melvotra.util;

import java.util.Collection;
import java.util.function.Predicate;

/**
 * A type- and predicate-filtered view of a collection. It holds only the objects
 * of the given type that pass the predicate, which saves writing a lot of
 * "if(obj is type)" statements all over the place.
 */
public class FilteredCollection<T> extends AFilteredCollection<T, Object> {
	//=================================================
	// Instance fields
	//=================================================
	private final Class<T> d_type;
	private final Predicate<? super T> d_filter;
	
	//=================================================
	// Constructors
	//=================================================
	public FilteredCollection(Collection<?> objs, Class<T> type) {
		// With no predicate given, only the type test decides.
		this(objs, type, Filters.acceptAll());
	}
	
	public FilteredCollection(Collection<?> objs, Class<T> type, Predicate<? super T> filter) {
		super(objs);
		d_filter = filter;
		d_type = type;
	}
	
	//=================================================
	// FilteredCollection methods
	//=================================================
	
	/** Get the {@link Class type} this filter accepts */
	public Class<T> getType() { return d_type; }
	
	/** Get the predicate this filter currently applies */
	public Predicate<? super T> getFilter() { return d_filter; }
	
	//=================================================
	// Collection methods
	//=================================================
    @Override
    public FilteredIterator<T> iterator() {
    	// The iterator applies the same type and predicate test as accept, so iteration and accept
    	// give the same elements.
    	return new FilteredIterator<>(getUnfiltered().iterator(), d_type, d_filter);
	}

	@Override
	protected boolean accept(Object o) {
		// The type is tested first, so the predicate only sees objects of that type. Null elements
		// are never accepted, because isInstance(null) is false.
		return d_type.isInstance(o) && d_filter.test(d_type.cast(o));
	}

}
