package melvotra.io.nativexfer;

import java.util.ArrayList;
import java.util.List;

/**
 * Parallel arrays of class ids, keys and native pointers describing native
 * objects, which can be resolved into their Java objects.
 */
public class NativeArrayInfo {
	/**
	 * Entry i is (classIds[i], keys[i], cptrs[i]); the loops use classIds.length, so all three
	 * arrays must be at least that long.
	 */
	public int[] classIds;
	public int[] keys;
	public long[] cptrs;

	public NativeArrayInfo() {
		// Zero entries, so toArray and toList return empty results.
		this(0);
	}

	public NativeArrayInfo(int count) {
		classIds = new int[count];
		keys = new int[count];
		cptrs = new long[count];
	}

	public Object[] toArray(NativeManager mgr) {
		Object[] result = new Object[classIds.length];
		for (int i = 0; i < classIds.length; ++i) {
			// Results keep the input index order.
			result[i] = mgr.readObject(classIds[i], keys[i], cptrs[i]);
		}
		return result;
	}

	public List<Object> toList(NativeManager mgr) {
		List<Object> result = new ArrayList<>(classIds.length);
		for (int i = 0; i < classIds.length; ++i) {
			result.add(mgr.readObject(classIds[i], keys[i], cptrs[i]));
		}
		return result;
	}
}
