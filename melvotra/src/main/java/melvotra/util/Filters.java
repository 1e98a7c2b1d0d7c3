/*
 * Builds predicates that accept or reject values by membership in a single value or a collection,
 * and keeps that form when they are combined. When both sides of and, or or negate are among the
 * four private filter classes, the result is another such filter or an always-true or always-false
 * predicate; any other predicate falls back to APredicate. The factory methods choose the
 * one-value class for a single value, the collection class for more, and the constant predicates
 * for empty input. The static and/or helpers at the bottom take the accept-type or multi-value
 * filter first, so the instance methods swap their arguments to call them.
 */
package melvotra.util;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Predicate;

public class Filters extends Predicates{

	/**
	 * Returns alwaysFalse() from Predicates with an unchecked cast to the caller's element type.
	 */
	@SuppressWarnings("unchecked")
	public static<T> Predicate<T> rejectAll(){
		return (Predicate<T>) alwaysFalse();
	}
	
	/**
	 * The Class argument only fixes T for callers that have no target type, and it is never read.
	 */
	public static<T> Predicate<T> rejectAll(Class<T> type){
		return rejectAll();
	}
	
	/**
	 * Returns alwaysTrue() with an unchecked cast to the caller's element type.
	 */
	@SuppressWarnings("unchecked")
	public static<T> Predicate<T> acceptAll(){
		return (Predicate<T>) alwaysTrue();
	}
	
	/**
	 * The Class argument only fixes T and is never read.
	 */
	public static<T> Predicate<T> acceptAll(Class<T> type){
		return acceptAll();
	}

	public static<T> Predicate<T> reject(T obj){
		return new ExcludeOne<T>(obj);
	}
	
	@SuppressWarnings("unchecked")
	public static<T> Predicate<T> reject(T ... objs){
		// One value goes straight to the single-value filter. Zero values become an empty list,
		// which the collection overload turns into acceptAll.
		if(objs.length == 1) return reject(objs[0]);
		// Two to four values are wrapped as a list. Five or more go through Sets.fromArrayHS
		// before the collection overload picks the filter class.
		Collection<T> coll = objs.length < 5 ? Arrays.asList(objs) : Sets.fromArrayHS(objs);
		return reject(coll);
	}
	
	/**
	 * An empty collection accepts everything and one element uses ExcludeOne. Otherwise the
	 * caller's collection is stored as given, so later changes to it change what the filter
	 * rejects.
	 */
	public static<T> Predicate<T> reject(Collection<T> objs){
		if(objs.isEmpty()) return acceptAll();
		if(objs.size() == 1) return new ExcludeOne<T>(objs.iterator().next());
		return new ExcludeMultiple<T>(objs);
	}
	
	/**
	 * Same as the overload above, but for a collection typed differently. filterType only fixes T,
	 * and the collection is cast unchecked.
	 */
	@SuppressWarnings("unchecked")
	public static<T> Predicate<T> reject(Collection<?> objs, Class<T> filterType){
		if(objs.isEmpty()) return acceptAll();
		if(objs.size() == 1) return new ExcludeOne<T>(objs.iterator().next());
		return new ExcludeMultiple<T>((Collection<T>)objs);
	}
	
	public static<T> Predicate<T> accept(T obj){
		return new AcceptOnlyOne<T>(obj);
	}
	
	@SuppressWarnings("unchecked")
	public static<T> Predicate<T> accept(T ... objs){
		// There is no one-value shortcut here: a one-element array becomes a one-element list,
		// which accept(Collection) still turns into AcceptOnlyOne. An empty array ends in
		// rejectAll.
		Collection<T> coll = objs.length < 5 ? Arrays.asList(objs) : Sets.fromArrayHS(objs);
		return accept(coll);
	}
	
	/**
	 * Mirrors reject(Collection): an empty collection gives rejectAll, and a larger collection is
	 * held by reference, not copied.
	 */
	public static<T> Predicate<T> accept(Collection<T> objs){
		if(objs.isEmpty()) return rejectAll();
		if(objs.size() == 1) return new AcceptOnlyOne<T>(objs.iterator().next());
		return new AcceptOnlyMultiple<T>(objs);
	}
	
	@SuppressWarnings("unchecked")
	public static<T> Predicate<T> accept(Collection<?> objs, Class<T> filterType){
		if(objs.isEmpty()) return rejectAll();
		if(objs.size() == 1) return new AcceptOnlyOne<T>(objs.iterator().next());
		return new AcceptOnlyMultiple<T>((Collection<T>)objs);
	}
	
