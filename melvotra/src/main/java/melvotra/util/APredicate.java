package melvotra.util;

import java.io.Serializable;
import java.util.function.Predicate;

/**
 * Serializable Predicate whose and/or/negate combinations are built from
 * the Predicates utility classes.
 */
public abstract class APredicate<T> implements Predicate<T>, Serializable {
	static final long serialVersionUID = 1L;
	@Override
	public Predicate<T> and(Predicate<? super T> other) {
		// The default Predicate combinators return lambdas that are not Serializable. These return
		// the Predicates classes instead.
		return new Predicates.And<T>(this, other);
	}
	@Override
	public Predicate<T> or(Predicate<? super T> other) {
		return new Predicates.Or<T>(this, other);
	}
	@Override
	public Predicate<T> negate() {
		return new Predicates.Negate<T>(this);
	}
	/**
	 * Returns true if the object is rejected by this predicate.
	 */
	public boolean shouldFilter(T inObj) {
		return !test(inObj);
	}
}
