/*
 * Exposes only those elements of a wrapped collection that are instances of one class, typed as
 * that class. Iteration wraps the unfiltered collection's iterator in a TypeFilteredIterator, and
 * accept gives the base class the same isInstance test for membership.
 */
package melvotra.util;

import java.util.Collection;

/**
 * Implementation of a filtered collection by type.
 */
public class TypeFilteredCollection<T> extends AFilteredCollection<T, Object>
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

   /** The type we are filtering for */
   private final Class<T> d_type;

   //***************************************************************************
   // Public API
   //***************************************************************************

   /**
    * Constructor
    * 
    * @param objs the unfiltered objects
    * @param type the type we are filtering for
    */
   public TypeFilteredCollection(Collection<?> objs, Class<T> type)
   {
      super(objs);
      d_type = type;
   }

   public Class<T> getType()
   {
      return d_type;
   }

   @Override
   public TypeFilteredIterator<T> iterator()
   {
      // A fresh TypeFilteredIterator is built on each call, wrapping a new iterator of the
      // unfiltered collection.
      return new TypeFilteredIterator<>(getUnfiltered().iterator(), d_type);
   }

   @Override
   protected boolean accept(Object o)
   {
      // isInstance accepts subclasses and implementers of the type and rejects null. So for a
      // collection holding "a", 1 and null, filtered for String, only "a" is accepted.
      return d_type.isInstance(o);
   }

   //***************************************************************************
   // Implementation
   //***************************************************************************

   //***************************************************************************
   // Nested Classes
   //***************************************************************************

   //***************************************************************************

}
