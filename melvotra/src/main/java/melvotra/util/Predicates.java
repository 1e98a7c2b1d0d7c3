/*
 * Builds, combines and caches java.util.function.Predicate instances, with shortcuts for the two
 * constant predicates. alwaysTrue and alwaysFalse hand out shared singletons, and the combinators
 * recognise them by identity so a constant operand collapses the result instead of adding a layer.
 * The varargs forms dispatch on array length: one predicate is returned as is, two go to the
 * pairwise form, and any other count is wrapped in MultiOr or MultiAnd. And, Or, MultiAnd and
 * MultiOr define order-insensitive equality and hash codes. CachedFilter and ParallelCachedFilter
 * memoise a base predicate's answer for each distinct argument.
 */
package melvotra.util;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Predicate;

public class Predicates {
  @SuppressWarnings("unchecked")
  public static final <T> Predicate<T> alwaysTrue() { return AlwaysTrue.INSTANCE; }
  @SuppressWarnings("unchecked")
  public static final <T> Predicate<T> alwaysFalse() { return AlwaysFalse.INSTANCE; }
  /**
   * This is a pure identity check. It recognises only the shared singleton, not some other
   * predicate that happens to return true for everything.
   */
  public static final <T> boolean alwaysTrue(Predicate<T> pred) { return pred == alwaysTrue(); }
  public static final <T> boolean alwaysFalse(Predicate<T> pred) { return pred == alwaysFalse(); }

  public static final <T> Predicate<T> always(boolean answer) {
    if(answer)
      return alwaysTrue();
    return alwaysFalse();
  }

  /**
   * Only p2 is checked here. A constant p1 is still handled through p1.or, because the singletons
   * override or: or(alwaysFalse(), x) calls AlwaysFalse.or(x), which returns x.
   */
  public static final <T> Predicate<T> or(Predicate<T> p1, Predicate<? super T> p2) {
    if(p2 == alwaysTrue())
      return alwaysTrue();
    if(p2 == alwaysFalse())
      return p1;

    return p1.or(p2);
  }
  @SafeVarargs
  public static final <T> Predicate<T> or(Predicate<T>... tests) {
    // An empty array falls through to a MultiOr over no predicates, whose test returns false.
    if(tests.length == 1)
      return tests[0];
    if(tests.length == 2)
      return Predicates.or(tests[0], tests[1]);
    else
      return new MultiOr<T>(tests);
  }

  /**
   * As with or, only p2 is checked here, and a constant p1 is handled by the and overrides in
   * AlwaysTrue and AlwaysFalse.
   */
  public static final <T> Predicate<T> and(Predicate<T> p1, Predicate<? super T> p2) {
    if(p2 == alwaysTrue())
      return p1;
    if(p2 == alwaysFalse())
      return alwaysFalse();

    return p1.and(p2);
  }
  @SafeVarargs
  public static final <T> Predicate<T> and(Predicate<T>... tests) {
    // An empty array falls through to a MultiAnd over no predicates, whose test returns true.
    if(tests.length == 1)
      return tests[0];
    if(tests.length == 2)
      return Predicates.and(tests[0], tests[1]);
    else
      return new MultiAnd<T>(tests);
  }

  public static <T> Predicate<T> combine(Predicate<T> f1, Predicate<T> f2) {
    return and(f1, f2);
  }

  @SuppressWarnings("serial")
  private static final class AlwaysTrue<T> implements Predicate<T>, Serializable {
    public static final AlwaysTrue INSTANCE = new AlwaysTrue<>();

    @Override
    public final boolean test(T t) { return true; }

    /**
     * This is not an override of Predicate. It returns the opposite of test: false here, true in
     * AlwaysFalse.
     */
    public boolean shouldFilter(T o) { return false; }

    @Override
    public final Predicate<T> or(Predicate<? super T> other) { return this; }

    @SuppressWarnings("unchecked")
    @Override
    public final Predicate<T> and(Predicate<? super T> other) { return (Predicate<T>)other; }

    @Override
    public final Predicate<T> negate() { return AlwaysFalse.INSTANCE; }

    /**
     * Deserialization resolves to the shared INSTANCE, so identity checks such as alwaysTrue(pred)
     * still recognise deserialized copies.
     */
    private Object readResolve() throws ObjectStreamException { return INSTANCE; }

    static final long serialVersionUID=1;
  }
  @SuppressWarnings("serial")
  private static final class AlwaysFalse<T> implements Predicate<T>, Serializable {
    public static final AlwaysFalse INSTANCE = new AlwaysFalse<>();

