package melvotra.util;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

/**
 * A channel of events for a specific type of object. Accommodates addition, removal and changing of objects.
 * Events are expected to be dispatched afterwards.
 *   
* These events indicate not only the changing objects, but also WHAT aspect of the objects changed.
* This allows listeners to filter on objects and aspects they are interested in.
*/
public class EventChannel<ObjT> extends AEventRec<ObjT> {
	//=================================================
	// Static fields
	//=================================================
	public static final Object EVT_GENERAL = Events.EVT_GENERAL;

	//=================================================
	// Instance fields
	//=================================================
	private final Set<ObjT> d_adds;
	private final Set<ObjT> d_removes;
	private final Map<Object, Set<ObjT>> d_changeMap;
	private final Class<ObjT> d_type;
	private final boolean d_identityObjHash;
	private final Predicate<? super ObjT> d_filter;

	//=================================================
	// Constructors
	//=================================================
	public EventChannel(Class<ObjT> objType, boolean identityObjHash) {
		d_type = objType;
		d_identityObjHash = identityObjHash;
		
		d_adds = newObjSet();
		d_removes = newObjSet();
		d_changeMap = new LinkedHashMap<>();
		d_filter = Predicates.<ObjT>alwaysTrue();
	}
	
	protected EventChannel(Class<ObjT> type, Set<ObjT> adds, Set<ObjT> removes, Map<Object, Set<ObjT>> changeMap, boolean identityObjHash, Predicate<? super ObjT> filter) {
		d_type = type;
		d_adds = adds;
		d_removes = removes;
		d_changeMap = changeMap;
		d_identityObjHash = identityObjHash;
		d_filter = filter;
	}

	@Override
	public IEventRecord<ObjT> filter(Predicate<? super ObjT> filter) {
		if(Predicates.alwaysTrue(filter))
			return this;
		
		if(Predicates.alwaysFalse(filter))
			return EmptyEventRec.INSTANCE;
		
		Predicate<? super ObjT> combined = filter;
		if(!Predicates.alwaysTrue(d_filter))
			combined = (ObjT obj) -> d_filter.test(obj) && filter.test(obj);
		
		return new EventChannel<>(d_type, d_adds, d_removes, d_changeMap, d_identityObjHash, combined); 
	}
	
	/** The type of objects this channel accepts */
	public Class<ObjT> getObjectType() {
		return d_type;
	}
	
	public Predicate<? super ObjT> getFilter() {
		return d_filter;
	}

	/**
	 * Returns true if the objects of this channel are of the given type,
	 * that is, if this channel's object type is the given type or a subtype of it.
	 * 
	 * @param type must not be null
	 */
	public boolean handlesSubType(Class type) {
		return type.isAssignableFrom(d_type);
	}
	
	protected Set<ObjT> newObjSet() {
		return d_identityObjHash ? new LinkedIdentityHashSet<ObjT>() : new LinkedHashSet<ObjT>();
	}

	//=================================================
	// EventChannel methods
	//=================================================

	/** Add an object. Duplicates are ignored; re-adding a removed object counts as a change */
	public boolean added(ObjT obj) {
		if(!d_removes.remove(obj)) {
			d_adds.add(obj);
			return true;
		} else
			return changed(obj);
	}

	/** Add objects. Duplicates are ignored */
	public boolean added(ObjT... objs) {
		boolean evtFired = false;
		for(ObjT obj : objs) {
			if(added(obj))
				evtFired = true;
		}
		return evtFired;
	}
	
	/** Add objects. Duplicates are ignored */
	public boolean added(Collection<? extends ObjT> objs) {
		boolean evtFired = false;
		for(ObjT obj : objs) {
			if(added(obj))
				evtFired = true;
		}
		return evtFired;
	}
		
	private void removeChangesTo(ObjT obj) {
		Iterator<Map.Entry<Object, Set<ObjT>>> changeIt = d_changeMap.entrySet().iterator();
		while(changeIt.hasNext()) {
			Map.Entry<Object, Set<ObjT>> entry = changeIt.next();
			Set<ObjT> objs = entry.getValue();
			if(objs.remove(obj)) {
				if(objs.isEmpty())
					changeIt.remove();
			}
		}
	}

	private void addChangeTo(ObjT obj, Object change) {
		Set<ObjT> changedObjs = d_changeMap.get(change);
		if(changedObjs == null) {
			changedObjs = newObjSet();
			d_changeMap.put(change, changedObjs);
		}
		changedObjs.add(obj);
	}

	public boolean removed(ObjT obj) {
		if(!d_adds.remove(obj)) {
			removeChangesTo(obj);
			d_removes.add(obj);
			return true;
		} else
			return false;
	}

	public boolean removed(@SuppressWarnings("unchecked") ObjT... objs) {
		boolean evtFired = false;
		for(ObjT obj : objs)
			evtFired |= removed(obj);
		return evtFired;
	}
	
	public boolean removed(Collection<? extends ObjT> objs) {
		boolean evtFired = false;
		for(ObjT obj : objs)
			evtFired |= removed(obj);
		return evtFired;
	}
	
