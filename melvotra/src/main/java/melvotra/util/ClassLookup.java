/*
 * Maps classes to values. An explicit entry wins; otherwise the value comes from
 * theUtil.findObjectForClass over the registered map. When caching is on, that result is stored,
 * null included, so later calls skip the search.
 */
package melvotra.util;

import java.util.HashMap;
import java.util.Map;

public class ClassLookup<ValT> {
	private final Map<Class, ValT> d_map = new HashMap<>();
	private final boolean d_cacheLookups;


	public ClassLookup() {this(true);}
	public ClassLookup(boolean cacheLookups) {
		d_cacheLookups = cacheLookups;
	}

	public ValT find(Class type) {
		if (d_map.containsKey(type)) return d_map.get(type);
		ValT val = theUtil.findObjectForClass(d_map, type);
		if (d_cacheLookups) d_map.put(type, val);
		return val;
	}
	public void add(Class type, ValT val) {
		d_map.put(type, val);
	}
}