    @Override
    public final boolean test(T t) { return false; }

    public boolean shouldFilter(T o) { return true; }

    @SuppressWarnings("unchecked")
    @Override
    public final Predicate<T> or(Predicate<? super T> other) { return (Predicate<T>)other; }

    @Override
    public final Predicate<T> and(Predicate<? super T> other) { return this; }

    @Override
    public final Predicate<T> negate() { return AlwaysTrue.INSTANCE; }

    private Object readResolve() throws ObjectStreamException { return INSTANCE; }

    static final long serialVersionUID=1;
  }

  @SuppressWarnings("serial")
  public static final class And<T> extends APredicate<T> {
    public final Predicate<T> pred1;
    public final Predicate<? super T> pred2;

    public And(Predicate<T> pred1, Predicate<? super T> pred2) {
      this.pred1 = pred1;
      this.pred2 = pred2;
    }

    @Override
    public boolean test(T t) {
      return pred1.test(t) && pred2.test(t);
    }

    @Override
    public boolean equals(Object obj) {
      // Operand order is ignored, so And(a, b) equals And(b, a).
      return obj == this || (obj instanceof And<?>) && (((And<?>)obj).pred1.equals(this.pred1) && ((And<?>)obj).pred2.equals(this.pred2)
                                                        ||
                                                        ((And<?>)obj).pred1.equals(this.pred2) && ((And<?>)obj).pred2.equals(this.pred1));
    }

    @Override
    public int hashCode() {
      // The operand hashes are added, and addition is commutative, so swapped operands give the
      // same hash and stay consistent with equals.
      return 0x2398fa32 ^ (pred1.hashCode() + pred2.hashCode());
    }

    static final long serialVersionUID=1;
  }

  @SuppressWarnings("serial")
  public static class MultiAnd<T> extends APredicate<T> implements Serializable {
    public Predicate<T>[] filters;

    @SafeVarargs
    public MultiAnd(Predicate<T>... filters) {
      this.filters = filters;
    }

    @Override
    public int hashCode() {
      // Summing element hashes makes the result independent of predicate order, which matches the
      // order-insensitive equals.
      int hash = 0;
      for(Predicate<T> filter : this.filters)
        hash += filter.hashCode();
      hash ^= 0xf398fde1;
      return hash;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public boolean equals(Object obj) {
      // setsEqual requires equal lengths and checks that every predicate here occurs somewhere in
      // the other array, in any order.
      return obj == this || obj instanceof MultiAnd && Predicates.setsEqual(((MultiAnd)obj).filters, this.filters);
    }

    @Override
    public boolean test(T t) {
      // The scan stops at the first rejecting predicate. An empty array accepts everything.
      for(Predicate<T> filter : this.filters)
        if(!filter.test(t))
          return false;
      return true;
    }

    static final long serialVersionUID=1;
  }

  @SuppressWarnings("serial")
  public static final class Or<T> extends APredicate<T> {
    public final Predicate<T> pred1;
    public final Predicate<? super T> pred2;

    public Or(Predicate<T> pred1, Predicate<? super T> pred2) {
      this.pred1 = pred1;
      this.pred2 = pred2;
    }

    @Override
    public boolean test(T t) {
      return pred1.test(t) || pred2.test(t);
    }

    @Override
    public boolean equals(Object obj) {
      return obj == this || (obj instanceof Or<?>) && (((Or<?>)obj).pred1.equals(this.pred1) && ((Or<?>)obj).pred2.equals(this.pred2)
                                                       ||
                                                       ((Or<?>)obj).pred1.equals(this.pred2) && ((Or<?>)obj).pred2.equals(this.pred1));
    }

    @Override
    public int hashCode() {
      return 0xf328fda3 ^ (pred1.hashCode() + pred2.hashCode());
    }

    static final long serialVersionUID=1;
  }

  @SuppressWarnings("serial")
  public static class MultiOr<T> extends APredicate<T> implements Serializable {
    public Predicate<T>[] filters;

    @SafeVarargs
    public MultiOr(Predicate<T>... filters) {
      this.filters = filters;
    }

    @Override
    public int hashCode() {
      int hash = 0;
      for(Predicate<T> filter : this.filters)
        hash += filter.hashCode();
      hash ^= 0x3498fe82;
      return hash;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public boolean equals(Object obj) {
      return obj == this || obj instanceof MultiOr && Predicates.setsEqual(((MultiOr)obj).filters, this.filters);
    }

    @Override
    public boolean test(T t) {
      // The scan stops at the first accepting predicate. An empty array rejects everything.
      for(Predicate<T> filter : this.filters)
        if(filter.test(t))
          return true;
      return false;
    }

    static final long serialVersionUID=1;
  }

