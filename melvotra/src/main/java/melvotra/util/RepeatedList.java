/*
 * Presents a backing list as a view repeated d_repeatCount times in a row, without copying. Size
 * is the list's size times the count, and get wraps indexes with a modulo. The iterator starts a
 * fresh pass over the backing list each time the previous pass ends.
 */
package melvotra.util;

import java.util.AbstractList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class RepeatedList<T> extends AbstractList<T> {
  private final List<T> d_list;
  private final int d_repeatCount;

  public RepeatedList(List<T> list, int count) {
    this.d_list = list;
    this.d_repeatCount = count;
  }

  @Override
  public int size() {
    // For the list [a, b] with count 3, size is 6.
    return this.d_list.size() * this.d_repeatCount;
  }

  @Override
  public T get(int index) {
    // For the list [a, b], get(4) maps to index 4 % 2 = 0 and returns a.
    return this.d_list.get(index % this.d_list.size());
  }

  @Override
  public Iterator<T> iterator() {
    return new It();
  }


  private class It implements Iterator<T> {
    private Iterator<T> d_listit;
    private int d_listIx;

    private It() {
      //no repeats means nothing to iterate
      this.d_listit = RepeatedList.this.d_repeatCount > 0 ? RepeatedList.this.d_list.iterator() : Collections.<T>emptyIterator();
      this.d_listIx = 0;
    }

    @Override
    public boolean hasNext() {
      return this.d_listit.hasNext();
    }

    @Override
    public T next() {
      T next = this.d_listit.next();
      // After each pass's last element, the pass counter advances and a new backing iterator is
      // started if passes remain. With [a] and a count of 2, the iterator yields a twice and then
      // stops. An empty backing list yields nothing.
      if(!this.d_listit.hasNext()) {
        this.d_listIx++;
        if(this.d_listIx < RepeatedList.this.d_repeatCount)
          this.d_listit = RepeatedList.this.d_list.iterator();
      }
      return next;
    }
  }
}
