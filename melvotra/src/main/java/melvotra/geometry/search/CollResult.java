package melvotra.geometry.search;

import java.util.ArrayList;
import java.util.Collection;
import java.util.function.Predicate;

import melvotra.util.Filters;

/**
 * A search result that appends results to a Collection. It may optionally 
 * filter results by a type parameter and a predicate. 
 * 
 * 
 * @param <ResT> common super class of returned results 
 * @param <CollT> type of objects saved to the collection
 */
public class CollResult<ResT, CollT extends ResT> implements IResult<ResT> {
    public final Class<CollT> type;
    public final Predicate<? super CollT> filter;
    public final Collection<CollT> coll;
    
    public CollResult() {
        this(new ArrayList());
    }
    
    public CollResult(Class<CollT> type) {
        this(new ArrayList(), type);
    }
    
    public CollResult(Class<CollT> type, Predicate<? super CollT> filter) {
        this(new ArrayList(), type, filter);
    }
    
    public CollResult(Collection<CollT> coll) { 
        this(coll, null);
    }
    
    public CollResult(Collection<CollT> coll, Class<CollT> type) { 
        this(coll, type, Filters.acceptAll());
    }
    
    public CollResult(Collection<CollT> coll, Class<CollT> type, Predicate<? super CollT> filter) { 
        this.coll = coll; this.type = type; this.filter = filter;
    }
 
    @Override public void mark(ResT obj, Containment ctmt) {
        // && binds tighter than ||, so a null type accepts every object without calling the
        // filter; this is why the collection-only constructor can leave filter null.
        if (type == null || type.isInstance(obj) && filter.test((CollT)obj)) {
            // The cast is unchecked; it is only verified when type is non-null.
            coll.add((CollT)obj);
        }
    }
}
