/*
 * Keeps observers of an owner object, held strongly or through weak references, and sends them
 * update calls that name that owner. Changes are reported through modified or setChanged. Events
 * are gathered in d_events and delivered only when the change flag is set and the pause count is
 * zero, so a pause/resume pair batches several changes into one delivery. Each gathered event,
 * null included, gives one update call per observer.
 */
package melvotra.util;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

/**
 * A proxy for enabling or disabling to observable notifications for an object.
 */
public class ObservableProxy implements IObservable {
	private final IObservable d_owner;
	private boolean d_changed;
	private int d_pauseCounter;
	private List<Object> d_observers;
	private Set<Object> d_events;
	
	public ObservableProxy(IObservable owner) {
		d_owner = owner;
		d_pauseCounter = 0;
		d_changed = false;
		d_observers = null;
		d_events = Collections.emptySet();
	}
	
	@Override
	public synchronized void addObserver(IObserver observer, boolean weakRef) {
		// Weak entries let an observer be collected without deleteObserver; cleared entries are
		// skipped on delivery and removed by a later deleteObserver.
		Object ref = weakRef ? new WeakReference<IObserver>(observer) : observer;
		if(d_observers == null) {
			d_observers = new ArrayList<>(5);
		}
		d_observers.add(ref);
	}
	
	@Override
	public synchronized void deleteObserver(IObserver o) {
		if(d_observers != null) {
			Iterator<Object> it = d_observers.iterator();
			while(it.hasNext()) {
				Object next = it.next();
				if (next instanceof WeakReference) {
					WeakReference ref = (WeakReference)next;
					Object refobj = ref.get();
					// Cleared references met during the scan are removed too, and the loop stops
					// only at a live match, so dead entries before it are pruned.
					if (refobj == null || refobj == o) {
						it.remove();
						if (refobj != null) break;
					}
				}
				else if(next == o) {
					it.remove();
					break;
				}
			}
			if(d_observers.isEmpty()) {
				d_observers = null;
			}
		}
	}
	
	public synchronized int countObservers() {
		// Cleared weak references still count until a deleteObserver removes them.
		return d_observers == null ? 0 : d_observers.size();
	}
	
	/** The observers are copied first, so a deleteObserver can be called by an observer's
	 * update method.
	 */
    @SuppressWarnings("unchecked")
    private synchronized void fireNotification(Set<Object> events) {
    	if(d_observers == null) {
    		return;
    	}
    	
    	// Iterating a copy lets an observer's update call deleteObserver without disturbing this
    	// loop.
    	Object[] observers = d_observers.toArray(new Object[d_observers.size()]);
        
        for(Object obj : observers) {
        	IObserver observer;
        	
        	if (obj instanceof WeakReference) {
        		WeakReference<IObserver> ref = (WeakReference<IObserver>)obj;
        		IObserver obs = ref.get();
        		if (obs == null) {
        			continue;
        		}
        		observer = obs;
        	} else {
        		observer = (IObserver)obj;
        	}
        	if(events.isEmpty()) {
        		observer.update(d_owner, null);
        	} else { for(Object arg : events) {
        		observer.update(d_owner, arg);
        	}}
        }
    }
    
    public void pause() {
    	d_pauseCounter++;
    }
    
    public boolean resume() {
    	d_pauseCounter--;
    	// resume queues a null event, so a delivery after a batch also includes an update with a
    	// null argument.
    	assert d_pauseCounter >= 0;
    	return tryFireNotification(null);
    }

    protected boolean tryFireNotification() {
    	return tryFireNotification(null);
    }
    
    protected boolean tryFireNotification(Object event) {
		// d_events stays an immutable empty or singleton set until a second distinct event
		// arrives, then becomes a LinkedHashSet that keeps arrival order and drops repeats; events
		// A, A, B give [A, B].
		if(d_events.isEmpty()) {
			d_events = Collections.singleton(event);
		} else if(d_events.size() <= 1 && Objects.equals(event, d_events.iterator().next())) {
			// Do nothing, the single event in d_events is the same event
		} else {
			if(d_events.size() == 1) {
				d_events = new LinkedHashSet<>(d_events);
			}
			d_events.add(event);
		}
		
		// Events queued while paused or unchanged wait for the next successful attempt; after a
		// delivery the flag and the queue are reset.
		if(d_pauseCounter == 0 && d_changed) {
			fireNotification(d_events);
			d_changed = false;
			d_events = Collections.emptySet();
			return true;
		} else {
			return false;
		}
    }
    
    public void setChanged(boolean changed) {
    	d_changed = changed;
    	// setChanged(false) still queues a null event, which is delivered with the next change.
    	tryFireNotification();
    }
    
    public void modified(Object event) {
    	d_changed = true;
    	tryFireNotification(event);
    }
    
}
