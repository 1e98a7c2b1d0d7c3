package melvotra.util;

import java.lang.ref.SoftReference;
import java.util.function.Supplier;

/** Simple soft-referencing Supplier (caches last result, including null
* values; the cached result may be cleared by the garbage collector)*/
public class CachedSupplier<T> implements Supplier<T> {
	/**
	 * Stored in place of a null result, so a cached null differs from a reference the collector
	 * cleared.
	 */
	private static final Object s_null = new Object();
	private final Supplier<T> d_supplier;
	private SoftReference<Object> d_cachedVal;

	public CachedSupplier(Supplier<T> supplier) {
		d_supplier = supplier;
		d_cachedVal = null;
	}
	@SuppressWarnings("unchecked")
	public synchronized T get() {
		if (d_cachedVal != null) {
			Object val = d_cachedVal.get();
			if (val == s_null) return null;
			// A cleared reference falls through and calls the supplier again.
			if (val != null) return (T) val;
		}

		T val = d_supplier.get();
		Object ref = (val == null) ? s_null : val;
		d_cachedVal = new SoftReference<Object>(ref);

		return val;
	}
}
