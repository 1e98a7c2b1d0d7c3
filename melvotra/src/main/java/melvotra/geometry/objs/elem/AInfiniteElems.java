/*
 * Provides a base for element sources that produce elements for a whole list of primitives by
 * pushing them into a consumer, instead of storing them per primitive. Such a source has no fixed
 * primitive count, so it reports -1, and per-prim lookup, subsetting and transforming all return
 * the same instance. Both list-returning generate overloads funnel into the abstract
 * consumer-based generate: one collects into an ArrayList, the other fills a preallocated array of
 * prims times vertsPerPrim slots. When a prim has fewer than three vertices, that second overload
 * skips the subclass and fills every slot with getDefVal.
 */
package melvotra.geometry.objs.elem;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.UnaryOperator;

import melvotra.geometry.objs.IPolygon;
import melvotra.geometry.objs.IPrimitive;
import melvotra.scene3d.geom.IPropsSrc;

/**
 * Base class for {@link IElemSource} implementations that can
 * only generate per prim elements and do so on an infinite basis,
 * i.e. independent of the actual number of prim that are generated for
 */
public abstract class AInfiniteElems<T> implements IElemSource<T> {

    public abstract void generate(Class<T> type,
                                  List<? extends IPrimitive> prims,
                                  IElemSource<Elements.Orient> orients,
                                  IPropsSrc props,
                                  Consumer<T> sink);

    public AInfiniteElems() {
    }

    /**
     * return the default or "nothing" element value.
     * This is used when implementations have to choose a placeholder element value
     * for some case.
     * @return default value of the element type
     */
    protected abstract T getDefVal();

    @Override
    public int getNumPrims() {
        // -1 marks the count as unknown, since the output depends only on the prims passed to
        // generate.
        return -1;
    }

    @Override
    public IElemSource<T> getPrimSource(int ix) {
        // Every primitive index maps to this same source, because it behaves the same for any
        // primitive.
        return this;
    }

    @Override
    public T getPrimVertElement(int primix, int vix) {
        // Fails when assertions are enabled; otherwise null comes back, so callers must use
        // generate instead.
        assert false : this.getClass().getSimpleName() + " cannot be used to retrieve vertex elements - they must be generated instead";
        return null;
    }

    @Override
    public IElemSource<T> subset(int begin, int length) {
        return this;
    }

    @Override
    public IElemSource<T> transform(Class<T> type,
                                    UnaryOperator<T> xform) {
        return this;
    }

    @Override
    public IElemSource<T> postConcatenate(IElemSource<T> source) {
        // Two equal infinite sources merge into this one; any other source yields null, which
        // ElementBuilder takes to mean the two cannot be merged.
        return equals(source) ? this : null;
    }
    @Override
    public IElemSource<T> preConcatenate(IElemSource<T> source) {
        // Order does not matter for this merge, so pre-concatenation delegates to
        // post-concatenation.
        return postConcatenate(source);
    }

    @Override
    public boolean isComposite() {
        return false;
    }

    @Override
    public ElementMesh<T> generate(Class<T> type,
                                   List<? extends IPolygon> prims,
                                   IElemSource<Elements.Orient> primOrients,
                                   IPropsSrc primProps,
                                   int vertsPerPrim,
                                   boolean optimize) {
        final int numPrims = prims.size();
        // The reflective array has the runtime component type of type, which makes the unchecked
        // cast hold; e.g. 4 prims at 3 vertices each give 12 slots.
        T[] result = (T[])Array.newInstance(type, numPrims * vertsPerPrim);
        switch ( vertsPerPrim ) {
            case 0:
            case 1:
            case 2:
                // For 0, 1 or 2 vertices per prim the subclass is not called and every slot gets
                // the default value; with 0 the array is simply empty.
                T defVal = getDefVal();
                Arrays.fill(result, defVal);
                break;
            default:
                // A one-element array serves as a counter the lambda can change. The subclass must
                // emit exactly numPrims*vertsPerPrim values in slot order: one more throws
                // ArrayIndexOutOfBoundsException, and fewer leave trailing nulls.
                int[] offset = new int[1];
                Consumer<T> consumer = p -> {
                    result[offset[0]] = p;
                    offset[0]++;
                };
                generate(type, prims, primOrients, primProps, consumer);
        }
        return new ElementMesh<>(ElementMesh.Mapping.PER_PRIM_VERTEX, result, vertsPerPrim);
    }

    @Override
    public List<T> generate(Class<T> type,
                            List<? extends IPolygon> prims,
                            IElemSource<Elements.Orient> orients,
                            IPropsSrc props) {
        List<T> result = new ArrayList<>();
        generate(type, prims, orients, props, result::add);
        return result;
    }
}
