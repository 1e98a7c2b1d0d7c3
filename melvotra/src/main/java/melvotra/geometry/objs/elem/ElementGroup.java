package melvotra.geometry.objs.elem;

import java.io.Serializable;
import java.lang.ref.SoftReference;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.function.UnaryOperator;

import melvotra.geometry.objs.IPolygon;
import melvotra.scene3d.geom.IPropsSrc;
import melvotra.util.FlattenedList;
import melvotra.util.theUtil;

public class ElementGroup<ElemT> implements IElemSource<ElemT>, Serializable {
	static final long serialVersionUID = 1L;

	public static class Entry<ElemT> implements Serializable, Comparable<Integer> {
		static final long serialVersionUID = 1L;

		public final int primBegin;
		public final int primEnd;
		public IElemSource<ElemT> gen;
		
		public Entry(IElemSource<ElemT> gen, int primBegin, int primEnd) {
			this.primBegin = primBegin;
			this.primEnd = primEnd;
			this.gen = gen;
		}
		
		@Override
		public int compareTo(Integer o) {
			// Arrays.binarySearch in findIx compares entries directly against an Integer key
			// through this method, so entries must be sorted by primBegin.
			return primBegin - o;
		}

		// returns: this entry, or a new one with gen replaced by its transform
		public Entry<ElemT> transform(Class<ElemT> type, UnaryOperator<ElemT> op) {
			IElemSource<ElemT> newSource = gen.transform(type, op);
			return newSource == gen ? this : new Entry<>(newSource, primBegin, primEnd);
		}
	}
	public final Entry<ElemT>[] entries;
	public final int numPrims;
	public final IElemSource<ElemT> defSrc;

	/**
	 * Transient, so the cache is rebuilt after deserialization. It is also rebuilt whenever the
	 * soft reference has been cleared.
	 */
	private transient SoftReference<int[]> d_entryOffsets = null;

	/**
	 * Entries are expected sorted by primBegin, non-overlapping and within [0, numPrims). findIx
	 * and calcEntryOffsets both depend on this.
	 */
	public ElementGroup(Entry[] entries, int numPrims, IElemSource<ElemT> defSrc) {
		assert entries.length > 0;
		this.entries = entries;
		this.numPrims = numPrims;
		this.defSrc = defSrc;
	}

	// - n >= 0: index into entries array
	// - n < 0: a range of prims using defSrc; -n-1 is the index of the entry following that range
	//   (equal to entries.length for the range after the last entry)
	protected int[] getEntryOffsets() {
		if (d_entryOffsets != null) {
			int[] ret = d_entryOffsets.get();
			if (ret != null)
				return ret;
		}
		int[] ret = calcEntryOffsets();
		d_entryOffsets = new SoftReference<int[]>(ret);
		return ret;
	}
	private int[] calcEntryOffsets() {
		List<Integer> offsets = new ArrayList<>();
		Entry<ElemT> prevEntry = null;
		for (int m = 0; m < entries.length; ++m) {
			Entry<ElemT> entry = entries[m];
			// A range for defSrc is recorded only where a gap exists, so adjacent entries (primEnd
			// equal to the next primBegin) produce no empty range.
			if ((prevEntry == null && entry.primBegin > 0) || (prevEntry != null && entry.primBegin > prevEntry.primEnd))
				offsets.add(-m - 1);
			offsets.add(m);
			prevEntry = entry;
		}
		if (entries.length > 0 && numPrims > entries[entries.length-1].primEnd)
			offsets.add(-entries.length - 1);
		// With entries [2,5) and [5,8) and numPrims 10, this gives {-1, 0, 1, -3}.
		return theUtil.toIntArray(offsets);
	}

	@Override
	public int getNumPrims() {
		return numPrims;
	}

	@Override
	public IElemSource<ElemT> postConcatenate(IElemSource<ElemT> other) {
		return null;
	}

	@Override
	public IElemSource<ElemT> preConcatenate(IElemSource<ElemT> other) {
		return null;
	}

	@Override
	public boolean isComposite() {
		return true;
	}

	@Override
	public ElementGroup<ElemT> transform(Class<ElemT> type, UnaryOperator<ElemT> xform) {
		Entry<ElemT>[] newEntries = theUtil.lazyTransform(entries, Entry.class, entry -> entry.transform(type, xform));
		IElemSource<ElemT> newDefSrc = defSrc.transform(type, xform);

		// Identity is kept when neither the entries nor defSrc change, so callers can compare with
		// ==.
		return (newEntries == entries && newDefSrc == defSrc) ? this :
			new ElementGroup<>(newEntries, numPrims, newDefSrc);
	}

	// Returns the index of the last entry with
	//  primBegin <= primIx
	private int findIx(int primIx) {
		assert primIx >= 0;
		// A miss returns -(insertion point)-1, and the entry just before the insertion point is
		// the one wanted. With entries beginning at 0, 10 and 20, primIx 15 gives -3, and -(-3)-2
		// = 1. A primIx before the first entry gives -1.
		int result = Arrays.binarySearch(entries, primIx);
		if (result < 0)
			result = -result - 2;
		return result;
	}
	private Entry<ElemT> find(int primIx) {
		int ix = findIx(primIx);
		if (ix < 0)
			return null;

		Entry<ElemT> entry = entries[ix];
		return primIx >= entry.primEnd ? null : entry;
	}

	@Override
	public IElemSource<ElemT> getPrimSource(int ix) {
		int eix = findIx(ix);
		if (eix < 0)
			return defSrc;
		Entry<ElemT> entry = entries[eix];
		if (ix >= entry.primEnd)
			return defSrc;

		// The entry's source is indexed relative to its own primBegin.
		return entry.gen.getPrimSource(ix - entry.primBegin);
	}

