package melvotra.util;

import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Collects added, removed and changed objects and notifies observers of them.
 * Each object is recorded in the {@link EventChannel} for its class; observers can
 * query the channels for a type and its subtypes via {@link #getEvents}.
 * Notification can be paused, so that a series of changes fires a single notification.
 */
public class Events {
    //=================================================
    // Constants
    //=================================================

    /** If the cause can not be determined */
    public static final Object EVT_GENERAL = "Events.EVT_GENERAL";
    
	public static final Comparator<EventChannel> classNameComparator =
		(channel1, channel2) -> channel1.getObjectType().getName().compareTo(channel2.getObjectType().getName());
    
    //=================================================
    // Instance fields
    //=================================================
    private final Set<IEventObserver> d_observers;
    private final Map<Class, EventChannel> d_typeChannelMap;
    private final Map<Class, Set<EventChannel>> d_superclassChannelMap;

    /**
     * Number of nested pause blocks currently being executed. Allows nested
     * calls of Events.pause without the pausing situation resuming too early.
     */
    private int d_pauseCounter = 0;

    /** Flag to mask events when using the "do not listen to events" option on pause */
    private boolean d_listening = true;

    /** Pause counter position when the last pause call with "listening on" was set */
    private int d_lastListeningPos = 0;

    /** True if some changes were listened here */
	private boolean d_changed = false;
	
	private boolean d_identityObjHashes;
	
	private static final IEventRecord EMPTY_EVENT_REC = EmptyEventRec.INSTANCE;
	
    //=================================================
    // Constructors
    //=================================================
    /** Creates an event manager that hashes objects by identity. */
    public Events() { this(true); }
    
    public Events(boolean identityObjHashes) {
		d_observers = new WeakHashSet<>();
		d_typeChannelMap = new SortedMap<>((clazz1,clazz2) -> clazz1.getName().compareTo(clazz2.getName()));
		d_superclassChannelMap = new HashMap<>();
		d_identityObjHashes = identityObjHashes;
    }

    //=================================================
    // Instance methods
    //=================================================

    /** Returns whether events are being passed on or not */
    public boolean isListening() { return d_listening; }

    /** Add an observer */
    public void addObserver(IEventObserver o) { d_observers.add(o); }

    /** Remove an observer */
    public void removeObserver(IEventObserver o) { d_observers.remove(o); }

    /** Removes all the observers. */
    public void clearObservers() { d_observers.clear(); }

    /** Return set of observers */
    public Set<IEventObserver> getObservers() { return d_observers; }

    /**
     * Discards all event channels. The observers are kept.
     */
    public void resetEvents() {
    	d_typeChannelMap.clear();
    	d_superclassChannelMap.clear();
    }

    /** Return whether the channel is unaffected */
    public boolean isChannelAffected(Class type) { return !isAffected(type); }
        
    /** Return whether the channel is affected at all */
    public boolean isAffected(Class type) {
    	return !getAffectedChannels(type).isEmpty();
    }

    /**
     * Gets the modified event channels for the given type and its subtypes
     * @param type the type whose channels are wanted
     * @param exclusions types whose channels are left out
     * @return the modified channels
     */
    public <T> Set<EventChannel<? extends T>> getAffectedChannels(Class<T> type,  Class... exclusions) {
    	Set<EventChannel<? extends T>> affectedChannels = new LinkedIdentityHashSet<>();
    	
    	Set<EventChannel> channels = d_superclassChannelMap.get(type);
    	if(channels != null) {
    		for(EventChannel channel : channels) {
    			if(channel.isModified())
    				affectedChannels.add(channel);
    		}
    	}

    	for(Class exclusion : exclusions) {
        	Set<EventChannel> exlChannels = d_superclassChannelMap.get(exclusion);
        	if(exlChannels != null) {
        		affectedChannels.removeAll(exlChannels);
        	}    		
    	}
    	
    	return affectedChannels;
    }    
 
    /**
     * Gets an IEventRecord for events pertaining to the class {@code type} that are buried inside this event
     * @param type the type whose events are wanted
     * @param exclusions types whose events are left out
     * @return an empty IEventRecord if there are no affected channels
     */
    public <T> IEventRecord<T> getEvents(Class<T> type, Class... exclusions) {
    	Set<EventChannel<? extends T>> channels = getAffectedChannels(type, exclusions);
    	if(channels.isEmpty())
    		return EMPTY_EVENT_REC;
    	else
    		return channels.size() == 1 ? (IEventRecord) channels.iterator().next() : new CompositeEvtRec<>(channels);
    }    
    
    /**
     * Pauses event notification until the matching call to <code>resume</code>.
     * Calls may be nested. A try/finally block should be used to ensure that the
     * call to <code>resume</code> isn't skipped.
     */
    public void pause() { pause(true); }

    /**
     * Pauses event notification, and stops recording events
     * if the listening parameter is false.
     */
    public void pause(boolean listenToEvents) {
		//nested pauses
		d_pauseCounter++;
	
		//an outer pause already stopped listening, which stays in effect
		if(!d_listening)
		    return;
	
		d_listening = listenToEvents;
	
		//remember the pause counter so nested pause/resume blocks don't
		//reset d_listening prematurely
		if(d_listening) {
		    d_lastListeningPos = d_pauseCounter;
		}
    }

    /**
     * Ends a pause, resets the listening flag if applicable, and fires the recorded
     * events once the outermost pause has ended. Returns whether events were fired.
     */
    public boolean resume() {
    	assert d_pauseCounter > 0;
    	if(d_pauseCounter > d_lastListeningPos) {
    		d_pauseCounter--;
	
		    if(d_pauseCounter == d_lastListeningPos) {
				d_listening = true;
		    }
	
			return false;
	    } else {
			//we are matching a listening pause, so lastListeningPos is also decremented
			d_pauseCounter--;
			d_lastListeningPos--;
	
			return tryFireNotification();
	    }
	}

	/**
     * Test if a resume would cause events to fire -
     * only meaningful when a single pause is active
     */
    public boolean willFireOnResume() {
    	return d_pauseCounter == 1 && d_changed;
    }

    //=================================================
    // Firing methods
    //=================================================
    private boolean tryFireNotification() {
	    if(d_pauseCounter == 0 && d_changed) {
			if(d_tryFireLock) //cannot notify observers while trying to notify recursively
				return false;
			else {
				d_tryFireLock = true;
				try {
					fireAndClearEvents();
				} finally {
					d_tryFireLock = false;
				}
				return true;
			}
	    }
	    return false;
    }

    private boolean d_tryFireLock = false;

    /** Fires notification, and clears the events afterwards. */
    protected void fireAndClearEvents() {
    	try {
    		fireNotification();
    	} finally {
    		clearEvents();
    	}
    }
	
    /** Notify observers we've changed! */
    protected void fireNotification() {
		for(IEventObserver observer : d_observers) {
		    observer.update(this);
		}
    }
    
    protected void clearEvents() {
    	for(EventChannel channel : d_typeChannelMap.values())
    		channel.eventDispatched();
    	d_changed = false;
    }

    //=================================================
    // Helper methods
    //=================================================
    public Collection<EventChannel> getChannels() {
		return d_typeChannelMap.values();
    }

    //=================================================
    // added methods
    //=================================================
    /** Single object should be added. Same as calling array-based form */
    public boolean added(Object obj) {
		if(!d_listening)
		    return false;
		return tryChange(getSpecificChannel(obj).added(obj));
	}
	
    public boolean added(Object... objs) {
		if(!d_listening)
		    return false;
		boolean changed = false;
		for(Object obj : objs) {
			if(getSpecificChannel(obj).added(obj))
				changed = true;
		}
	
		return tryChange(changed);
    }
	
    public boolean added(Collection<?> objs) {
		if(!d_listening)
		    return false;
		boolean changed = false;
		for(Object obj : objs) {
			changed |= getSpecificChannel(obj).added(obj);
		}
	
		return tryChange(changed);
    }

   
    //=================================================
    // removed methods
    //=================================================
    
    public boolean removed(Object obj) {
		if(!d_listening)
		    return false;
		
		return tryChange(getSpecificChannel(obj).removed(obj));
    }

    public boolean removed(Object... objs) {
		if(!d_listening)
		    return false;
		boolean changed = false;
		for(Object obj : objs) {
			if(getSpecificChannel(obj).removed(obj))
				changed = true;
		}
		return tryChange(changed);
    }

    public boolean removed(Collection<?> objs) {
		if(!d_listening)
		    return false;
		
		boolean changed = false;
		for(Object obj : objs) {
			if(getSpecificChannel(obj).removed(obj))
				changed = true;
		}
	
		return tryChange(changed);
    }
    
    //=================================================
    // changed methods
    //=================================================
    /**
     * Posts that a single object was changed.
     * 
     *  @param obj object that changed
     *  @param changes properties that were changed
     */
    public boolean changed(Object obj, Object... changes) {
		if(!d_listening)
		    return false;
		return tryChange(getSpecificChannel(obj).changed(obj, changes));
    }

    /** Records that an aspect of objects changed */
    public boolean changed(Collection<?> objs, Object... changes) {
		if(!d_listening)
		    return false;

		boolean changed = false;
		for(Object obj : objs) {
			changed |= getSpecificChannel(obj).changed(obj, changes);
		}
		
		return tryChange(changed);
    }

    private EventChannel getSpecificChannel(Object o) {
    	Class type = o.getClass();
    	EventChannel ec = d_typeChannelMap.get(type);
		if(ec == null) {
		    ec = new EventChannel(type, d_identityObjHashes);
			d_typeChannelMap.put(type, ec);
			associateSuperclassesWithChannel(type, ec);
		}
		return ec;
    }
    
    private void associateSuperclassesWithChannel(Class clazz, EventChannel channel) {
    	if(clazz == null) return;
    	
    	Set<EventChannel> channelSet = d_superclassChannelMap.get(clazz);
    	if(channelSet == null) {
    		channelSet = new TreeSet<>(classNameComparator); //sorted by class name for a stable order
    		d_superclassChannelMap.put(clazz, channelSet);
    	}
    	channelSet.add(channel);
    	
    	associateSuperclassesWithChannel(clazz.getSuperclass(), channel);
    	for(Class ifaceClass : clazz.getInterfaces()) {
    		associateSuperclassesWithChannel(ifaceClass, channel);
    	}
    }
	
    /** Marks the events as changed and tries to fire notification */
    private boolean tryChange(boolean changed) {
    	if(changed) {
    		d_changed = true;
    		return tryFireNotification();
    	}
    	return false;
    }
}
