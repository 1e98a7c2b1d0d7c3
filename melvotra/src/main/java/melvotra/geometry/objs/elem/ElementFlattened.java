/*
 * Holds an array of element sources, one per primitive, and acts as a composite source over them.
 * A query for a primitive index goes to the matching array slot, and that slot's source is always
 * addressed as its own primitive 0. generate returns a lazy list of per-prim lists wrapped in a
 * FlattenedList. Each per-prim list is built on demand by calling that prim's source with a
 * one-item prim list, its orientation and its props wrapped as UniformProps.
 */
package melvotra.geometry.objs.elem;

import java.io.Serializable;
import java.util.AbstractList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.function.UnaryOperator;
import java.util.stream.Stream;

import melvotra.geometry.objs.IPolygon;
import melvotra.scene3d.geom.IPrimProps;
import melvotra.scene3d.geom.IPropsSrc;
import melvotra.scene3d.geom.UniformProps;
import melvotra.util.FlattenedList;
import melvotra.util.theUtil;

/**
 * Array generator with a bunch of subgenerators
 */
public class ElementFlattened<ElemT> implements IElemSource<ElemT>, Serializable {
    static final long serialVersionUID = 1L;

    public ElementFlattened(IElemSource<ElemT>[] prims) {
        d_prims = prims;
        // With assertions on, checks that no member is an ElementMesh covering more than one prim,
        // since each slot stands for exactly one prim.
        assert Stream.of(prims).noneMatch(p -> p instanceof ElementMesh && ((ElementMesh)p).getNumPrims() > 1);
    }

    public IElemSource<ElemT>[] getArray() {
        // Returns the internal array itself, so changes to it change this source.
        return d_prims;
    }

    private final IElemSource<ElemT>[] d_prims;

    @Override
    public int getNumPrims() {
        return d_prims.length;
    }

    @Override
    public IElemSource<ElemT> postConcatenate(IElemSource<ElemT>source) {
        // Both concatenations return null, so ElementBuilder never merges a flattened source into
        // a neighbouring entry.
        return null;
    }
    @Override
    public IElemSource<ElemT> preConcatenate(IElemSource<ElemT>source) {
        return null;
    }

    @Override
    public boolean isComposite() {
        return true;
    }

    @Override
    public ElementFlattened<ElemT> transform(Class<ElemT> type, UnaryOperator<ElemT> xform) {
        final IElemSource<ElemT>[] newSources = theUtil.lazyTransform(d_prims, IElemSource.class, prim -> prim.transform(type, xform));
        // When the helper hands back the same array reference, no member changed and this instance
        // is reused.
        return newSources == d_prims ? this : new ElementFlattened<ElemT>(newSources);
    }

    @Override
    public IElemSource<ElemT> subset(int begin, int length) {
        // The full range returns this, a single prim returns that prim's own source, and any other
        // range gets an ElementSubList view; e.g. subset(2, 1) gives d_prims[2].
        if ( begin == 0 && length == d_prims.length ) return this;
        if (length == 1) return getPrimSource(begin);
        return new ElementSubList<ElemT>(this, begin, length);
    }

    @Override
    public IElemSource getPrimSource(int ix) {
        return d_prims[ix];
    }

    @Override
    public ElemT getPrimVertElement(int primix, int vix) {
        // Each member covers one prim, so the outer index picks the member and the inner lookup
        // uses prim 0.
        return d_prims[primix].getPrimVertElement(0, vix);
    }

    @Override
    public List<ElemT> generate(Class<ElemT> type,
                                List<? extends IPolygon> prims,
                                IElemSource<Elements.Orient> primOrients,
                                IPropsSrc props) {
        // The prim list must match the members one to one.
        assert prims.size() == d_prims.length;
        return new FlattenedList<>(new EList(type, prims, props, primOrients));
    }

    private class EList extends AbstractList<List<ElemT>> {
        private final List<? extends IPolygon> d_primList;
        private final Class<ElemT> d_type;
        private final IPropsSrc d_props;
        private final IElemSource<Elements.Orient> d_primOrients;

        private EList(Class<ElemT> type,
                      List<? extends IPolygon> prims,
                      IPropsSrc props,
                      IElemSource<Elements.Orient> orients) {
            d_type = type;
            d_primList = prims;
            d_props = props;
            d_primOrients = orients;
        }

        @Override
        public List<ElemT> get(int index) {
            // Random-access path: the prim, its props and its orientation are each narrowed to
            // index, so the member sees a one-prim input.
            final IPrimProps prop = d_props.get(index);
            return d_prims[index].generate(d_type,
                                           d_primList.subList(index, index + 1),
                                           d_primOrients.subset(index, 1),
                                           new UniformProps(prop));
        }
        @Override
        public int size() {
            return d_prims.length;
        }

        @Override
        public Iterator<List<ElemT>> iterator() {
            return new It();
        }

        private class It implements Iterator<List<ElemT>> {
            /**
             * Sequential path: walks prims, props and orientation sources in step with d_ix
             * instead of calling subList and subset for each index. All three iterators must yield
             * at least as many items as there are members.
             */
            private Iterator<? extends IPolygon> primit = d_primList.iterator();
            private Iterator<IPrimProps> propit = d_props.iterator();
            private Iterator<IElemSource<Elements.Orient>> orientit = d_primOrients.getPrimIterator();
            private int d_ix = 0;

            @Override
            public boolean hasNext() {
                return d_ix < d_prims.length;
            }

            @Override
            public List<ElemT> next() {
                final List<ElemT> next = d_prims[d_ix].generate(d_type,
                                 Collections.singletonList(primit.next()),
                                 orientit.next(),
                                 new UniformProps(propit.next()));
                d_ix++;
                return next;
            }
        }
    }
}
