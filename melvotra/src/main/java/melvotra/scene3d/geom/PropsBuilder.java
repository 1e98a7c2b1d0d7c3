package melvotra.scene3d.geom;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

/**
 * Mutable, resizable implementation of {@link IPropsSrc}. Props can be added
 * as single {@link IPrimProps} entries or as ranges of {@code IPrimProps}.
 *
 * @see IPropsSrc
 */
public class PropsBuilder implements IPropsSrc {

    static final long serialVersionUID = 1L;

    // Elements are IPrimProps or RangeEntry
    private final ArrayList<Object> d_props = new ArrayList<>();
    /**
     * Holds the same RangeEntry objects that sit in d_props, in the order they were added, so they
     * are sorted by gmin for the binary search. Changing a range's gmax through either list
     * changes both. Global indices count every prim; local indices count slots in d_props.
     */
    private final ArrayList<RangeEntry> d_ranges = new ArrayList<>();

    /**
     * Returns a uniform source when the whole requested window lies in one range. The range found
     * always starts at or before begin, so only its end needs checking. Otherwise the result is a
     * live view over this builder.
     */
    @Override
    public IPropsSrc subset(int begin, int length) {
        if (begin == 0 && length == size()) {
            return this;
        } else if (length == 1) {
            return new UniformProps(get(begin));
        } else {
            int endIx = begin + length - 1;
            RangeEntry entry = getPreviousRangeEntry(begin);
            if (entry != null && begin <= entry.gmax && endIx <= entry.gmax) {
                return new UniformProps(entry.props);
            } else {
                return new PropsSubList(this, begin, length);
            }
        }
    }

    /**
     * Adds {@code count} entries from {@code src}, starting from index 0 of
     * {@code src}.
     *
     * @param src source of props to add
     * @param count number of props to add
     */
    public void add(IPropsSrc src, int count) {
        // Each branch copies runs without expanding them where the source type allows. For a
        // PropsBuilder source, count caps the total taken; if the source holds fewer prims, fewer
        // are added.
        if (src instanceof UniformProps) {
            add(src.get(0), count);
        } else if (src instanceof PropsBuilder) {
            PropsBuilder builder = (PropsBuilder) src;
            int remaining = count;
            for (Object p : builder.d_props) {
                if (remaining == 0) {
                    break;
                }
                if (p instanceof IPrimProps) {
                    add((IPrimProps) p);
                    --remaining;
                } else {
                    RangeEntry re = (RangeEntry) p;
                    // gmin and gmax are inclusive, so a range from 3 to 7 holds 5 prims.
                    int toAdd = Math.min(remaining, re.gmax - re.gmin + 1);
                    add(re.props, toAdd);
                    remaining -= toAdd;
                }
            }
        } else {
            for (int m = 0; m < count; ++m) {
                add(src.get(m));
            }
        }
    }

    /**
     * Adds one set of props.
     *
     * @param props props to add
     *
     * @see #add(IPrimProps, int)
     */
    public void add(IPrimProps props) {
        add(props, 1);
    }

    /**
     * Adds a range of identical {@link IPrimProps}.
     *
     * @param props props to add
     * @param numPrims number of entries
     */
    public void add(IPrimProps props, int numPrims) {
        // Zero or negative counts add nothing. A new run equal to the last slot extends that slot
        // instead of taking a new one, so neighbouring slots built through these methods never
        // hold equal props.
        if (numPrims <= 0) {
            return;
        }
        if (!d_props.isEmpty()) {
            Object prev = d_props.get(d_props.size() - 1);
            if (prev instanceof RangeEntry) {
                if (((RangeEntry) prev).props.equals(props)) {
                    RangeEntry re = (RangeEntry) prev;
                    re.gmax += numPrims;
                    return;
                }
            } else if (prev.equals(props)) {
                // upgrade props slot from a uniform IPrimProps to a range,
                // and add props to that range
                int currSize = size();
                // The single slot at global index currSize-1 becomes a range in place. With
                // currSize 4 and numPrims 3, the range covers 3 to 6 and keeps its local index.
                RangeEntry re = new RangeEntry(props,
                        currSize - 1,
                        currSize + numPrims - 1,
                        d_props.size() - 1);
                d_props.set(re.lix, re);
                d_ranges.add(re);
                return;
            }
        }

        // no upgrades, just add what's given
        if (numPrims == 1) {
            d_props.add(props);
        } else {
            int lix = d_props.size();
            int gmin = size();
            int gmax = gmin + numPrims - 1;
            RangeEntry re = new RangeEntry(props, gmin, gmax, lix);
            d_ranges.add(re);
            d_props.add(re);
        }
    }

    /**
     * The result length is always count; if count exceeds size(), the trailing elements stay null.
     */
    @Override
    public IPrimProps[] flatten(int count) {
        IPrimProps[] props = new IPrimProps[count];
        int ix = 0;
        for (Object o : d_props) {
            if (ix >= count) {
                break;
            }
            if (o instanceof IPrimProps) {
                props[ix++] = (IPrimProps) o;
            } else {
                RangeEntry re = (RangeEntry) o;
                int max = Math.min(re.gmax, count - 1);
                while (ix <= max) {
                    props[ix] = re.props;
                    ++ix;
                }
            }
        }
        return props;
    }

