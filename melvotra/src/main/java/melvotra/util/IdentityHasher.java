package melvotra.util;

/** Hashes objects by identity. */
public class IdentityHasher<T> implements IHasher<T> {
	static final long serialVersionUID = 1;

	public static final IdentityHasher INSTANCE = new IdentityHasher();

	protected IdentityHasher() {}

	@Override
	public boolean equal(T o1, Object o2) { return o1 == o2; }

	@Override
	public int hash(Object o) { return System.identityHashCode(o); }
}
