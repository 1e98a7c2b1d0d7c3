/*
 * Collects element sources for consecutive primitive ranges and turns them into a single source.
 * Each add appends a range starting where the last one ended, after first trying to grow the
 * previous entry: equal unbounded sources extend in place, and otherwise the two sources are asked
 * to concatenate. Groups and composite sources are unpacked recursively into their parts, and gaps
 * in a group are filled from its default source. finish merges runs of single-prim entries into
 * flattened sources and returns the empty source, the sole remaining source, or a group over all
 * ranges.
 */
package melvotra.geometry.objs.elem;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;

import melvotra.util.theUtil;

public class ElementBuilder<ElemT> {

    public ElementBuilder(IElemSource<ElemT> emptySrc) {
        d_emptySrc = emptySrc;
        d_entries = new ArrayDeque<>();
    }

    /**
     * Turns a run of single-prim sources into one entry placed right after the last existing
     * entry. A run of one keeps its source, and a longer run is wrapped in an ElementFlattened;
     * e.g. after an entry ending at 5, a run of three becomes range 5..8. An empty run adds
     * nothing.
     */
    private static <ElemT> void addEntry(Deque<BEntry<ElemT>> entries,
                                         List<IElemSource<ElemT>> primList) {
        if ( primList.isEmpty() ) return;
        final int offset = entries.isEmpty() ? 0 : entries.getLast().primEnd;
        final IElemSource<ElemT> gen = primList.size() == 1 ? primList.get(0) :
                                                new ElementFlattened<>(theUtil.toArray(primList,IElemSource.class));
        entries.addLast(new BEntry<>(gen, offset, offset + primList.size()));
    }

    /**
     * Returned when nothing was added, and handed to the group as its default source for ranges it
     * does not list.
     */
    private final IElemSource<ElemT> d_emptySrc;
    /**
     * Ordered, contiguous ranges: the first starts at 0 and each primBegin equals the previous
     * entry's primEnd.
     */
    private final Deque<BEntry<ElemT>> d_entries;

    /**
     * Finish the builder.
     * @return Note, the builder will still operate and more prim sources can be added after
     * finish is called and the lists it returns are snapshots
     */
    public IElemSource<ElemT> finish() {
        // runs of single-prim entries are merged into flattened sources
        if ( d_entries.isEmpty() ) return d_emptySrc;
        // Works on a fresh deque so the builder's own entries stay as they were and later adds
        // still work.
        final Deque<BEntry<ElemT>> entries = new ArrayDeque<>();
        List<IElemSource<ElemT>> primList = new ArrayList<>();
        for ( BEntry entry : d_entries ) {
            // Single-prim entries are collected into a run; a multi-prim entry ends the run, which
            // is flushed first so the ranges stay in order.
            if (entry.primEnd - entry.primBegin == 1 ) {
                primList.add(entry.gen);
            } else {
                if ( !primList.isEmpty() ) {
                    addEntry(entries, primList);
                    primList.clear();
                }
                entries.add(entry);
            }
        }
        // Flushes a trailing run; addEntry ignores an empty list.
        addEntry(entries, primList);

        // A single entry covering everything is returned as it is, without a group around it.
        if ( entries.size() == 1 ) {
            return entries.getFirst().gen;
        }
        int numPrims = entries.isEmpty() ? 0 : entries.getLast().primEnd;

        final List<ElementGroup.Entry<ElemT>> entriesList = new ArrayList<>(entries.size());
        for ( BEntry<ElemT> entry : entries ) {
            // Entries holding the empty source itself are left out of the list, while numPrims
            // still counts their prims and the empty source becomes the group's default.
            if ( entry.gen != d_emptySrc ) entriesList.add(entry.toEntry());
        }
        return new ElementGroup<>(theUtil.toArray(entriesList, ElementGroup.Entry.class),
                                  numPrims,
                                  d_emptySrc);
    }

    public void add(Iterator<? extends IElemSource<ElemT>> it, int count) {
        for ( int m = 0; m < count; m++ ) {
            // The iterator must yield at least count sources; each one is added as one prim.
            assert it.hasNext();
            add(it.next(), 1);
        }
    }