	/**
	 * Sums element hashes from theUtil.hashCode with int wrap-around, so order does not matter:
	 * [a, b] and [b, a] give the same value. A value repeated in a list is added once per
	 * occurrence.
	 */
	private static int hashAsSet(Collection<?> c) {
		int hashCode = 0;
		for(Object o : c) {
			hashCode +=  theUtil.hashCode(o);
		}
		return hashCode;
	}
	
	/**
	 * Two Sets use Set.equals. Otherwise, equal sizes plus c1 containing every element of c2 count
	 * as equal.
	 */
	private static boolean equalAsSets(Collection<?> c1, Collection<?> c2) {
		if(c1 instanceof Set && c2 instanceof Set) return c1.equals(c2);
		return c1.size() == c2.size() && c1.containsAll(c2);
	}
	
	/**
	 * Rejects values that theUtil.equal matches to toExclude. shouldFilter always returns the
	 * opposite of test.
	 */
	private static class ExcludeOne<T> extends APredicate<T> implements Serializable{

		static final long serialVersionUID = 1;
		
		public final Object toExclude;
		
		public ExcludeOne(Object toExclude) {
			this.toExclude = toExclude;
		}
		
		@Override
		public boolean shouldFilter(T o) {
			return theUtil.equal(toExclude, o);
		}

		@Override
		public boolean test(T o) {
			return !theUtil.equal(toExclude, o);
		}
		
		@Override
		public boolean equals(Object obj) {
			return obj instanceof ExcludeOne && theUtil.equal(toExclude, ((ExcludeOne)obj).toExclude);
		}
		
		@Override
		public int hashCode() {
			// XOR with a per-class constant keeps filters of different classes that hold the same
			// value from hashing alike.
			return 0X1672349F ^ theUtil.hashCode(toExclude);
		}
		
		@Override
		public Predicate<T> and(Predicate<? super T> other){
			// The static helpers take the other filter kind first, so this filter is passed
			// second.
			if(other instanceof AcceptOnlyMultiple) return Filters.and((AcceptOnlyMultiple<?>)other, this);
			if(other instanceof AcceptOnlyOne) return Filters.and((AcceptOnlyOne<?>)other, this);
			if(other instanceof ExcludeMultiple) return Filters.and((ExcludeMultiple<?>)other, this);
			if(other instanceof ExcludeOne) {
				ExcludeOne<? super T> filter2 = (ExcludeOne<? super T>)other;
				// Rejecting x twice is just rejecting x. Two different values become reject(a, b),
				// which is ExcludeMultiple over a two-element list.
				if(theUtil.equal(this.toExclude, filter2.toExclude)) return this;
				return Filters.reject((T) this.toExclude, (T) filter2.toExclude);
			}
			return super.and(other);
		}
		
		@Override
		public Predicate<T> or(Predicate<? super T> other){
			if(other instanceof AcceptOnlyMultiple) return Filters.or((AcceptOnlyMultiple<?>)other, this);
			if(other instanceof AcceptOnlyOne) return Filters.or((AcceptOnlyOne<?>)other, this);
			if(other instanceof ExcludeMultiple) return Filters.or((ExcludeMultiple<?>)other, this);
			if(other instanceof ExcludeOne) {
				ExcludeOne<? super T> filter2 = (ExcludeOne<? super T>)other;
				// With two different excluded values, every input differs from at least one of
				// them. For example, reject(a) or reject(b) passes a through the second side and b
				// through the first.
				if(theUtil.equal(this.toExclude, filter2.toExclude)) return this;
				return Filters.alwaysTrue();
			}
			return super.or(other);
		}
		
		@Override
		public Predicate<T> negate(){
			// Negation switches to the accept-only class over the same value, so negating twice
			// gives an equal filter.
			return new AcceptOnlyOne<T>(toExclude);
		}
	}
	
	/**
	 * Rejects whatever the held collection's contains reports, so matching follows that
	 * collection's own rules.
	 */
	private static class ExcludeMultiple<T> extends APredicate<T> implements Serializable{

		static final long serialVersionUID = 1;

		public final Collection<?> toExclude;
		
		public ExcludeMultiple(Collection<?> toExclude) {
			this.toExclude = toExclude;
		}
		
