/*
 * Derives every yes/no query about an event record from three accessors that subclasses supply:
 * the added objects, the removed objects and the set of change kinds from getChanges. The
 * only-style checks combine the has-checks, and getChangedNotOfType passes the remaining change
 * kinds to getChangedObjs.
 */
package melvotra.util;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.function.Predicate;

public abstract class AEventRec<ObjT> implements IEventRecord<ObjT>{
	// Helper functions:
	@Override
	public boolean isModified() {
		return !getAddedObjs().isEmpty() || !getRemovedObjs().isEmpty() || !getChanges().isEmpty();
	}
	@Override
	public boolean areAddsOnly() {
		return hasAddedObjs() && !hasRemovedObjs() && !hasChangedObjs();
	}
	@Override
	public boolean areRemovesOnly() {
		return !hasAddedObjs() && hasRemovedObjs() && !hasChangedObjs();
	}
	@Override
	public boolean areChangesOnly() {
		return !hasAddedObjs() && !hasRemovedObjs() && hasChangedObjs();
	}
	@Override
	public boolean hasAddedObjs() {
		return !getAddedObjs().isEmpty();
	}
	@Override
	public boolean hasRemovedObjs() {
		return !getRemovedObjs().isEmpty();
	}
	@Override
	public boolean hasChangedObjs() {
		return !getChanges().isEmpty();
	}
	@Override
	public boolean hasChangedObjs(Object ... changes) {
		Set<Object> allChanges = getChanges();
		// Returns true as soon as any one argument is among the recorded changes, and false when
		// no arguments are given.
		for (Object change : changes) {
			if (allChanges.contains(change)) {
				return true;
			}
		}
		return false;
	}
	@Override
	public boolean hasChangedObjs(Predicate<Object> changeFilter) {
		for (Object change : getChanges()) {
			if (changeFilter.test(change)) {
				return true;
			}
		}
		return false;
	}
	@Override
	public boolean areChangesExclusiveTo(Object ... changes) {
		// Counts the arguments that were recorded and compares that count with the number of
		// recorded changes; e.g. changes {A, B} with arguments (A, B) gives 2 == 2, true, while
		// (A) gives 1 != 2, false.
		if (changes.length >= 1) {
			int count = 0;
			for (Object change : changes) {
				if (hasChangedObjs(change)) {
					count++;
				}
			}
			return count == getChanges().size();
		} else {
			// Trivial case, zero change arguments:
			assert false;
			return false;
		}
	}
	@Override
	public boolean areChangesExclusiveTo(Predicate<Object> changeFilter) {
		// Identity checks against the shared filters from Filters answer without scanning; any
		// other filter must accept every recorded change.
		if (changeFilter == Filters.rejectAll()) {
			// Trivial case:
			return false;
		} else if (changeFilter == Filters.acceptAll()) {
			// Trivial case:
			return true;
		} else {
			Set<Object> changes = getChanges();
			for (Object change : changes) {
				if (!changeFilter.test(change)) {
					return false;
				}
			}
			return true;
		}
	}
	@Override
	public Set<ObjT> getChangedNotOfType(Object ... changes) {
		// Copies the changes in their order, drops the given kinds and asks getChangedObjs for the
		// rest; if nothing is left, it returns an empty set without that call.
		Set<Object> types = new LinkedHashSet<Object>(getChanges());
		types.removeAll(Arrays.asList(changes));
		if (types.isEmpty()) {
			return Collections.emptySet();
		} else {
			return getChangedObjs(types.toArray());
		}
	}
}
