/*
 * Wraps a List and records an element class alongside it. Every List operation forwards unchanged
 * to the wrapped list, so contents, ordering, null handling and thrown exceptions are those of the
 * base list. Changes made through either reference are seen through the other. The recorded class
 * is only reported by getType; no method checks elements against it.
 */
package melvotra.util;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * equals and hashCode are not overridden, so two wrappers around the same list are equal only if
 * they are the same object. Serialization writes the wrapped list too, so it needs a serializable
 * base list.
 */
public class TypedList<E> implements Serializable, List<E>
{
   //***************************************************************************
   // Class Constants
   //***************************************************************************

   /** Class version number */
   static final long serialVersionUID = 1;

   //***************************************************************************
   // Instance Data
   //***************************************************************************

   /** The base list */
   private List<E> d_list;
   /** The base list's type */
   private Class<E> d_type;

   //***************************************************************************
   // Public API
   //***************************************************************************

/**
 * Construct a new typed list from the given base list.
 * 
 * @param baseList the collection's base list
 * @param type     the collection's base type.
 */
   public TypedList( List<E> baseList, Class<E> type )
   {
      // Save a reference to the base list
      d_list = baseList;

      // Save the base type
      d_type = type;
   }

   
   /**
    * Returns the class passed to the constructor, which may be null because the constructor does
    * not check it.
    */
   public Class<E> getType() { return d_type; }


   @Override
   public int size()
   {
      return d_list.size();
   }

   @Override
   public boolean isEmpty()
   {
      return d_list.isEmpty();
   }

   @Override
   public boolean contains( Object o )
   {
      return d_list.contains( o );
   }

   @Override
   public Iterator<E> iterator()
   {
      return d_list.iterator();
   }

   
   @Override
   public Object[] toArray()
   {
      return d_list.toArray();
   }

   
   @Override
   public <T> T[] toArray( T[] a )
   {
      return d_list.toArray( a );
   }

   
   @Override
   public boolean add( E e )
   {
      return d_list.add( e );
   }

   
   @Override
   public boolean remove( Object o )
   {
      return d_list.remove( o );
   }

   
   @Override
   public boolean containsAll( Collection<?> c )
   {
      return d_list.containsAll( c );
   }

   
   @Override
   public boolean addAll( Collection<? extends E> c )
   {
      return d_list.addAll( c );
   }

   
   @Override
   public boolean addAll( int index, Collection<? extends E> c )
   {
      return d_list.addAll( index, c );
   }

   
   @Override
   public boolean removeAll( Collection<?> c )
   {
      return d_list.removeAll( c );
   }

   
   @Override
   public boolean retainAll( Collection<?> c )
   {
      return d_list.retainAll( c );
   }

   
   @Override
   public void clear()
   {
      d_list.clear();
   }


   @Override
   public E get(int index)
   {
      return d_list.get( index );
   }

   
   @Override
   public E set( int index, E element )
   {
      return d_list.set( index, element );
   }

   
   @Override
   public void add( int index, E element )
   {
      d_list.add( index, element );
   }

   
   /**
    * This removes by position, while remove(Object) removes the first equal element. With a
    * TypedList<Integer>, the call remove(1) picks this overload and drops the element at index 1.
    */
   @Override
   public E remove( int index )
   {
      return d_list.remove( index );
   }

   
   @Override
   public int indexOf( Object o )
   {
      return d_list.indexOf( o );
   }

   
   @Override
   public int lastIndexOf( Object o )
   {
      return d_list.lastIndexOf( o );
   }

   
   /**
    * List iterators come straight from the base list, so add, set or remove through them changes
    * the base list directly.
    */
   @Override
   public ListIterator<E> listIterator()
   {
      return d_list.listIterator();
   }

   
   @Override
   public ListIterator<E> listIterator( int index )
   {
      return d_list.listIterator( index );
   }

   
   @Override
   public List<E> subList( int fromIndex, int toIndex )
   {
      // Returns the base list's own sub-list view, not a TypedList, so the result has no getType.
      // Writes through it change the base list when its implementation supports views, as
      // ArrayList does.
      return d_list.subList( fromIndex, toIndex );
   }


   //***************************************************************************
   // Nested Classes
   //***************************************************************************



   //***************************************************************************

}
