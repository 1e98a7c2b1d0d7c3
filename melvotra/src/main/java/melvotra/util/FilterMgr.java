package melvotra.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Keeps object filters by class. An object is filtered by the filter registered for its class,
 * or else for the nearest superclass or interface that has one.
 */
public class FilterMgr {
	//=================================================
	// Instance fields
	//=================================================
	private final Events d_events;

	/** Registered filters by class */
	private final Map<Class, Predicate> d_filters = new HashMap<>();
	
	/** Caches the filters by class (lazily calculated) */
    private final Map<Class, Predicate> d_cachedFilters = new HashMap<>();
	
	//=================================================
	// Constructors
	//=================================================
	public FilterMgr(Events evts) {
		d_events = evts;
	}
	
	//=================================================
	// FilterMgr methods
	//=================================================
	protected void changed(Class type) {
		// A change for one class can change the nearest filter found for its subclasses and
		// implementors, so the whole cache is cleared, not just this entry.
		d_cachedFilters.clear();
		if(d_events != null)
			d_events.changed(this, type);
	}
	
	/** Register a filter; filters registered for the same class are combined */
	public <T> void registerFilter(Class<T> clazz, Predicate<? extends T> filter) {
		assert filter != null : "Filter must not be null. To remove a filter, use the method, removeFilter.";
		
		// A reject-all filter replaces whatever is registered for the class. Combining it with
		// others by AND could never accept anything.
		if(Filters.alwaysFalse(filter)) {
			Predicate old = d_filters.put(clazz, (Predicate<Object>)filter);
			if(!filter.equals(old)) {
				changed(clazz);
				return;
			}
		}
		
		Predicate oldFilter = d_filters.get(clazz);
		// Filters for one class are combined by AND. A filter equal to one already in the
		// composite is not added again, and no event fires.
		if(oldFilter instanceof CompositeFilter) {
			if(((CompositeFilter<Object>)oldFilter).add((Predicate<Object>)filter))
				changed(clazz);
		} else if(oldFilter != null && !filter.equals(oldFilter)) {
			CompositeFilter<Object> newFilter = new CompositeFilter<Object>((Predicate) oldFilter, (Predicate) filter);
			d_filters.put(clazz, newFilter);
			changed(clazz);
		} else {
			d_filters.put(clazz, (Predicate<Object>)filter);
			changed(clazz);
		}
	}

	/** Indicate objects of the given type should not be shown or otherwise processed */
	public <T> void filterAllOfType(Class<T> type) {
		registerFilter(type, Filters.rejectAll(type));
	}

	/** Remove a filter */
	public <T> void removeFilter(Class<T> clazz, Predicate<T> filter) {
        Predicate<T> existing = d_filters.get(clazz);
        if(existing instanceof CompositeFilter) {
        	CompositeFilter<T> cf = (CompositeFilter<T>)existing;
        	if(cf.remove(filter)) {
        		// With one filter left, it is stored on its own instead of as a composite of one.
        		if(cf.d_filters.size() == 1) {
        			d_filters.put(clazz, cf.d_filters.get(0));
            	}
	        	changed(clazz);
        	}
        } else {
        	if(filter.equals(existing)) {
	        	d_filters.remove(clazz);
	        	changed(clazz);
        	}
        }
	}
	
	/** Return if all objects of the given type should be filtered */
	public boolean isFilteringAllOf(Class type) {
		Predicate filter = getFilter(type);
		return Filters.alwaysFalse(filter);
	}

	/** Returns {@code true} if the object is rejected by the filter for its class */
	public boolean filter(Object obj) {
		// obj must not be null. If no filter is found for its class or any supertype, the object
		// is kept.
		Predicate filter = getFilter(obj.getClass());
		if(filter == null)
			return false;
		else
			return !filter.test(obj);
	}

	/** Removes all filters */
	public void reset() {
		d_filters.clear();
		d_cachedFilters.clear();
		if(d_events != null)
			d_events.changed(this);
	}
	
	private Predicate getFilter(Class clazz) {
		// containsKey rather than a null check, so a class with no filter is cached as null and
		// not searched again.
		if(d_cachedFilters.containsKey(clazz)) {
			return d_cachedFilters.get(clazz);
		} else {
			Predicate filter = calculateFilter(clazz);
			d_cachedFilters.put(clazz, filter);
			return filter;
		}
	}

	/** 
	 * Finds the filter registered for the class, or else for its superclasses,
	 * or else for its interfaces. Returns null if there is none.
	 */
	private Predicate calculateFilter(Class clazz) {
		// Search order is the class itself, then its superclass chain, then its own interfaces in
		// declaration order. The first hit wins, so a superclass filter hides any interface
		// filter.
		Predicate filter = d_filters.get(clazz);
		if(filter != null)
			return filter;
		
		Class superClass = clazz.getSuperclass();
		if(superClass != null) {
			filter = calculateFilter(superClass);
			if(filter != null)
				return filter;
		}
		
		for(Class iface : clazz.getInterfaces()) {
			filter = calculateFilter(iface);
			if(filter != null) {
				return filter;
			}
		}
		
		return null;
	}

	//=================================================
	// Inner classes
	//=================================================
	private static class CompositeFilter<T> implements Predicate<T> {
    	private final List<Predicate<T>> d_filters;

    	public CompositeFilter(Predicate<T>... filters) {
    		d_filters = new ArrayList<>(Arrays.asList(filters));
    	}

		public boolean add(Predicate<T> filter) {
			// Uses equals, so a filter equal to one already held is rejected as a duplicate.
			int ix = d_filters.indexOf(filter);
			if(ix < 0) {
				d_filters.add(filter);
				return true;
			} else
				return false;
		}

		public boolean remove(Predicate<T> filter) {
			return d_filters.remove(filter);
		}

		@Override
		public boolean test(T t) {
			// Stops at the first rejecting filter; an empty list accepts everything.
			for(Predicate<T> filter : d_filters) {
				if(!filter.test(t))
					return false;
			}
			return true;
		}
    }
}
