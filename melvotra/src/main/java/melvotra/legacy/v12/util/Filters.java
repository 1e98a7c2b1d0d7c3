/*
 * Each nested class is a serialized form whose readResolve replaces it, on deserialization, with a
 * current predicate from Predicates: a negation, a two-operand and/or, an n-operand and/or, or a
 * cached predicate. Logic selects and for ACCEPT_ALL and or for every other value. equals and
 * hashCode compare the wrapped predicates, and the compound forms ignore operand order. setsEqual
 * and contains provide the order-insensitive array comparison that MultiCompoundFilter uses.
 */
package melvotra.legacy.v12.util;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.function.Predicate;

import melvotra.util.Predicates;
import melvotra.util.theUtil;

/**
 *    Legacy filter classes that resolve to the current predicates.
 * */
public class Filters {
   /**
    * Requires equal lengths and finds each element of set1 somewhere in set2 by a linear scan, so
    * [a, b] and [b, a] compare equal at quadratic cost in the array length.
    */
   private static <T> boolean setsEqual(T[] set1, T[] set2) {
      if (set1.length != set2.length)
         return false;
      for (T t1 : set1)
         if (!contains(set2, t1))
            return false;
      return true;
   }
   private static <T> boolean contains(T[] set, T t) {
      for (T t1 : set) {
         // Elements are matched with theUtil.equal, not by reference.
         if (theUtil.equal(t1, t))
            return true;
      }
      return false;
   }
   
   /**
    * ACCEPT_ALL resolves to an and of the operands, and ACCEPT_ANY resolves to an or.
    */
   public enum Logic {ACCEPT_ANY, ACCEPT_ALL;}
   
   public static class InvertFilter<T> implements Serializable {
      static final long serialVersionUID = 1;
      public Predicate<T> filter;
   /************************************************************************
    * HASHCODE/EQUALS
    ************************************************************************/
      @Override public int hashCode() {
         // XORs a fixed constant with the wrapped filter's hash, so filters that are equal under
         // equals also share a hash.
         return 0x61234f3
            ^ filter.hashCode();
      }
      @SuppressWarnings("unchecked")
      @Override public boolean equals(Object obj) {
         return obj instanceof InvertFilter
              &&((InvertFilter<T>)obj).filter.equals(filter);
      }
   /************************************************************************
    * SERIALIZATION
    ************************************************************************/
      private Object readResolve() throws ObjectStreamException {
         // The inverted wrapper itself is discarded, and readers receive a Negate around the
         // stored filter.
         return new Predicates.Negate<>(filter);
      }
   }
   
   
   public static class CompoundFilter<T> implements Serializable {
      static final long serialVersionUID = 1;
      public Predicate<? super T> f1, f2;
      public Logic logic;
   /************************************************************************
    * HASHCODE/EQUALS
    ************************************************************************/
      @Override public int hashCode() {
         // Since + binds tighter than ^, this is constant ^ (logic + f1 + f2). The sum is the same
         // when f1 and f2 are swapped, which keeps it consistent with equals.
         return 0x1692362
            ^ logic.hashCode()
            + f1.hashCode()
            + f2.hashCode();
      }
      @SuppressWarnings("unchecked")
      @Override public boolean equals(Object o) {
         // && binds tighter than ||, so this reads as: same logic, and then operands either in the
         // same order or swapped.
         return o instanceof CompoundFilter
              &&((CompoundFilter<T>)o).logic == logic
              &&(((CompoundFilter<T>)o).f1.equals(f1)
              &&((CompoundFilter<T>)o).f2.equals(f2)
              ||((CompoundFilter<T>)o).f1.equals(f2)
              &&((CompoundFilter<T>)o).f2.equals(f1));
      }
   /************************************************************************
    * SERIALIZATION
    ************************************************************************/
      private Object readResolve() throws ObjectStreamException {
         // A null logic throws NullPointerException at this switch. ACCEPT_ALL returns here, and
         // any other value falls through to the or below.
         switch (logic) {
            case ACCEPT_ALL: return Predicates.and((Predicate<T>)f1, f2);
            default:;
         }
         return Predicates.or((Predicate<T>)f1, f2);
      }
   }
   
   public static class MultiCompoundFilter<T> implements Serializable {
      static final long serialVersionUID = 1;
      public Predicate<T>[] filters;
      public Logic logic;
   /************************************************************************
    * HASHCODE/EQUALS
    ************************************************************************/
      @Override public int hashCode() {
         // Summing element hashes gives the same result in any order, which matches the
         // order-insensitive setsEqual used in equals.
         int hash = logic.hashCode();
         for (Predicate<T> filter : filters)
            hash += filter.hashCode();
         hash ^= 0x92548aa3;
         return hash;
      }
      @SuppressWarnings("unchecked")
      @Override public boolean equals(Object obj) {
         // The identity check skips the quadratic setsEqual when an object is compared with
         // itself.
         return obj == this
            || obj instanceof MultiCompoundFilter
              &&((MultiCompoundFilter<T>)obj).logic == logic
              &&setsEqual(((MultiCompoundFilter<T>)obj).filters, filters);
            
      }
   /************************************************************************
    * SERIALIZATION
    ************************************************************************/
      private Object readResolve() throws ObjectStreamException {
         switch (logic) {
            // The whole array goes to and or or, so every stored filter takes part.
            case ACCEPT_ALL: return Predicates.and(filters);
            default:;
         }
         return Predicates.or(filters);
      }
   }
   
   public static class CachedFilter<T> implements Serializable {
      static final long serialVersionUID = 1;
      private Predicate<T> d_baseFilter;
   /************************************************************************
    * HASHCODE/EQUALS
    ************************************************************************/
      @SuppressWarnings("unchecked")
      @Override public boolean equals(Object obj) {
         return obj instanceof CachedFilter
            && ((CachedFilter<T>)obj).d_baseFilter.equals(d_baseFilter);
      }
      @Override public int hashCode() {
         return 0x15623 ^ d_baseFilter.hashCode();
      }
   /************************************************************************
    * SERIALIZABLE
    ************************************************************************/
      private Object readResolve() throws ObjectStreamException {
         // The cached wrapper is rebuilt from the base filter alone.
         return Predicates.cache(d_baseFilter);
      }
   }
}
