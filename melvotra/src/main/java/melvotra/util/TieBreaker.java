package melvotra.util;

import java.util.Comparator;

/**
 * A comparator class that resolves ties in the underlying comparator scheme by
 * resorting to identity hash codes. This has the result that successive calls,
 * even into different sorter objects, will result in subtle differences in
 * retrieval ordering as compared with the unresolved ties case.
 */
public class TieBreaker<T> implements Comparator<T>
{
   //***************************************************************************
   // Config
   //***************************************************************************

   //***************************************************************************
   // Constants
   //***************************************************************************

   //***************************************************************************
   // Options
   //***************************************************************************

   //***************************************************************************
   // Instance Data
   //***************************************************************************

   /** The comparator we are decorating */
   private final Comparator<T> d_comparator;

   //***************************************************************************
   // Public API
   //***************************************************************************

   /**
    * Constructor
    * 
    * @param comparator the comparator we are wrapping
    */
   public TieBreaker(Comparator<T> comparator)
   {
      d_comparator = comparator;
   }

   /**
    * Ties on the wrapped comparator are ordered by identity hash, which is stable for an object
    * within one run. Equal objects still return 0, and distinct objects whose identity hashes
    * collide also stay tied.
    */
   @Override
   public int compare(T o1, T o2)
   {
      // Any nonzero result of the wrapped comparator is returned unchanged, so only its ties are
      // reordered.
      final int c = d_comparator.compare(o1, o2);
      return c == 0
            ? Integer.compare(System.identityHashCode(o1), System.identityHashCode(o2))
            : c;
   }

   //***************************************************************************
   // Implementation
   //***************************************************************************

   //***************************************************************************
   // Nested Classes
   //***************************************************************************

   //***************************************************************************

}
