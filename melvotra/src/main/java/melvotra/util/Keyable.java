package melvotra.util;

/** An object identified by an integer key (shared with the native side). */
public interface Keyable {
	Integer getKey();
}
