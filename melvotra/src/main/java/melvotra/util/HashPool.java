package melvotra.util;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

public class HashPool<T> {

	/**
	 * Values are held weakly too, because each value is its own key and a strong value would keep
	 * its entry alive forever.
	 */
	private final Map<T, WeakReference<T>> d_map = new WeakHashMap<>();

	/**
	 * Deduplicates values. The map does not use a strong reference so that it can
	 * be kept across multiple operations which fully use the values.
	 */
	public HashPool() {}

	/**
	 * Get the canonical representation of an object -- that is another object which
	 * the pool has previously seen and is equal to the specified object. If the
	 * key is not already present in the pool, then the key is returned
	 * @param v the object
	 * @return the equal representation of that object
	 */
	public T getExisting(T v) {
		WeakReference<T> valref = d_map.get(v);
		T val = valref != null ? valref.get() : null;
		// An absent entry or a cleared reference makes v the new canonical instance.
		if (val == null) {
			d_map.put(v, new WeakReference<>(v));
			val = v;
		}
		return val;
	}

	/**
	 * Returns the number of distinct objects held, at the time of call
	 * @return the current size
	 */
	public int size() {
		return d_map.size();
	}

	@Override
	public String toString() {
		return d_map.toString();
	}
}
