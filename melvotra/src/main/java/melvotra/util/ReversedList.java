/*
 * A reversed view over a backing list. Each index is mirrored through cix, and reads and writes go
 * straight to the backing list. Iteration walks a ListIterator backwards from the end.
 */
package melvotra.util;

import java.util.AbstractList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public class ReversedList<T> extends AbstractList<T> {
  private final List<T> d_list;

  public ReversedList(List<T> list) {
    this.d_list = list;
  }

  @Override
  public int size() {
    return this.d_list.size();
  }

  @Override
  public T get(int index) {
    // cix maps index i to size - 1 - i. With size 5, index 0 reads element 4 and index 4 reads
    // element 0.
    return this.d_list.get(cix(index));
  }
  @Override
  public T set(int index, T element) {
    return this.d_list.set(cix(index), element);
  }
  @Override
  public int indexOf(Object o) {
    // The first occurrence in the reversed view is the last occurrence in the backing list, so
    // lastIndexOf is used and then mirrored.
    int ix = this.d_list.lastIndexOf(o);
    if(ix == -1)
      return ix;
    return cix(ix);
  }

  /**
   * With size 3, add(0, x) inserts at backing index 3, the end, so x appears first in the view.
   */
  @Override
  public void add(int index, T element) {
    //an insertion point in the reversed view maps to size - index in the backing list
    this.d_list.add(this.d_list.size() - index, element);
  }
  @Override
  public boolean addAll(int ix, Collection<? extends T> c) {
    // AbstractList inserts the elements one at a time through add(index++, e), so they appear in
    // the view in the collection's order.
    return super.addAll(ix, c);
  }

  private int cix(int index) {
    return this.d_list.size() - 1 - index;
  }

  @Override
  public T remove(int index) {
    return this.d_list.remove(cix(index));
  }


  @Override
  public Iterator<T> iterator() {
    return new It();
  }


  private class It implements Iterator<T> {
    private final ListIterator<T> d_it;

    private It() {
      // The ListIterator starts past the last element, and hasPrevious and previous walk it back
      // to the front.
      d_it = ReversedList.this.d_list.listIterator(ReversedList.this.d_list.size());
    }

    @Override
    public boolean hasNext() {
      return d_it.hasPrevious();
    }
    @Override
    public void remove() {
      // Removes the element most recently returned by next, from the backing list.
      d_it.remove();
    }
    @Override
    public T next() {
      return d_it.previous();
    }
  }
}
