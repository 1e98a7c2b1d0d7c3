package melvotra.util;

import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * A set holding its elements through weak references: an element no longer referenced elsewhere
 * drops out. Iteration runs over a snapshot, so elements may be added or removed meanwhile
 * (e.g. by an observer being notified).
 */
public class WeakHashSet<T> extends AbstractSet<T> {
	private final Map<T, Boolean> d_map = new WeakHashMap<>();

	@Override public int size() { return d_map.size(); }
	@Override public boolean contains(Object o) { return d_map.containsKey(o); }
	@Override public boolean add(T o) { return d_map.put(o, Boolean.TRUE) == null; }
	@Override public boolean remove(Object o) { return d_map.remove(o) != null; }
	@Override public void clear() { d_map.clear(); }

	@Override
	public Iterator<T> iterator() {
		final List<T> snapshot = new ArrayList<>(d_map.keySet());
		final Iterator<T> it = snapshot.iterator();
		return new Iterator<T>() {
			private T d_last;
			@Override public boolean hasNext() { return it.hasNext(); }
			@Override public T next() { return d_last = it.next(); }
			@Override public void remove() { d_map.remove(d_last); }
		};
	}
}
