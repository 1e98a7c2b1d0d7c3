/*
 * Keeps items in a Vector with the newest at the end; pop and peek work on that end, and toList
 * gives a read-only view in push order.
 */
package melvotra.util;

import java.util.Collections;
import java.util.List;
import java.util.Vector;

/*Stack with a max number of items*/
public class BoundedStack<T> {
	private final List<T> d_items = new Vector<T>();
	private int d_szMax;
	public BoundedStack(int szMax) {d_szMax = szMax;}

	public int size() {return d_items.size();}
	public List<T> toList() {return Collections.unmodifiableList(d_items);}

	public void clear() {d_items.clear();}
	public T pop() {return d_items.remove(size() - 1);}
	public T peek() {return d_items.get(size() - 1);}
	public void push(T item) {
		// When full, the oldest item is dropped first.
		if (size() + 1 > d_szMax) d_items.remove(0);
		d_items.add(item);
	}

	public String toString() {
		return d_items.toString();
	}
}
