/*
 * Holds a table of serializable keys and values, and hands out shared copies through a MetaPool.
 * set and multiSet clone the table, change the clone and return the pool's instance equal to it,
 * so the receiver stays unchanged. lightSet and lightMultiSet change the table in place, and that
 * alters the hash code the pool's map filed the instance under. Equality and hashing depend only
 * on the table, never on the pool.
 */
package melvotra.util;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A class that can hold a list of key-value pairs.
 */
public class Meta implements Serializable, Cloneable {
	static final long serialVersionUID = 1L;
	
	private final MetaPool d_pool;
	private HashMap<Serializable, Serializable> d_table = new HashMap<Serializable, Serializable>();
	
	protected Meta() {
		this(null);
	}
	
	public Meta(MetaPool pool) {
		d_pool = pool;
	}
	
	@SuppressWarnings("unchecked")
	public <T extends MetaPool> T getPool() {
		return (T)d_pool;
	}
	
	public boolean isSet(Object key) {
		return d_table.containsKey(key);
	}
	
	@SuppressWarnings("unchecked")
	public <T extends Serializable> T get(Serializable key) {
		return (T)d_table.get(key);
	}
	
	public <T extends Serializable> void lightSet(Serializable key, T val) {
		d_table.put(key, val);
	}
	
	/**
	 * Every key gets the same value; with no keys nothing changes.
	 */
	public <T extends Serializable> void lightMultiSet(Serializable val, Serializable... keys) {
		for(Serializable key : keys) {
			d_table.put(key, val);
		}
	}
	
	public <T extends Serializable> Meta set(Serializable key, T val) {
		Meta newMeta = (Meta)clone();
		newMeta.lightSet(key, val);
		// Needs a non-null pool; a Meta built through the protected no-argument constructor has
		// none, and this call then throws NullPointerException.
		return d_pool.get(newMeta);
	}
	
	public <T extends Serializable> Meta multiSet(Serializable val, Serializable... keys) {
		Meta newMeta = (Meta)clone();
		newMeta.lightMultiSet(val, keys);
		return d_pool.get(newMeta);
	}
	
	private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
		ois.defaultReadObject();
		if(d_pool != null) {
			// After deserialization the instance is entered in its pool; the pool's returned
			// instance is discarded, so this object stays the caller's copy.
			d_pool.get(this);
		}
	}
	
	@Override
	@SuppressWarnings("unchecked")
	protected Object clone() {
		try {
			Meta clone = (Meta)super.clone();
			// The table is copied so that changing the clone leaves the original untouched.
			clone.d_table = (HashMap<Serializable, Serializable>)d_table.clone();
			return clone;
		} catch(CloneNotSupportedException e) {
			assert false;
			return null;
		}
	}
	
	@Override
	public int hashCode() {
		int hash = 0;
		for(Map.Entry<Serializable, Serializable> entry : d_table.entrySet()) {
			// The key hash keeps only its upper 16 bits and the value hash is ORed over all bits,
			// and summing the entries makes the order of iteration irrelevant; key hash 0x12345678
			// with value hash 0x9 adds 0x12340009.
			int ehash = entry.getKey().hashCode() & ~0xFFFF;
			if(entry.getValue() != null) {
				ehash |= entry.getValue().hashCode();
			}
			hash += ehash;
		}
		return hash;
	}
	
	@Override
	public boolean equals(Object obj) {
		if(obj == this) {
			return true;
		} else if(!(obj instanceof Meta)) {
			return false;
		}
		
		Meta meta = (Meta)obj;
		return(this == obj || d_table.equals(meta.d_table));
	}
	
}