		@Override
		public boolean shouldFilter(T o) {
			return toExclude.contains(o);
		}

		@Override
		public boolean test(T o) {
			return !toExclude.contains(o);
		}
		
		@Override
		public boolean equals(Object obj) {
			return obj instanceof ExcludeMultiple && equalAsSets(toExclude, ((ExcludeMultiple<?>)obj).toExclude);
		}
		
		@Override
		public int hashCode() {
			return 0X72437832 ^ hashAsSet(toExclude);
		}
		
		@Override
		public Predicate<T> and(Predicate<? super T> other){
			if(other instanceof AcceptOnlyMultiple) return Filters.and((AcceptOnlyMultiple<?>)other, this);
			if(other instanceof AcceptOnlyOne) return Filters.and((AcceptOnlyOne<?>)other, this);
			if(other instanceof ExcludeMultiple) {
				ExcludeMultiple<? super T> filter2 = (ExcludeMultiple<? super T>)other;
				// Rejecting A and rejecting B rejects their union: {a, b} and {b, c} give {a, b,
				// c}. Copying into a new set leaves both held collections untouched.
				Set<Object> objs = new HashSet<Object>(this.toExclude);
				objs.addAll(filter2.toExclude);
				return Filters.reject((Collection<T>) objs);
			}
			if(other instanceof ExcludeOne) return Filters.and(this, (ExcludeOne<?>)other);
			return super.and(other);
		}
		
		@Override
		public Predicate<T> or(Predicate<? super T> other){
			if(other instanceof AcceptOnlyMultiple) return Filters.or((AcceptOnlyMultiple<?>)other, this);
			if(other instanceof AcceptOnlyOne) return Filters.or((AcceptOnlyOne<?>)other, this);
			if(other instanceof ExcludeMultiple) {
				ExcludeMultiple<? super T> filter2 = (ExcludeMultiple<? super T>)other;
				// Rejecting A or rejecting B rejects only what both exclude: {a, b} or {b, c}
				// gives reject {b}. Disjoint sets leave an empty set, which reject turns into
				// acceptAll.
				Set<T> objs = new HashSet<T>((Collection<T>) this.toExclude);
				objs.retainAll(filter2.toExclude);
				return Filters.reject(objs);
			}
			if(other instanceof ExcludeOne) return Filters.or(this, (ExcludeOne<?>)other);
			return super.or(other);
		}
		
		@Override
		public Predicate<T> negate(){
			// Negation keeps the same collection reference for the accept-only form.
			return new AcceptOnlyMultiple<T>(toExclude);
		}
	}
	
	/**
	 * Accepts only values that theUtil.equal matches to toInclude.
	 */
	private static class AcceptOnlyOne<T> extends APredicate<T> implements Serializable{

		static final long serialVersionUID = 1;
		
		
		public final Object toInclude;
		
		public AcceptOnlyOne(Object toInclude) {
			this.toInclude = toInclude;
		}
		
		@Override
		public boolean shouldFilter(T o) {
			return !theUtil.equal(o, toInclude);
		}

		@Override
		public boolean test(T o) {
			return theUtil.equal(o, toInclude);
		}
		
		@Override
		public boolean equals(Object obj) {
			return obj instanceof AcceptOnlyOne && theUtil.equal(toInclude, ((AcceptOnlyOne<?>)obj).toInclude);
		}
		
		@Override
		public int hashCode() {
			return 0XF23FA3 ^ theUtil.hashCode(toInclude);
		}
		
		@Override
		public Predicate<T> and(Predicate<? super T> other){
			if(other instanceof AcceptOnlyMultiple) return Filters.and((AcceptOnlyMultiple<?>)other, this);
			if(other instanceof AcceptOnlyOne) {
				AcceptOnlyOne<? super T> filter2 = (AcceptOnlyOne<? super T>)other;
				// Accepting a and accepting b together accepts nothing unless a and b are equal.
				if(theUtil.equal(this.toInclude, filter2.toInclude)) return this;
				return Predicates.alwaysFalse();
			}
			if(other instanceof ExcludeOne) return Filters.and(this, (ExcludeOne<?>)other);
			if(other instanceof ExcludeMultiple) return Filters.and(this, (ExcludeMultiple<?>)other);
			return super.and(other);
		}
		
