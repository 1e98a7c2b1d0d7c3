package melvotra.util;

/** An object with reference counting: dispose() is called when the last reference is released. */
public interface Disposable {
	void acquire();

	void release();

	void dispose();
}