    public void add(List<? extends IElemSource<ElemT>> list) {
        final int count = list.size();
        for ( int m = 0; m < count; m++ ) {
            add(list.get(m), 1);
        }
    }

    public void add(IElemSource<ElemT> gen, int numPrims) {
        // Zero or negative counts add nothing.
        if ( numPrims <= 0 ) return;
        assert gen.isUnbounded() || gen.getNumPrims() >= numPrims;

        // Re-adding a group walks its entries in order. E.g. a group with a single entry 2..5,
        // added for 4 prims: the first 2 come from defSrc, then the entry supplies min(3, 2) = 2,
        // leaving 0.
        if ( gen instanceof ElementGroup ) {
            int remaining = numPrims;
            final ElementGroup<ElemT> group = (ElementGroup<ElemT>)gen;
            for ( int m = 0; m < group.entries.length && remaining > 0; m++ ) {
                final ElementGroup.Entry<ElemT> entry = group.entries[m];
                final int poffset = numPrims - remaining;
                // The gap between the position reached so far and the next entry's start is filled
                // from the group's default source.
                int numDef = Math.min(entry.primBegin - poffset, remaining);
                if (numDef > 0) {
                    add(group.defSrc, numDef);
                    remaining -= numDef;
                    if ( remaining == 0 ) break;
                }
                final int count = Math.min(entry.primEnd - entry.primBegin, remaining);
                add(entry.gen, count);
                remaining -= count;
            }
            // Prims past the group's last entry also come from its default source.
            if (remaining > 0) {
                add(group.defSrc, remaining);
            }
        } else if ( gen.isComposite() ) {
            // Composite sources are split into their per-prim sources, each added singly so it can
            // merge with its neighbours; the iterator must supply numPrims items.
            final Iterator<IElemSource<ElemT>> it = gen.getPrimIterator();
            for ( int m = 0; m < numPrims; m++ ) {
                add(it.next(), 1);
            }
        } else {
            if ( !d_entries.isEmpty() ) {
                final BEntry<ElemT> prevEntry = d_entries.getLast();
                // Equal unbounded sources need no concatenation; the previous range simply grows.
                if (gen.isUnbounded() && prevEntry.gen.isUnbounded() && prevEntry.gen.equals(gen)) {
                    prevEntry.primEnd+=numPrims;
                    return;
                }
                // Concatenation is tried only when the previous source is used in full, meaning it
                // is unbounded or its prim count equals its range length; a partly used bounded
                // source is never merged.
                final boolean fits = prevEntry.gen.isUnbounded()
                        || prevEntry.gen.getNumPrims() == prevEntry.primEnd - prevEntry.primBegin;
                // postConcatenate is asked first, and a null result means that pair does not
                // merge.
                IElemSource<ElemT> concat = fits ? prevEntry.gen.postConcatenate(gen) : null;
                if (concat != null) {
                    prevEntry.gen = concat;
                    prevEntry.primEnd+=numPrims;
                    return;
                }
                // Next, the new source is asked to absorb the previous one placed in front of it.
                concat = fits ? gen.preConcatenate(prevEntry.gen) : null;
                if (concat != null) {
                    prevEntry.gen = concat;
                    prevEntry.primEnd += numPrims;
                    return;
                }
            }
            // No merge happened, so a new range starts at the previous end.
            int primBegin = d_entries.isEmpty() ? 0 : d_entries.getLast().primEnd;
            int primEnd = primBegin + numPrims;
            d_entries.add(new BEntry<>(gen, primBegin, primEnd));
        }
    }

    public int getNumPrims() {
        return d_entries.isEmpty() ? 0 : d_entries.getLast().primEnd;
    }

    private static class BEntry<ElemT> {
        public BEntry(IElemSource<ElemT> gen, int primBegin, int primEnd) {
            this.primBegin = primBegin;
            this.primEnd = primEnd;
            this.gen = gen;
        }

        public final int primBegin;
        /**
         * Not final, because merging in add extends the last range and may replace its source.
         */
        public int primEnd;
        public IElemSource<ElemT> gen;

        public ElementGroup.Entry<ElemT> toEntry() {
            return new ElementGroup.Entry<>(gen, primBegin, primEnd);
        }
    }
}
