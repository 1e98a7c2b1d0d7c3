/*
 * Presents a backing List as a live list of another element type, so nothing is cached and changes
 * to the backing list show at once. Get and index removal map each element through the forward
 * function on every call, and size, emptiness and clear pass straight to the backing list. Adding,
 * and lookups by value, use the inverse function when there is one. Without it they fall back to
 * AbstractList, whose add throws UnsupportedOperationException.
 */
package melvotra.util;

import java.util.AbstractList;
import java.util.Iterator;
import java.util.List;
import java.util.function.Function;

public class MappedList<InT, OutT> extends AbstractList<OutT> {
	private final List<InT> d_collection;
	private final Function<InT, OutT> d_transformer;
	private final Function<OutT, InT> d_invTransformer;
	private final Class<OutT> d_transformedType;
	
	public MappedList(List<InT> collection, Function<InT, OutT> transformer) {
		this(collection, transformer, null, null);
	}
	
	public MappedList(List<InT> collection, Function<InT, OutT> transformer, Function<OutT, InT> invTransformer, Class<OutT> transformedType) {
		d_collection = collection;
		d_transformer = transformer;
		d_invTransformer = invTransformer;
		d_transformedType = transformedType;
		// The element class lets remove and contains check an argument's type before the unchecked
		// cast to the output type.
		assert d_invTransformer == null || d_transformedType != null;
	}
	
	@Override
    public Iterator<OutT> iterator() {
		// Iteration is built on the backing list's own iterator together with the forward
		// function.
		return new MappedIterator<>(d_collection.iterator(), d_transformer);
	}
	
	@Override
	public boolean add(OutT e) {
		if (d_invTransformer != null) {
			return d_collection.add(d_invTransformer.apply(e));
		} else {
			return super.add(e);
		}
	}
	
	@Override
	@SuppressWarnings("unchecked")
	public boolean remove(Object o) {
		if (d_invTransformer != null) {
			// Null is looked up as null in the backing list, without passing through the inverse
			// function.
			if (o == null) {
				return d_collection.remove(null);
			} else if (d_transformedType.isInstance(o)) {
				return d_collection.remove(d_invTransformer.apply((OutT)o));
			} else {
				return false;
			}
		} else {
			return super.remove(o);
		}
	}
	
	@Override
	@SuppressWarnings("unchecked")
	public boolean contains(Object o) {
		if (d_invTransformer != null) {
			if (o == null) {
				return d_collection.contains(null);
			} else if (d_transformedType.isInstance(o)) {
				return d_collection.contains(d_invTransformer.apply((OutT)o));
			} else {
				return false;
			}
		} else {
			return super.contains(o);
		}
	}

	@Override
	public boolean isEmpty() {
		return d_collection.isEmpty();
	}

	@Override
	public int size() {
		return d_collection.size();
	}

	@Override
	public void clear() {
		d_collection.clear();
	}

	@Override
	public OutT get(int index) {
		return d_transformer.apply(d_collection.get(index));
	}
	
	@Override
	public OutT remove(int index) {
		// The removed backing element is mapped through the forward function before it is
		// returned.
		return d_transformer.apply(d_collection.remove(index));
	}
	
	@Override
	public void add(int index, OutT e) {
		if (d_invTransformer != null) {
			d_collection.add(index, d_invTransformer.apply(e));
		} else {
			super.add(index, e);
		}
	}
	
}
