package melvotra.util;

import java.io.Serializable;
import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * A {@link Map} comparing keys by identity (like {@link java.util.IdentityHashMap}) that keeps
 * the insertion order of its keys (like {@link LinkedHashMap}).
 */
public class LinkedIdentityHashMap<K, V> extends AbstractMap<K, V> implements Serializable {
	static final long serialVersionUID = 1;

	private final LinkedHashMap<IdKey<K>, V> d_map = new LinkedHashMap<>();

	/** A key wrapper with identity equality. */
	private static final class IdKey<K> implements Serializable {
		static final long serialVersionUID = 1;
		final K key;
		IdKey(K key) { this.key = key; }
		@Override public boolean equals(Object o) { return o instanceof IdKey && ((IdKey<?>) o).key == key; }
		@Override public int hashCode() { return System.identityHashCode(key); }
	}

	@Override public int size() { return d_map.size(); }
	@Override public boolean isEmpty() { return d_map.isEmpty(); }
	@Override public boolean containsKey(Object key) { return d_map.containsKey(new IdKey<>(key)); }
	@Override public V get(Object key) { return d_map.get(new IdKey<>(key)); }
	@Override public V put(K key, V value) { return d_map.put(new IdKey<>(key), value); }
	@Override public V remove(Object key) { return d_map.remove(new IdKey<>(key)); }
	@Override public void clear() { d_map.clear(); }

	@Override
	public Set<Map.Entry<K, V>> entrySet() {
		return new AbstractSet<Map.Entry<K, V>>() {
			@Override public int size() { return d_map.size(); }
			@Override public void clear() { d_map.clear(); }
			@Override
			public Iterator<Map.Entry<K, V>> iterator() {
				final Iterator<Map.Entry<IdKey<K>, V>> it = d_map.entrySet().iterator();
				return new Iterator<Map.Entry<K, V>>() {
					@Override public boolean hasNext() { return it.hasNext(); }
					@Override public void remove() { it.remove(); }
					@Override
					public Map.Entry<K, V> next() {
						final Map.Entry<IdKey<K>, V> e = it.next();
						return new AbstractMap.SimpleEntry<K, V>(e.getKey().key, e.getValue()) {
							static final long serialVersionUID = 1;
							@Override
							public V setValue(V value) {
								super.setValue(value);
								return e.setValue(value);
							}
						};
					}
				};
			}
		};
	}
}
