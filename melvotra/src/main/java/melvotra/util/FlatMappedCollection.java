/*
 * A read-only collection view whose elements are, in order, those of the mapper's iterable for
 * each base element. Each call to iterator maps the base afresh.
 */
package melvotra.util;

import java.util.AbstractCollection;
import java.util.Collection;
import java.util.Iterator;
import java.util.function.Function;

public class FlatMappedCollection<T, R> extends AbstractCollection<R> {

	private final Collection<T> d_base;
	private final Function<? super T, ? extends Iterable<? extends R>> d_mapper;
	/**
	 * -1 marks a count not yet taken. The first size call fills it by a full iteration, and it is
	 * kept after that.
	 */
	private int d_size = -1;
	
	public FlatMappedCollection(Collection<T> base, Function<? super T, ? extends Iterable<? extends R>> mapper){
		d_base = base;
		d_mapper = mapper;
	}
	
	@Override
	public Iterator<R> iterator() {
		return new FlatMappedIterator<T, R>(d_base.iterator(), d_mapper);
	}

	@Override
	public synchronized int size() {	
		if(d_size == -1) {
			d_size = 0;
			Iterator<R> it = iterator();
			while(it.hasNext()) {
				d_size++;
				it.next();
			}
		}
		return d_size;
	}

}
