/*
 * Walks the elements of the mapper's iterable for each base element, in order. The mapper is
 * applied lazily, only when the current inner iterator runs out. d_flatIterator always holds an
 * inner iterator with elements left, or an empty one once the base is used up, so hasNext only
 * needs to ask it.
 */
package melvotra.util;

import java.util.Collections;
import java.util.Iterator;
import java.util.function.Function;

public class FlatMappedIterator<T, R> implements Iterator<R>{

	private final Iterator<T> d_base;
	private final Function<? super T, ? extends Iterable<? extends R>> d_mapper;
	private Iterator<? extends R> d_flatIterator;
	
	public FlatMappedIterator(Iterator<T> base, Function<? super T, ? extends Iterable<? extends R>> mapper){
		d_base = base;
		d_mapper = mapper;
		d_flatIterator = null;
	}

	private void initIterator() {
		// Null only before the first call. After that, findNextIterator never returns null.
		if(d_flatIterator == null) d_flatIterator = findNextIterator();
	}
	
	@Override
	public boolean hasNext() {
		initIterator();
		return d_flatIterator.hasNext();
	}

	@Override
	public R next() {
		initIterator();
		R next = d_flatIterator.next();
		// Moving on now, rather than in hasNext, keeps d_flatIterator pointing at elements left.
		// Base elements whose iterables are empty are skipped here.
		if(!d_flatIterator.hasNext()) d_flatIterator = findNextIterator();
		return next;
	}
	
	private Iterator<? extends R> findNextIterator(){
		while(d_base.hasNext()) {
			Iterator<? extends R> it = d_mapper.apply(d_base.next()).iterator();
			if(it.hasNext()) return it;
		}
		// Once the base is used up, an empty iterator is returned: hasNext reports false and next
		// throws NoSuchElementException.
		return Collections.<R>emptyIterator();
	}
	
	

}
