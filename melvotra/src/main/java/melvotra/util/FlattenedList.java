/*
 * A read-only list view that joins the inner lists end to end. Index lookup uses start offsets
 * computed once. Iteration walks the lists directly and does not use those offsets.
 */
package melvotra.util;

import java.util.AbstractList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class FlattenedList<ElemT> extends AbstractList<ElemT> {

	private final List<? extends List<ElemT>> d_lists;
	/**
	 * d_offsets[m] is the flattened index of list m's first element. For sizes [2, 0, 3] the
	 * offsets are [0, 2, 2] and d_count is 5. Both are filled once and kept afterwards.
	 */
	private int[] d_offsets;
	private Integer d_count;
	
	public FlattenedList(List<? extends List<ElemT>> lists){
		d_lists = lists;
	}
	
	private void cacheOffsets() {
		if(d_offsets != null) return;
		d_offsets = new int[d_lists.size()];
		int offset = 0;
		for(int m=0; m<d_lists.size(); ++m) {
			d_offsets[m] = offset;
			offset += d_lists.get(m).size();
		}
		d_count = offset;
	}

	@Override
	public synchronized ElemT get(int primIx) {
		cacheOffsets();
		
		// find the last list whose offset is at or before primIx
		int ix = Arrays.binarySearch(d_offsets, primIx);
		// A miss gives -(insertion point) - 1, so -ix - 2 is the list before the insertion point:
		// with offsets [0, 2, 2], index 1 gives -2 and list 0. On a hit, the loop skips forward
		// past empty lists that share the offset, so index 2 lands on list 2.
		if(ix < 0) ix = -ix - 2;
		else while(ix + 1 < d_offsets.length && d_offsets[ix + 1] == primIx) ++ix;
		// An index below 0, or any index into an empty outer list, leaves ix at -1 here.
		assert(ix >= 0);
		int offset = d_offsets[ix];
		return d_lists.get(ix).get(primIx - offset);
	}

	@Override
	public synchronized int size() {
		cacheOffsets();
		return d_count;
	}

	@Override
	public Iterator<ElemT> iterator() {
		return new It();
	}

	private class It implements Iterator<ElemT> {

		private Iterator<? extends List<ElemT>> d_suppliersIt;
		private Iterator<ElemT> d_supplierIt = null;
		
		private It(){
			d_suppliersIt = d_lists.iterator();
			prefetchNext();
			// Stays null only when the outer list is empty. If every inner list is empty, the last
			// empty iterator remains, and hasNext is false.
			if(d_supplierIt == null) d_supplierIt = Collections.emptyIterator();
		}
		
		@Override
		public boolean hasNext() {
			return d_supplierIt.hasNext();
		}
		
		@Override
		public ElemT next() {
			ElemT next = d_supplierIt.next();
			// Moving to the next non-empty list here keeps hasNext a plain check of the current
			// iterator. When the lists run out, the spent iterator stays in place.
			if(!d_supplierIt.hasNext()) prefetchNext();
			return next;
		}

		private void prefetchNext() {
			while(d_suppliersIt.hasNext()) {
				List<ElemT> supplier = d_suppliersIt.next();
				d_supplierIt = supplier.iterator();
				if(d_supplierIt.hasNext()) break;
			}
		}


		
	}
	
}
