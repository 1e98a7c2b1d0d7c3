package melvotra.util;

/** An object whose changes are reported to its {@link IObserver}s. */
public interface IObservable {
	/** Adds an observer, held through a weak reference if weakRef is true. */
	void addObserver(IObserver observer, boolean weakRef);

	void deleteObserver(IObserver observer);
}