  @SuppressWarnings("serial")
  public static final class Negate<T> extends APredicate<T> {
    public final Predicate<T> pred;

    public Negate(Predicate<T> pred) { this.pred = pred; }

    @Override
    public boolean test(T t) {
      return !pred.test(t);
    }

    @Override
    public boolean equals(Object obj) {
      return obj == this || (obj instanceof Negate<?>) && ((Negate<?>)obj).pred.equals(this.pred);
    }

    @Override
    public int hashCode() {
      return 0x234fe832 ^ pred.hashCode();
    }

    @Override
    public Predicate<T> negate() { return pred; }

    static final long serialVersionUID=1;
  }


  @SuppressWarnings({"unchecked", "rawtypes"})
  public static <T> Predicate<T> cache(Predicate<T> filter) {
    if(alwaysTrue(filter) || alwaysFalse(filter))
      return filter;
    return new CachedFilter<T>(filter);
  }
  @SuppressWarnings({"unchecked", "rawtypes"})
  public static <T> Predicate<T> parallelCache(Predicate<T> filter) {
    if(alwaysTrue(filter) || alwaysFalse(filter))
      return filter;
    return new ParallelCachedFilter<T>(filter);
  }

  @SuppressWarnings("serial")
  public static class CachedFilter<T> extends APredicate<T> {
    private final Map<T,Boolean> d_filterCache;
    private final Predicate<T> d_baseFilter;

    protected CachedFilter(Predicate<T> baseFilter) {
      this.d_baseFilter = baseFilter;
      this.d_filterCache = new HashMap<>();
    }

    @Override
    public boolean test(T o) {
      Boolean test = this.d_filterCache.get(o);
      // Stored values come from boxing a boolean and are never null, so a null lookup can only
      // mean the argument has not been tested yet.
      if(test == null) {
        test = this.d_baseFilter.test(o);
        this.d_filterCache.put(o, test);
      }
      return test.booleanValue();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public boolean equals(Object obj) {
      // Equality depends only on the base predicate. Cached contents are ignored.
      return obj instanceof CachedFilter && ((CachedFilter)obj).d_baseFilter.equals(this.d_baseFilter);
    }

    @Override
    public int hashCode() {
      return 0x15623 ^ this.d_baseFilter.hashCode();
    }

    static final long serialVersionUID=1;
  }

  @SuppressWarnings("serial")
  public static class ParallelCachedFilter<T> extends APredicate<T> { //fully thread safe
    private final Map<T,Boolean> d_filterCache;
    private final Predicate<T> d_baseFilter;

    protected ParallelCachedFilter(Predicate<T> baseFilter) {
      this.d_baseFilter = baseFilter;
      this.d_filterCache = Collections.synchronizedMap(new HashMap<T,Boolean>());
    }

    @Override
    public boolean test(T o) {
      // Collections.synchronizedMap uses the wrapper itself as its mutex, so this block holds the
      // same lock as the map's own methods, and the get-then-put pair runs as one unit.
      synchronized(this.d_filterCache) {
        Boolean test = this.d_filterCache.get(o);
        if(test == null) {
          test = this.d_baseFilter.test(o);
          this.d_filterCache.put(o, test);
        }
        return test.booleanValue();
      }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public boolean equals(Object obj) {
      return obj instanceof ParallelCachedFilter && ((ParallelCachedFilter)obj).d_baseFilter.equals(this.d_baseFilter);
    }

    @Override
    public int hashCode() {
      return 0x239f8eae ^ this.d_baseFilter.hashCode();
    }

    static final long serialVersionUID=1;
  }



  /**
   * The check is quadratic: lengths must match, then each element of set1 is looked up in set2.
   * Containment is checked in one direction only.
   */
  protected static <T> boolean setsEqual(T[] set1, T[] set2) {
    if(set1.length != set2.length)
      return false;
    for(Object obj1 : set1) {
      if(!contains(set2, obj1))
        return false;
    }
    return true;
  }
  protected static <T> boolean contains(T[] set, T obj) {
    for(Object obj1 : set) {
      // Membership is decided by theUtil.equal, not by a direct equals call.
      if(theUtil.equal(obj1, obj))
        return true;
    }
    return false;
  }


}
