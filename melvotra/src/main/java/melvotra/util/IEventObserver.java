package melvotra.util;

/** Receives the events collected by an {@link Events} manager. */
public interface IEventObserver {
	void update(Events events);
}