	/**
	 * Records the given changes to an object, or a general change if none are given.
	 * Objects that were added or removed are not recorded as changed.
	 */
	public boolean changed(ObjT obj, Object... changes) {
		if(d_adds.contains(obj) || d_removes.contains(obj))
			return false;
		
		if(changes.length == 0) {
			addChangeTo(obj, EVT_GENERAL);
		} else {
			for(Object change : changes) {
				addChangeTo(obj, change);
			}
		}
		return true;
	}
	
	/** Record changes for objects */
	public boolean changed(Collection<? extends ObjT> objs, Object... changes) {
		boolean evtFired = false;
		for(ObjT obj : objs) {
			evtFired |= changed(obj, changes);
		}
		return evtFired;
	}

	private Set<ObjT> filter(Set<ObjT> objs) {
		return theUtil.filter(objs, d_filter);
	}
	
	//=================================================
	// IEventRecord methods
	//=================================================

	@Override
	public Set<ObjT> getAddedObjs() { return filter(Collections.unmodifiableSet(d_adds)); }
	@Override
	public Set<ObjT> getRemovedObjs() { return filter(Collections.unmodifiableSet(d_removes)); }
	
	@Override
	public Set<Object> getChanges() {
		if(d_changeMap.isEmpty() || Predicates.alwaysTrue(d_filter))
			return Collections.unmodifiableSet(d_changeMap.keySet());

		return theUtil.map(theUtil.filter(d_changeMap.entrySet(), e -> !filter(e.getValue()).isEmpty()),
						   e -> e.getKey()); 
	}

	@Override
	public void getChanges(Object obj, Collection<Object> changes) {
		if(d_type.isInstance(obj) && !d_filter.test(d_type.cast(obj)))
			return;
		
		for(Map.Entry<Object, Set<ObjT>> entry : d_changeMap.entrySet()) {
			if(entry.getValue().contains(obj))
				changes.add(entry.getKey());
		}
	}

	@Override
	public Set<ObjT> getChangedObjs(Predicate<Object> changeFilter) {
		if(d_changeMap.isEmpty() || changeFilter == (Predicate) Filters.rejectAll())
			return Collections.emptySet();

		int acceptedCount = 0;
		
		Set<ObjT> objs = Collections.emptySet();
		
		//a single accepted change reuses its filtered set; more are merged into a new set
		for(Map.Entry<Object,Set<ObjT>> entry : d_changeMap.entrySet()) {
			if(!changeFilter.test(entry.getKey()))
				continue;
			
			if(acceptedCount == 0)
				objs = filter(entry.getValue());
			else {
				if(acceptedCount == 1) {
					Set<ObjT> newObjs = newObjSet();
					newObjs.addAll(filter(objs));
					objs = newObjs;
				}
				objs.addAll(filter(entry.getValue()));
			}
			++acceptedCount;
		}
		return objs;	
	}
		
	@Override
	public Set<ObjT> getChangedObjs(Object... changes) {
		if(d_changeMap.isEmpty())
			return Collections.emptySet();
		
		if(changes.length == 0) {
			if(d_changeMap.size() == 1) {
				return filter(d_changeMap.values().iterator().next());
			} else {
				Set<ObjT> allObjs = newObjSet();
				for(Set<ObjT> objs : d_changeMap.values()) {
					allObjs.addAll(filter(objs));
				}
				return allObjs;
			}
		} else if(changes.length == 1) {
			Set<ObjT> changedObjs = d_changeMap.get(changes[0]);
			if(changedObjs == null) {
				return Collections.emptySet();
			} else {
				return filter(changedObjs);
			}
		} else {
			Set<ObjT> objs = newObjSet();
			for(Object change : changes) {
				Set<ObjT> changedObjs = d_changeMap.get(change);
				if(changedObjs != null) {
					objs.addAll(filter(changedObjs));
				}
			}
			return objs;
		}
	}

	@Override
	public boolean isChanged(Object obj) {
		if(d_type.isInstance(obj) && !d_filter.test(d_type.cast(obj)))
			return false;
		
		for(Set<ObjT> changedObjs : d_changeMap.values()) {
			if(changedObjs.contains(obj))
				return true;
		}
		return false;
	}

	/**
	 * Returns if this object changed with the given property
	 */
	@SuppressWarnings("unchecked")
	@Override
	public boolean isChanged(Object obj, Object change) {
		if(d_type.isInstance(obj) && !d_filter.test(d_type.cast(obj)))
			return false;
		
		return d_changeMap.getOrDefault(change, Collections.emptySet()).contains(obj);
	}

	@Override
	public boolean containsChange(Object change) {
		Set<ObjT> changedObjs = d_changeMap.get(change);
		if(changedObjs == null)
			return false;
		
		//the change counts only if some of its objects pass the filter
		return !filter(changedObjs).isEmpty();
	}

	protected void eventDispatched() {
		d_adds.clear();
		d_removes.clear();
		d_changeMap.clear();
	}

	@Override
	public String toString() { return "EventChannel of " + d_type; }
}
