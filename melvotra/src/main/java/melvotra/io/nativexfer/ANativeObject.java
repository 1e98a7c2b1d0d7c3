package melvotra.io.nativexfer;

import java.io.IOException;
import java.io.ObjectInputStream;

import melvotra.util.theUtil;

/**
 * Very base class for any native java object, gives key/cptr accessors and
 * manages both key and requests for peer creation
 */
public abstract class ANativeObject extends NativeKeyedObject implements INativeObject {
	static final long serialVersionUID = 1l;

	/**
	 * Constructs the object and requests the creation of the native peer.
	 */
	public ANativeObject() {
		// The superclass constructor has already generated the key, so the peer request always
		// sees a keyed object.
		createPeer();
	}

	/**
	 * Constructs the object and registers the peer with the given pointer if it
	 * should already exist.
	 * 
	 * @param key the key to use
	 * @param cptr the existing c pointer. if not already valid need to
	 *            subsequently call {@link #createPeer()}
	 */
	protected ANativeObject(Integer key, long cptr) {
		super(key);
		// Uses getKey() rather than key, so a null key is replaced by a generated one before the
		// peer is registered.
		Native.manager.registerPeer(this, getKey(), cptr);
	}

	/**
	 * Depends only on the key, so objects that equals() treats as equal hash alike.
	 */
	@Override
	public int hashCode() {
		// arbitrary constant mixed with the key
		return 0x2ffa938f ^ getKey();
	}

	@Override
	public boolean equals(Object obj) {
		return (obj == this)
			|| ((obj instanceof ANativeObject) && theUtil.equal(((ANativeObject)obj).getKey(), getKey()));
	}

	/**
	 * Request the creation of the native peer from the native manager.
	 */
	public void createPeer() {
		Native.manager.createPeer(this);
	}

	@Override
	protected void finalize() throws Throwable {
		// Runs before super.finalize(), so the peer is deleted while the key is still set.
		dispose();
		super.finalize();
	}

	/**
	 * This object is no longer necessary to maintain a peer for; asks the
	 * native manager to delete the peer.
	 */
	public void dispose() {
		Native.manager.deletePeer(this);
	}

	/** Reads the serialized fields, prints the class name and creates the peer */
	private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException {
		// The superclass readObject runs first and generates a fresh key, so the peer is created
		// under that new key.
		stream.defaultReadObject();
		System.out.println(getClass().getName());
		createPeer();
	}

	/*
	 * Clone operation will not share the native peer; a new peer is requested
	 * for the clone. Sub-classes should override for custom behavior.
	 * 
	 * @see java.lang.Object#clone()
	 */
	@Override
	public Object clone() {
		ANativeObject clone = (ANativeObject)super.clone();
		// super.clone() already gave the clone its own key, so the clone gets a separate peer.
		clone.createPeer();
		return clone;
	}
}