		@Override
		public Predicate<T> or(Predicate<? super T> other){
			if(other instanceof AcceptOnlyMultiple) return Filters.or((AcceptOnlyMultiple<?>)other, this);
			if(other instanceof AcceptOnlyOne) {
				AcceptOnlyOne<? super T> filter2 = (AcceptOnlyOne<? super T>)other;
				if(theUtil.equal(this.toInclude, filter2.toInclude)) return this;
				// Two different accepted values become accept(a, b).
				return Filters.accept((T) this.toInclude, (T) filter2.toInclude);
			}
			if(other instanceof ExcludeOne) return Filters.or(this, (ExcludeOne<?>)other);
			if(other instanceof ExcludeMultiple) return Filters.or(this, (ExcludeMultiple<?>)other);
			return super.or(other);
		}
		
		@Override
		public Predicate<T> negate(){
			return new ExcludeOne<T>(toInclude);
		}
	}
	
	/**
	 * Accepts only what the held collection's contains reports.
	 */
	private static class AcceptOnlyMultiple<T> extends APredicate<T> implements Serializable{

		static final long serialVersionUID = 1;
		


		public final Collection<?> toInclude;
		
		public AcceptOnlyMultiple(Collection<?> toInclude) {
			this.toInclude = toInclude;
		}
		
		@Override
		public boolean shouldFilter(T o) {
			return !toInclude.contains(o);
		}

		@Override
		public boolean test(T o) {
			return toInclude.contains(o);
		}
		
		@Override
		public boolean equals(Object obj) {
			return obj instanceof AcceptOnlyMultiple && equalAsSets(toInclude, ((AcceptOnlyMultiple<?>)obj).toInclude);
		}
		
		@Override
		public int hashCode() {
			return 0X723498FA ^ hashAsSet(toInclude);
		}
		
		@Override
		public Predicate<T> and(Predicate<? super T> other){	
			if(other instanceof AcceptOnlyMultiple){
				// Intersects the accepted values: {a, b, c} and {b, c, d} give accept {b, c}. An
				// empty result becomes rejectAll and a single value becomes AcceptOnlyOne, both
				// through accept.
				Set<T> objs = new HashSet<T>((Collection<T>) this.toInclude);
				objs.retainAll(((AcceptOnlyMultiple<?>)other).toInclude);
				return Filters.accept(objs);
			}
			if(other instanceof AcceptOnlyOne){
				return Filters.and(this, (AcceptOnlyOne<?>)other);
			}
			if(other instanceof ExcludeOne){
				return Filters.and(this, (ExcludeOne<?>)other);
			}
			if(other instanceof ExcludeMultiple){
				return Filters.and(this, (ExcludeMultiple<?>)other);
			}
			return super.and(other);
		}
		
		@Override
		public Predicate<T> or(Predicate<? super T> other){
			if(other instanceof AcceptOnlyMultiple){
				// Unites the accepted values in a new set, so neither held collection changes.
				Set<T> objs = new HashSet<T>((Collection<T>) this.toInclude);
				objs.addAll((Collection<T>) ((AcceptOnlyMultiple<?>)other).toInclude);
				return Filters.accept(objs);
			}
			if(other instanceof AcceptOnlyOne){
				return Filters.or(this, (AcceptOnlyOne<?>)other);
			}
			if(other instanceof ExcludeOne){
				return Filters.or(this, (ExcludeOne<?>)other);
			}
			if(other instanceof ExcludeMultiple){
				return Filters.or(this, (ExcludeMultiple<?>)other);
			}
			return super.or(other);
		}
		
		@Override
		public Predicate<T> negate(){
			return new ExcludeMultiple<T>(toInclude);
		}
	}
	
	/**
	 * If the value is already accepted, the multi-value filter covers it as it is. Otherwise a
	 * copy gains the value.
	 */
	private static<T> Predicate<T> or(AcceptOnlyMultiple<?> aom, AcceptOnlyOne<?> aoo) {
		if(aom.toInclude.contains(aoo.toInclude)) return (Predicate<T>) aom;
		Set<Object> objs = new HashSet<Object>(aom.toInclude);
		objs.add(aoo.toInclude);
		return accept((Collection<T>) objs);
	}
	
	/**
	 * For example, reject {a, b} or reject a rejects only a, because b passes through the second
	 * side. If the single value is not in the set, every input passes one side or the other.
	 */
	private static<T> Predicate<T> or(ExcludeMultiple<?> em, ExcludeOne<?> eo){
		if(em.toExclude.contains(eo.toExclude)) return (Predicate<T>) eo;
		return alwaysTrue();
	}
	
