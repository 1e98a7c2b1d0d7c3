/*
 * Counts elements of the wrapped collection that are instances of a class, subclasses included and
 * nulls excluded; isExclusive is true when every element matches, so also for an empty collection.
 */
package melvotra.util;

import java.util.Collection;

public class CollectionMetrics<T> {
	private final Collection<? extends T> d_objects;

	public CollectionMetrics(Collection<? extends T> objects) {
		d_objects = objects;
	}

	public <T2> int getNum(Class<T2> clazz) {
		int count = 0;
		for (T obj: d_objects) {
			if (clazz.isInstance(obj)) count++;
		}
		return count;
	}
	public <T2> boolean isExclusive(Class<T2> clazz) {
		int size = d_objects.size();
		int numOfType = getNum(clazz);
		return size == numOfType;
	}
}
