package melvotra.util;

import java.io.Serializable;

/** Equality and hashing strategy for hashed collections. */
public interface IHasher<T> extends Serializable {
	boolean equal(T o1, Object o2);

	int hash(Object o);
}
