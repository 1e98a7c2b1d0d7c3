package melvotra.util;

/** Receives the changes of an {@link IObservable}. */
public interface IObserver {
	/** Called when source changed; arg is the event, or null for a general change. */
	void update(IObservable source, Object arg);
}
