package melvotra.util;

import java.util.Arrays;
import java.util.HashSet;

/** Set factories. */
public final class Sets {
	private Sets() {}

	/** A {@link HashSet} of the given objects. */
	@SafeVarargs
	public static <T> HashSet<T> fromArrayHS(T... objs) {
		return new HashSet<>(Arrays.asList(objs));
	}

	/** An {@link IdentityHashSet} of the given objects. */
	@SafeVarargs
	public static <T> IdentityHashSet<T> fromArrayIHS(T... objs) {
		return new IdentityHashSet<>(Arrays.asList(objs));
	}
}
