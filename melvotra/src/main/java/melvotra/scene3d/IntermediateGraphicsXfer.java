package melvotra.scene3d;

import java.util.HashMap;
import java.util.Map;

import melvotra.util.Disposable;
import melvotra.util.DisposableObject;

/**
 * Keeps one reference count per key. Disposable graphics are acquired once, on first registration,
 * and released when the count reaches zero or on dispose.
 */
public class IntermediateGraphicsXfer<K> extends DisposableObject {
	private final Map<K, InterGraphicsCounter> d_objRefMap = new HashMap<>();
	
	/** registers the graphics under the given key; the graphics are acquired
	 *  on first registration and reference counted afterwards.
	 */
	public void registerGraphics(K key, Object graphics) {
		InterGraphicsCounter c = d_objRefMap.get(key);
		if (c == null) {
			if (graphics instanceof Disposable) {
				((Disposable)graphics).acquire();
			}
			c = new InterGraphicsCounter(graphics);
			d_objRefMap.put(key,c);
		} else {
			// already registered; the existing graphics are kept and only counted again
			c.ref();
		}
	}
	
	/**
	 * Unknown keys are ignored. Each call undoes one registerGraphics, and only the last one
	 * releases the graphics.
	 */
	public void unregisterGraphics(K key) {
		InterGraphicsCounter c = d_objRefMap.get(key);
		if (c == null) {
			return;
		}
		c.unref();
		if (c.ref <= 0) {
			if (c.d_obj instanceof Disposable) {((Disposable)c.d_obj).release();}
			d_objRefMap.remove(key);
		}
	}

	@Override public void dispose() {
		// Releases each Disposable once, whatever count is still outstanding.
		for (InterGraphicsCounter c : d_objRefMap.values()) {
			if (c.d_obj instanceof Disposable) {((Disposable)c.d_obj).release();}
		}
		d_objRefMap.clear();
		
	}


	private static class InterGraphicsCounter {
		public int ref = 1;
		public final Object d_obj;
		
		public InterGraphicsCounter(Object obj) {
			d_obj = obj;
		}
		
		public void ref() {ref++;}
		public void unref() {ref--;}
		
	}
}