    /**
     * Returns the number of prim props entries.
     *
     * @return number of props entries
     */
    public int size() {
        // Every slot after the last range holds one prim. Example: a last range at local 2 ending
        // at global 7, with two singles after it, gives diff 3 and size 10.
        if (d_ranges.isEmpty()) {
            return d_props.size();
        } else {
            RangeEntry lastRange = d_ranges.get(d_ranges.size() - 1);
            int diff = d_props.size() - lastRange.lix;
            return lastRange.gmax + diff;
        }
    }

    /**
     * Maps a global index to its slot in d_props. Past a range, each global step is one slot:
     * global 8, after a range ending at 7 with local index 2, maps to slot 3.
     */
    protected int getLocalIx(int gix) {
        int reix = getPreviousRangeEntryIx(gix);
        if (reix == -1) {
            return gix; // trivial case, gix == lix
        } else {
            RangeEntry re = d_ranges.get(reix);
            if (gix <= re.gmax) {
                return re.lix; // inside a range
            } else {
                return gix - re.gmax + re.lix;
            }
        }
    }

    @Override
    public IPrimProps get(int ix) {
        int lix = getLocalIx(ix);
        Object obj = d_props.get(lix);
        return obj instanceof RangeEntry ? ((RangeEntry) obj).props : (IPrimProps) obj;
    }

    @Override
    public int getUniformCount(int startix, int maxCount) {
        return Math.min(getUniformCount(startix), maxCount);
    }

    /**
     * Counts prims from startix to the end of the range containing it. For a slot outside any
     * range, the count is 1.
     */
    public int getUniformCount(int startix) {
        RangeEntry re = getPreviousRangeEntry(startix);
        if (re != null && startix < re.gmax) {
            return re.gmax - startix + 1;
        } else { // lone item
            return 1;
        }
    }

    private RangeEntry getPreviousRangeEntry(int ix) {
        int reix = getPreviousRangeEntryIx(ix);
        return reix < 0 ? null : d_ranges.get(reix);
    }

    /**
     * Returns the index in d_ranges of the last range whose gmin is at or below ix, or -1 if there
     * is none. The binary search relies on RangeEntry comparing its gmin against an Integer key.
     */
    private int getPreviousRangeEntryIx(int ix) {
        // empty
        if (d_ranges.isEmpty()) {
            return -1;
        }

        // binary search to find the range
        int rangeix = Collections.binarySearch(d_ranges, ix);
        if (rangeix < 0) { // no exact match
            // The insertion point is the first range starting after ix, so the range before it, if
            // any, is the candidate.
            rangeix = -rangeix - 1;
            if (rangeix == 0) { // before the first of the range entries
                return -1;
            }
            rangeix = rangeix - 1;
        }
        return rangeix;
    }

    /**
     * Loads the contents of this object into the most efficient implementation
     * of {@link IPropsSrc}. If only one entry is present, this method will
     * return an instance of {@link UniformProps}; if there are no range entries,
     * {@link FlattenedProps} will be used; otherwise this object is returned.
     *
     * @return this object or an equivalent more efficient instance.
     */
    public IPropsSrc finalizeProps() {
        // One slot means every prim shares the same props, whether that slot is a single or a
        // range.
        if (d_props.size() == 1) { // all prims use the same props
            Object props = d_props.get(0);
            IPrimProps p = props instanceof RangeEntry
                    ? ((RangeEntry) props).props : (IPrimProps) props;
            return new UniformProps(p);
        } else if (d_ranges.isEmpty()) {
            // Without ranges every slot is an IPrimProps, so the cast cannot fail and local index
            // equals global index.
            IPrimProps[] props = new IPrimProps[d_props.size()];
            for (int m = 0; m < props.length; ++m) {
                props[m] = (IPrimProps) d_props.get(m);
            }
            return new FlattenedProps(props);
        } else {
            d_props.trimToSize();
            d_ranges.trimToSize();
            return this;
        }
    }

    @Override
    public Iterator<IPrimProps> iterator() {
        // Size is taken once, so props added after the iterator is created are not returned.
        final int size = size();
        return new Iterator<IPrimProps>() {
            private int d_ix = 0;
            private int d_entryIx = 0;

            @Override
            public boolean hasNext() {
                return d_ix < size;
            }

            @Override
            public IPrimProps next() {
                ++d_ix;
                Object prop = d_props.get(d_entryIx);
                if (prop instanceof RangeEntry) {
                    RangeEntry re = (RangeEntry) prop;
                    // d_ix has already moved past the prim being returned, so d_ix > gmax means
                    // this was the range's last prim and the next call must move to the following
                    // slot.
                    if (d_ix > re.gmax) {
                        ++d_entryIx;
                    }
                    return re.props;
                } else {
                    ++d_entryIx;
                    return (IPrimProps) prop;
                }
            }
        };
    }

    private static class RangeEntry implements Comparable<Integer>, Serializable {

        static final long serialVersionUID = 1L;

        public final IPrimProps props;
        public final int gmin;
        public int gmax;
        public final int lix; // lowest local index

        public RangeEntry(IPrimProps props, int gmin, int gmax, int lix) {
            this.props = props;
            this.gmin = gmin;
            this.gmax = gmax;
            this.lix = lix;
        }

        /**
         * Compares the global, inclusive-minimum index of this range entry to
         * the specified global index.
         *
         * @param o global index to compare with
         * @return difference between this entry's minimum index and {@code o}
         */
        @Override
        public int compareTo(Integer o) {
            return gmin - o;
        }
    }
}
