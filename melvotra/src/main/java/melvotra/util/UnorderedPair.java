/*
 * Makes a pair equal to its swapped form and to any pair holding the same two elements in either
 * order.
 */
package melvotra.util;

/**
 * Implements a pair where the order of the pair's elements is irrelevant.
 */
public class UnorderedPair<T1, T2> extends Pair<T1, T2>
{
   //**************************************************************************
   // Public API
   //**************************************************************************

   public UnorderedPair(T1 o1, T2 o2)
   {
      super( o1, o2 );
   }

   @Override
   public boolean equals(Object obj)
   {
      if (!(obj instanceof UnorderedPair))
         return false;

      UnorderedPair that = (UnorderedPair)obj;

      return (this.v1.equals( that.v1 ) && this.v2.equals( that.v2 ))
            || (this.v1.equals( that.v2 ) && this.v2.equals( that.v1 ));
   }

   @Override
   public int hashCode()
   {
      // Addition is commutative, so (a, b) and (b, a) get the same hash, matching equals. Both
      // elements must be non-null here and in equals.
      return v1.hashCode() + v2.hashCode();
   }

   //**************************************************************************
   // Implementation
   //**************************************************************************
}
