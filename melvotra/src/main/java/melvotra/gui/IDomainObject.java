package melvotra.gui;

import java.util.Collection;

/** An object that is tied to a specific {@link Mediator domain} */
public interface IDomainObject<T extends Mediator>
{
	/** Associates an object with a Mediator */
	public void setDomain(T domain);
	/** @return The mediator to which this object is associated */
	public T getDomain();
	
	/** @return {@code true} if the event hub is ready to accept and publish events, {@code false} if there is no domain */
	default public boolean isListening() { return getDomain() != null ? getDomain().isListening() : false; }
	
	/** Pause events from being published (but not accepted) */
	default public void pauseUpdates() { if(getDomain() != null) getDomain().pauseUpdates(); }
	
	/** Pause events from being published (but not accepted) */
	default public void pauseUpdates(boolean listenToEvents) { if(getDomain() != null) getDomain().pauseUpdates(listenToEvents); }
	
	/** Resume notifications and enable listening once more. Will cause one notification if an event was received while paused. Does nothing if
	 *  paused, unless an event was received and ignored in which case this will immediately send that event */
	default public boolean resumeUpdates() { if(getDomain() != null) return getDomain().resumeUpdates(); else return false; }
	
	/** @return {@code true} if and only if resuming the event hub will trigger an {@code added/removed/changed} event */
	default public boolean willFireOnResume() { return getDomain() != null ? getDomain().willFireOnResume() : false; }
	
	/** Notifies all listeners that objects have been added to the Mediator */
	default public boolean addedEvt(Object addedObj) { return getDomain() != null ? getDomain().getEvents().added(addedObj) : false; }
	
	/** Notifies all listeners that objects have been added to the Mediator */
	default public boolean addedEvt(Object... addedObjs) { return getDomain() != null ? getDomain().getEvents().added(addedObjs) : false; }
	
	/** Notifies all listeners that objects have been added to the Mediator */
	default public boolean addedEvt(Collection<?> addedObjs) { return getDomain() != null ? getDomain().getEvents().added(addedObjs) : false; }
	
	/** Notifies all listeners that objects have been removed from the Mediator */
	default public boolean removedEvt(Object removedObj) { return getDomain() != null ? getDomain().getEvents().removed(removedObj) : false; }
	
	/** Notifies all listeners that objects have been removed from the Mediator */
	default public boolean removedEvt(Object... removedObjs) { return getDomain() != null ? getDomain().getEvents().removed(removedObjs) : false; }
	
	/** Notifies all listeners that objects have been removed from the Mediator */
	default public boolean removedEvt(Collection<?> removedObjs) { return getDomain() != null ? getDomain().getEvents().removed(removedObjs) : false; }
	
	/** Notifies all listeners that objects have been changed in the Mediator. This will note this object as one of the objects that was changed. */
	default public boolean changedEvt(Object... changedObjs) { return getDomain() != null ? getDomain().getEvents().changed(this, changedObjs) : false; }
	
	/** Notifies all listeners that objects have been changed in the Mediator. This will note {@code parent} as one of the objects
	 *  that was changed */
	default public boolean changedEvt(IDomainObject<T> parent, Object... changedObjs) { return getDomain() != null ? getDomain().getEvents().changed(parent, changedObjs) : false; }
	
	/** Notifies all listeners that objects have been changed in the Mediator */
	default public boolean changedEvt(Collection<?> changedObjs, Object... changedObjs2) { return getDomain() != null ? getDomain().getEvents().changed(changedObjs, changedObjs2) : false; }
}
