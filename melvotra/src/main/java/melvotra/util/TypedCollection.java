package melvotra.util;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;

/**
 * Wraps a collection and passes every operation straight through, so changes show on both sides.
 * The stored type is only reported by getType; no method here checks elements against it.
 * Serializing succeeds only if the base collection is serializable. equals and hashCode are
 * Object's, so this is equal only to itself.
 */
public class TypedCollection<E> implements Serializable, Collection<E>
{
   //***************************************************************************
   // Class Constants
   //***************************************************************************

   /** Class version number */
   static final long serialVersionUID = 1;

   //***************************************************************************
   // Instance Data
   //***************************************************************************

   /** The base collection */
   private Collection<E> d_baseColl;
   /** The base collection's type */
   private Class d_type;

   //***************************************************************************
   // Public API
   //***************************************************************************

/**
 * Construct a new typed collection from the given base collection.
 * 
 * @param baseColl the collection's base collection
 * @param type the collection's base type.
 */
   public TypedCollection( Collection<E> baseColl, Class type )
   {
      // Save a reference to the base list
      d_baseColl = baseColl;

      // Save the base type
      d_type = type;
   }


   public int size()
   {
      return d_baseColl.size();
   }

   public boolean isEmpty()
   {
      return d_baseColl.isEmpty();
   }

   public boolean contains(Object o)
   {
      return d_baseColl.contains( o );
   }

   /**
    * The base iterator is returned, so its remove changes the base collection.
    */
   public Iterator<E> iterator()
   {
      return d_baseColl.iterator();
   }

   @Override
   public Object[] toArray()
   {
      return d_baseColl.toArray();
   }

   @Override
   public <T> T[] toArray(T[] a)
   {
      return d_baseColl.toArray( a );
   }  

   /**
    * Elements are added without any check against the stored type.
    */
   @Override
   public boolean add( E e )
   {
      return d_baseColl.add( e );
   }

   @Override
   public boolean remove(Object o)
   {
      return d_baseColl.remove( o );
   }

   @Override
   public boolean containsAll(Collection<?> c)
   {
      return d_baseColl.containsAll( c );
   }

   @Override
   public boolean addAll(Collection<? extends E> c)
   {
      return d_baseColl.addAll( c );
   }

   @Override
   public boolean removeAll(Collection<?> c)
   {
      return d_baseColl.removeAll( c );
   }

   @Override
   public boolean retainAll(Collection<?> c)
   {
      return d_baseColl.retainAll( c );
   }

   @Override
   public void clear()
   {
      d_baseColl.clear();
   }

   public Class getType()
   {
      return d_type;
   }


   //***************************************************************************
   // Nested Classes
   //***************************************************************************



   //***************************************************************************

}
