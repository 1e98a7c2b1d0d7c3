/*
 * Holds non-null objects compared by identity in a prime-sized array, using open addressing with
 * quadratic probing. add rehashes once live entries plus removal marks pass the load factor, then
 * inserts only when find misses. remove stores a shared marker instead of null, so probe chains
 * through that slot stay intact. Iteration skips markers, and rehash drops them.
 */
package melvotra.util;

import java.math.BigInteger;
import java.util.AbstractCollection;
import java.util.Iterator;

/**Bag -- a no-duplicates (identity duplicates) kind of a deal where it won't add
* null or an object that is already contained
*/
public class Bag<E> extends AbstractCollection<E> {
	/**
	 * Marker for removed slots; it is private to each bag, so no caller can add it as an element.
	 */
	private Object d_removeMark = new Object();
	private int d_removeMarkCount = 0;
	private static final int SZ_INIT = 17;
	private Object[] d_data = new Object[SZ_INIT];
	private double d_loadFactor = 0.49;
	private int d_size = 0;
	public boolean add(E elem) {
		if (elem == null) throw new NullPointerException();
		// Rehash runs before the duplicate check, so even a rejected add can resize.
		if (d_size + d_removeMarkCount > d_data.length * d_loadFactor) d_data = rehash(this);
		if (!contains(elem)) {
			// Insertion stops only at null, so marked slots are not reused until a rehash.
			d_data[probeForInsertIx(d_data, elem)] = elem;
			d_size++;
			return true;
		}
		return false;
	}

	public void clear() {
		d_data = new Object[SZ_INIT];
		d_size = 0;
		d_removeMarkCount = 0;
	}
	public boolean remove(Object elem) {return remove(this, find(d_data, elem));}
	private static boolean remove(Bag b, int ix) {
		if (ix != -1) {
			b.d_data[ix] = b.d_removeMark;
			b.d_removeMarkCount++;
			b.d_size--;
			return true;
		} else {
			return false;
		}
	}

	public boolean contains(Object elem) {return find(d_data, elem) != -1;}

	private static int probeForInsertIx(Object[] data, Object elem) {
		int ix = Math.floorMod(elem.hashCode(), data.length);
		int it = 1;
		while (data[ix] != null) {
			ix = (ix + it*it) % data.length;
			it++;
		}
		return ix;
	}

	private static int find(Object[] data, Object elem) {
		if (elem == null) return -1;
		int ix = Math.floorMod(elem.hashCode(), data.length);
		int it = 1;
		// Matching is by reference while the start slot comes from hashCode, so an element's
		// hashCode must not change while it is stored.
		while (data[ix] != elem) {
			if (data[ix] == null) return -1;
			ix = (ix + it*it) % data.length;
			it++;
		}
		return ix;
	}

	private static Object[] rehash(Bag b) {
		// Example: 17 slots with 5 live entries (above 4.165) grow to the prime after 33, which is
		// 37; with 4 or fewer, the prime after 16 keeps 17 slots.
		String strLen = Integer.toString(b.d_size > b.d_data.length * b.d_loadFactor / 2 ? b.d_data.length * 2 - 1 : b.d_data.length - 1);
		int szNext = new BigInteger(strLen).nextProbablePrime().intValue();
		Object[] newData = new Object[szNext];
		Iterator it = (Iterator) iterator(b);
		while (it.hasNext()) {
			Object o = it.next();
			newData[probeForInsertIx(newData, o)] = o;
		}
		b.d_removeMarkCount = 0;
		return newData;
	}

	public Iterator<E> iterator() {return iterator(this);}
	@SuppressWarnings("unchecked") private static <E> Iterator<E> iterator(final Bag b) {
		return new Iterator<E>() {
			int ix = findNext(0);
			int current = -1;

			// skips empty slots and slots holding the remove mark
			private int findNext(int start) {
				for (int i = start; i < b.d_data.length; i++) {if (b.d_data[i] != null && b.d_data[i] != b.d_removeMark) return i;}
				return b.d_data.length;
			}
			public boolean hasNext() {return ix < b.d_data.length;}
			public E next() {
				current = ix;
				ix = findNext(current + 1);
				assert b.d_data[current] != null;
				return (E) b.d_data[current];
			}
			public void remove() {Bag.remove(b, current);}
		};
	}

	public int size() {return d_size;}
}
