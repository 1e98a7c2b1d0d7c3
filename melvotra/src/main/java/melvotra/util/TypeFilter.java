package melvotra.util;

import java.util.Collection;

/**
 * A simple predicate for filtering objects by type on the fly.
 */
public class TypeFilter<T> extends APredicate<T>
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

   private final Class<?>[] d_types;

   //***************************************************************************
   // Public API
   //***************************************************************************

   public TypeFilter(Class<?>... types)
   {
      // The array is kept as given, not copied, so later changes to it change the filter.
      d_types = types;
   }

   public TypeFilter(Collection<Class<? extends T>> types)
   {
      // Takes a snapshot; later changes to the collection do not affect the filter.
      d_types = types.toArray(new Class<?>[types.size()]);
   }

   @Override
   public boolean test(T t)
   {
      // With no types this is always false; null never matches, since isInstance(null) is false.
      for (final Class<?> type : d_types)
      {
         // Subclasses and implementors of a listed type match too.
         if (type.isInstance(t))
            return true;
      }

      return false;
   }

   @Override
   public boolean equals(Object obj)
   {
      // Type order is ignored, so filters listing the same types in another order are equal.
      return obj instanceof TypeFilter
            && compareAsSets(((TypeFilter<?>)obj).d_types, d_types);
   }

   @Override
   public int hashCode()
   {
      // A sum is independent of order, matching equals, which ignores order.
      int hashCode = 0;

      for (final Class<?> type : d_types)
      {
         hashCode += type.hashCode();
      }

      return 0x235234fe ^ hashCode;
   }

   //***************************************************************************
   // Implementation
   //***************************************************************************

   /**
    * Compares two type arrays ignoring order.
    * 
    * @param first first array
    * @param second second array
    * @return true if they are equivalent ignoring order
    */
   private static <T> boolean compareAsSets(
         @SuppressWarnings("unchecked") Class<? extends T>[] first,
         @SuppressWarnings("unchecked") Class<? extends T>[] second)
   {
      // Quadratic performance for more than just a few types.

      // Check the obvious case first
      if (first.length != second.length)
         return false;

      // Each thing on the first list must be on the second
      for (int i = 0; i < first.length; i++)
      {
         boolean found = false;
         final Class<? extends T> type = first[i];

         // Stops at the first match; equal lengths were checked first.
         for (int j = 0; j < second.length; j++)
         {
            if (type.equals(second[j]))
            {
               found = true;
               break;
            }
         }

         if (!found)
            return false;
      }

      // If that all works out, then they're the same
      return true;
   }

   //***************************************************************************
   // Nested Classes
   //***************************************************************************

   //***************************************************************************

}
