package melvotra.scene3d.geom;

import java.util.Iterator;

/**
 * {@link IPropsSrc} implementation that returns values from a set of props,
 * written to emulate the {@link java.util.List#subList} method. As usual for
 * such a list, use outside the bounds of this view is undefined.
 *
 */
public class PropsSubList implements IPropsSrc {

    static final long serialVersionUID = 1L;

    private final IPropsSrc d_baseProps;
    private final int d_offset;
    private final int d_length;

    /**
     * Creates a new instance.
     *
     * @param baseProps base list of properties from which data is drawn
     * @param offset offset at which the output list should start in relation
     * to {@code baseProps}
     * @param length number of elements in the output list
     */
    public PropsSubList(IPropsSrc baseProps, int offset, int length) {
        this.d_baseProps = baseProps;
        this.d_offset = offset;
        this.d_length = length;
    }

    @Override
    public Iterator<IPrimProps> iterator() {
        return new It(this);
    }

    /**
     * Indices are relative to the offset; nothing checks them against the length.
     */
    @Override
    public IPrimProps get(int ix) {
        return d_baseProps.get(ix + d_offset);
    }

    /**
     * The run length comes from the base list and is bounded only by maxCount, not by this view's
     * length.
     */
    @Override
    public int getUniformCount(int startix, int maxCount) {
        return d_baseProps.getUniformCount(startix + d_offset, maxCount);
    }

    /**
     * The result is taken from the base list directly, so it does not wrap this view.
     */
    @Override
    public IPropsSrc subset(int startix, int count) {
        return d_baseProps.subset(startix + d_offset, count);
    }

    @Override
    public IPrimProps[] flatten(int count) {
        IPrimProps[] result = new IPrimProps[count];
        int end = d_offset + count;
        for (int m = d_offset; m < end; ++m) {
            result[m - d_offset] = d_baseProps.get(m);
        }
        return result;
    }

    private static class It implements Iterator<IPrimProps> {

        public final PropsSubList d_list;
        private final int d_end;
        private int d_ix;

        public It(PropsSubList list) {
            this.d_list = list;
            this.d_ix = list.d_offset;
            this.d_end = d_list.d_offset + d_list.d_length;
        }

        @Override
        public boolean hasNext() {
            return d_ix < d_end;
        }

        @Override
        public IPrimProps next() {
            return d_list.d_baseProps.get(d_ix++);
        }
    }
}
