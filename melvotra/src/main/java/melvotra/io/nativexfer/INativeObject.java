package melvotra.io.nativexfer;

import melvotra.util.Keyable;

/** A Java object with a peer in the native renderer, identified by its key. */
public interface INativeObject extends Keyable {
	/** The class whose native peer type (and method table) this object uses. */
	public Class resolveNativeClass();
}
