/*
 * A set that can report whether it is exclusive, optionally also requiring a bounded size.
 */
package melvotra.util;

import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

public interface IFilteredCollection<T> extends Collection<T>, Set<T> {

	public boolean isExclusive();

	public default boolean isExclusive(int count) {
		if (!isExclusive()) {
			return false;
		}

		Iterator<T> it = iterator();

		int foundCount = 0;

		while (it.hasNext()) {
			it.next();
			// Stops counting once the limit is passed, so a count of 0 accepts only an empty set.
			if (++foundCount > count) {
				return false;
			}
		}

		return true;
	}
}