	/**
	 * Accepted values are all different from the excluded one, so the exclusion alone gives the
	 * result. If the excluded value is itself accepted, every input passes.
	 */
	private static<T> Predicate<T> or(AcceptOnlyMultiple<?> filter1, ExcludeOne<?> filter2){
		if(!filter1.toInclude.contains(filter2.toExclude)) return (Predicate<T>) filter2;
		else return Predicates.alwaysTrue();
	}
	
	/**
	 * Only values that are excluded and not accepted stay rejected: accept {a, b} or reject {b, c}
	 * gives reject {c}.
	 */
	private static<T> Predicate<T> or(AcceptOnlyMultiple<?> filter1, ExcludeMultiple<?> filter2){
		Set<Object> toExclude = new HashSet<Object>(filter2.toExclude);
		toExclude.removeAll(filter1.toInclude);
		return reject((Collection<T>) toExclude);
	}
	
	/**
	 * A different excluded value makes the accepted one redundant. The same value on both sides
	 * lets every input pass.
	 */
	private static<T> Predicate<T> or(AcceptOnlyOne<?> filter1, ExcludeOne<?> filter2){
		if(!theUtil.equal(filter1.toInclude, filter2.toExclude)) return (Predicate<T>) filter2;
		else return Predicates.alwaysTrue();
	}
	
	/**
	 * The accepted value is taken out of the excluded set: reject {a, b} or accept a gives reject
	 * {b}.
	 */
	private static<T> Predicate<T> or(AcceptOnlyOne<?> filter1, ExcludeMultiple<?> filter2){
		if(!filter2.toExclude.contains(filter1.toInclude)) return (Predicate<T>) filter2;
		Set<Object> toExclude = new HashSet<Object>(filter2.toExclude);
		toExclude.remove(filter1.toInclude);
		return reject((Collection<T>) toExclude);
	}

	/**
	 * Rejecting a set and then one more value rejects their union, built in a new set.
	 */
	private static<T> Predicate<T> and(ExcludeMultiple<?> em, ExcludeOne<?> eo){
		if(em.toExclude.contains(em.toExclude)) return (Predicate<T>) em;
		Set<Object> objs = new HashSet<Object>(em.toExclude);
		objs.add(eo.toExclude);
		return reject((Collection<T>) objs);
	}
	
	/**
	 * Accepting a set and exactly one value leaves that value if the set holds it, and nothing
	 * otherwise.
	 */
	private static<T> Predicate<T> and(AcceptOnlyMultiple<?> aom, AcceptOnlyOne<?> aoo) {
		if(aom.toInclude.contains(aoo.toInclude)) return (Predicate<T>) aoo;
		return Predicates.alwaysFalse();
	}
	
	/**
	 * Removes the excluded value from a copy of the accepted set. One remaining value becomes
	 * AcceptOnlyOne and none becomes rejectAll.
	 */
	private static<T> Predicate<T> and(AcceptOnlyMultiple<?> filter1, ExcludeOne<?> filter2){
		if(!filter1.toInclude.contains(filter2.toExclude)) return (Predicate<T>) filter1;
		Set<T> objs = new HashSet<T>((Collection<T>) filter1.toInclude);
		objs.remove(filter2.toExclude);
		return accept(objs);
	}
	
	/**
	 * Accepted minus excluded: accept {a, b, c} and reject {b} gives accept {a, c}.
	 */
	private static<T> Predicate<T> and(AcceptOnlyMultiple<?> filter1, ExcludeMultiple<?> filter2){
		Set<T> objs = new HashSet<T>((Collection<T>) filter1.toInclude);
		objs.removeAll(filter2.toExclude);
		return accept(objs);
	}
	
	/**
	 * The single accepted value survives unless it is the excluded one.
	 */
	private static<T> Predicate<T> and(AcceptOnlyOne<?> filter1, ExcludeOne<?> filter2){
		if(!theUtil.equal(filter1.toInclude, filter2.toExclude)) return (Predicate<T>) filter1;
		return rejectAll();
	}
	
	/**
	 * The single accepted value survives unless the excluded set contains it.
	 */
	private static<T> Predicate<T> and(AcceptOnlyOne<?> filter1, ExcludeMultiple<?> filter2){
		if(!filter2.toExclude.contains(filter1.toInclude)) return (Predicate<T>) filter1;
		return rejectAll();
	}
	
}
