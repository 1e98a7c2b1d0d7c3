package melvotra.util;

import java.io.Serializable;
import java.util.AbstractSet;
import java.util.Iterator;

/** A {@link java.util.Set} comparing elements by identity that keeps their insertion order. */
public class LinkedIdentityHashSet<T> extends AbstractSet<T> implements Serializable {
	static final long serialVersionUID = 1;

	private final LinkedIdentityHashMap<T, Boolean> d_map = new LinkedIdentityHashMap<>();

	@Override public int size() { return d_map.size(); }
	@Override public boolean isEmpty() { return d_map.isEmpty(); }
	@Override public boolean contains(Object o) { return d_map.containsKey(o); }
	@Override public boolean add(T o) { return d_map.put(o, Boolean.TRUE) == null; }
	@Override public boolean remove(Object o) { return d_map.remove(o) != null; }
	@Override public void clear() { d_map.clear(); }
	@Override public Iterator<T> iterator() { return d_map.keySet().iterator(); }
}
