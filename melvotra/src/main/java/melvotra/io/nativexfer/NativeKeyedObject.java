package melvotra.io.nativexfer;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

import melvotra.util.Keyable;

/**
 * A native object uses an auto-generated key for identification.
 */
public class NativeKeyedObject implements Serializable, Keyable, Cloneable {
	static final long serialVersionUID = 1l;

	/**
	 * Transient, so keys are never serialized; a deserialized object always gets a newly generated
	 * key.
	 */
	private transient Integer d_key = null;

	/**
	 * Constructs a new keyed object using a newly generated key.
	 */
	public NativeKeyedObject() {
		ensureKeyed();
	}

	/**
	 * Constructs a new keyed object using the specified key. The key is
	 * registered with the key generator.
	 * 
	 * @param key the key to use, if null will generate new one
	 */
	protected NativeKeyedObject(Integer key) {
		if (key == null) {
			ensureKeyed();
		} else {
			d_key = key;
			// An explicit key is registered with the generator instead of being generated.
			Native.keygen.registerKey(this, key);
		}
	}

	/** Caller should not call this unless they know what they're doing */
	protected void ensureKeyed() {
		// Keeps the existing key, so repeated calls are harmless.
		if (d_key != null) { // already keyed
			return;
		}
		d_key = Native.keygen.generateKey(this);
	}

	/**
	 * Re-create the key if necessary after deserialization.
	 */
	private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException {
		stream.defaultReadObject();
		// d_key is null here because it is transient.
		ensureKeyed();
	}

	/**
	 * Return the key of an object after destruction.
	 */
	@Override
	protected void finalize() throws Throwable {
		Native.keygen.returnKey(d_key, this);
		// Cleared after returning, so getKey() gives null afterwards.
		d_key = null;
	}

	/**
	 * Resolve a native keyed object from the key.
	 */
	public static Keyable get(int key) {
		return Native.keygen.get(key);
	}
	
	@Override
	public Integer getKey() {
		return d_key;
	}

	/**
	 * Clone operation that will generate another that will construct a new key.
	 * Subclasses should override for custom behavior.
	 */
	@Override
	public Object clone() {
		NativeKeyedObject cloned = null;
		try {
			cloned = (NativeKeyedObject)super.clone();
			// super.clone() copied the key; without clearing it, ensureKeyed() would return early
			// and the clone would share the original key.
			cloned.d_key = null;
			cloned.ensureKeyed();
		} catch (CloneNotSupportedException e) {
		}
		return cloned;
	}
}
