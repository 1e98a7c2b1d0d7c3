package melvotra.util;

/** Asks for a response among choices (e.g. from the user). */
public interface IResponder<T> {
	T getResponse(Object desc, Object message, T defChoice, T... choices);
}
