/*
 * A view of a collection that keeps only the elements its predicate accepts, with no type check of
 * its own. Iteration goes through FilteredIterator2 over the unfiltered collection, while accept
 * and contains test single objects against the same predicate.
 */
package melvotra.util;

import java.util.Collection;
import java.util.function.Predicate;

public class FilteredCollection2<T> extends AFilteredCollection<T, T> {
	//=================================================
	// Instance fields
	//=================================================
	private final Predicate<? super T> d_filter;
	
	//=================================================
	// Constructors
	//=================================================
	public FilteredCollection2(Collection<? extends T> objs, Predicate<? super T> filter) {
		super(objs);
		d_filter = filter;
	}
	
	//=================================================
	// FilteredCollection methods
	//=================================================
	/** Get the predicate this filter currently applies */
	public Predicate<? super T> getFilter() { return d_filter; }

	//=================================================
	// Collection methods
	//=================================================
    @Override
    public FilteredIterator2<T> iterator() {
    	return new FilteredIterator2<>(getUnfiltered().iterator(), d_filter);
	}

	@Override
	protected boolean accept(Object o) {
		try {
			// T is erased, so this cast checks nothing; a ClassCastException comes only from
			// inside the predicate, and such an object is then treated as rejected.
			T tobj = (T)o;
			return d_filter.test(tobj);
		} catch(ClassCastException e) {
			return false;
		}
	}
	
    @Override
    public boolean contains(Object o) {
    	// The underlying collection is asked first, so an object it does not hold returns false
    	// without ever reaching the predicate.
    	return getUnfiltered().contains(o) && d_filter.test((T)o); 
    }
}
