package melvotra.util;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * A class which manages a pool of {@link Meta} instances, so that equal
 * {@link Meta} objects are shared instead of duplicated.
 */
public class MetaPool implements Serializable {
	static final long serialVersionUID = 1L;
	
	private transient Map<Meta, WeakReference<Meta>> d_metaMap = new WeakHashMap<Meta, WeakReference<Meta>>();
	
	public Meta get(Meta key) {
		WeakReference<Meta> ref = d_metaMap.get(key);
		Meta val = (ref == null) ? null : ref.get();
		if(val == null) {
			val = key;
			d_metaMap.put(key, new WeakReference<Meta>(val));
		}
		return val;
	}
	
	public int size() {
		return d_metaMap.size();
	}
	
	private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
		ois.defaultReadObject();
		d_metaMap = new WeakHashMap<Meta, WeakReference<Meta>>();
	}

}
