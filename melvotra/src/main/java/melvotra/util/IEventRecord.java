package melvotra.util;

import java.util.Collection;
import java.util.Set;
import java.util.function.Predicate;

/** A record of added, removed and changed objects, and of what aspects of them changed. */
public interface IEventRecord<ObjT> {
	/** A record holding only the objects accepted by the filter. */
	IEventRecord<ObjT> filter(Predicate<? super ObjT> filter);

	boolean isModified();
	boolean areAddsOnly();
	boolean areRemovesOnly();
	boolean areChangesOnly();
	boolean hasAddedObjs();
	boolean hasRemovedObjs();
	boolean hasChangedObjs();
	boolean hasChangedObjs(Object... changes);
	boolean hasChangedObjs(Predicate<Object> changeFilter);
	boolean areChangesExclusiveTo(Object... changes);
	boolean areChangesExclusiveTo(Predicate<Object> changeFilter);

	Set<ObjT> getAddedObjs();
	Set<ObjT> getRemovedObjs();
	/** The changes (aspects) recorded. */
	Set<Object> getChanges();
	/** Adds the changes recorded for obj to changes. */
	void getChanges(Object obj, Collection<Object> changes);
	/** The objects changed with any of the given changes, or with any change if none are given. */
	Set<ObjT> getChangedObjs(Object... changes);
	Set<ObjT> getChangedObjs(Predicate<Object> changeFilter);
	/** The objects changed with changes other than the given ones. */
	Set<ObjT> getChangedNotOfType(Object... changes);

	boolean isChanged(Object obj);
	boolean isChanged(Object obj, Object change);
	boolean containsChange(Object change);
}