	private class PrimIt implements Iterator<IElemSource<ElemT>> {
		private int ix;

		// Index of the last entry starting at or before ix; negative means before the first entry.
		private int eix;
		private Iterator<IElemSource<ElemT>> entryit;

		private PrimIt(int ix) {
			this.ix = ix;
			eix = findIx(ix);
			if (eix < 0 || ix >= entries[eix].primEnd) {
				entryit = null;
			} else {
				entryit = entries[eix].gen.getPrimIterator(ix - entries[eix].primBegin);
			}
		}
		@Override
		public boolean hasNext() {
			return ix < numPrims;
		}
		@Override
		public IElemSource<ElemT> next() {
			IElemSource<ElemT> next;
			if (eix < 0) {
				next = defSrc;
				ix++;
				// check if we can now enter range of first entry
				if (entries.length > 0 && ix >= entries[0].primBegin) {
					eix = 0;
					// ix advances by one, so this first holds when ix equals primBegin. Starting
					// the entry's iterator at 0 is therefore correct.
					entryit = entries[eix].gen.getPrimIterator(0);
				}
			} else {
				Entry<ElemT> entry = entries[eix];
				if (ix >= entry.primEnd) {
					next = defSrc;
					ix++;
					// check if we can now enter range of next entry
					tryEnterNextRange();
				} else {
					next = entryit.next();
					ix++;
					// For adjacent entries, ix reaches the next primBegin here and the iterator
					// moves straight into the next entry.
					if (ix >= entry.primEnd && !tryEnterNextRange())
						// now out of range the current entry
						entryit = null;
				}
			}
			return next;
		}
		private boolean tryEnterNextRange() {
			// check if we can now enter range of next entry
			if (eix < entries.length - 1 && ix >= entries[eix + 1].primBegin) {
				eix++;
				entryit = entries[eix].gen.getPrimIterator(0);
				return true;
			}
			return false;
		}
	}
	@Override
	public Iterator<IElemSource<ElemT>> getPrimIterator(int offset) {
		return new PrimIt(offset);
	}

	@Override
	public ElemT getPrimVertElement(int primix, int vix) {
		int eix = findIx(primix);
		if (eix < 0)
			return defSrc.getPrimVertElement(0, vix);
		Entry<ElemT> entry = entries[eix];
		if (primix >= entry.primEnd)
			return defSrc.getPrimVertElement(0, vix);
		return entries[eix].gen.getPrimVertElement(primix - entry.primBegin, vix);
	}

	// this optimizes by shortcutting entire entries where possible, then recursing.
	@Override
	public IElemSource<ElemT> subset(int begin, int length) {
		if (begin == 0 && length == numPrims)
			return this;
		// endIx is inclusive.
		int endIx = begin + length - 1;
		final int eix = findIx(begin);
		Entry<ElemT> entry; 
		if (eix < 0 || begin >= entries[eix].primEnd) {
			// Here begin lies in a gap, and eix is the entry before it.
			if (eix >= entries.length - 1) {
				// this is entirely in the tail range case
				return defSrc;
			} else {
				Entry<ElemT> nextEntry = entries[eix+1];
				if (endIx < nextEntry.primBegin)
					// this is entirely in the space inter-entry case
					return defSrc;
			}
		} else if (endIx < (entry = entries[eix]).primEnd)
			// this is entirely in the entry case
			return entry.gen.subset(begin - entry.primBegin, length);
		// Ranges that cross an entry boundary fall back to a generic view.
		return new ElementSubList<>(this, begin, length);
	}

	@Override
	public List<ElemT> generate(Class<ElemT> type,
								List<? extends IPolygon> prims,
								IElemSource<Elements.Orient> primOrients, IPropsSrc props)
	{
		// Per-range lists are concatenated in offset order, which follows prim order.
		return new FlattenedList<>(new EList(type, prims, primOrients, props));
	}

	// one generated list per entry offset, each covering either an entry or a defSrc range
	private class EList extends AbstractList<List<ElemT>> {
		private final Class<ElemT> type;
		private final List<? extends IPolygon> prims;
		private final IElemSource<Elements.Orient> primOrients;
		private final IPropsSrc props;

		public EList(
				Class<ElemT> type,
				List<? extends IPolygon> prims,
				IElemSource<Elements.Orient> primOrients, IPropsSrc props) {
			this.type = type;
			this.prims = prims;
			this.primOrients = primOrients;
			this.props = props;
		}
		@Override
		public int size() {
			return getEntryOffsets().length;
		}
		@Override
		public List<ElemT> get(int index) {
			int offset = getEntryOffsets()[index];
			if (offset >= 0) {
				Entry<ElemT> entry = entries[offset];
				int nentries = entry.primEnd - entry.primBegin;
				return entries[offset].gen.generate(type,
						prims.subList(entry.primBegin, entry.primEnd),
						primOrients.subset(entry.primBegin, nentries), props.subset(entry.primBegin, nentries));
			} else {
				// entries surrounding the defSrc range
				int lb = -offset - 2;
				int ub = lb + 1;
				int pbegin = lb < 0 ? 0 : entries[lb].primEnd;
				int pend = ub >= entries.length ? numPrims : entries[ub].primBegin;
				int pcount = pend - pbegin;

				return defSrc.generate(type,
						prims.subList(pbegin, pend),
						primOrients.subset(pbegin, pcount), props.subset(pbegin, pcount));
			}
		}
	}
}
