package melvotra.geometry.objs.elem;

import java.lang.reflect.Array;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.vecmath.Point2d;

import melvotra.util.IPropertySet;
import melvotra.util.PropertySet;

/** Per-primitive elements of geometry nodes (e.g. texture coordinates), kept in property sets */
public class Elements {
    
    /** Orientation of a primitive's vertices about its normal */
    public static enum Orient {CCW, CW}
    
    /** An element property: an element source of T per node (the source type is raw so that
     *  sources of any ElemProp<?> can be read and set) */
    @SuppressWarnings("rawtypes")
    public static class ElemProp<T> extends IPropertySet.Prop<IElemSource> {
        public ElemProp(Object key, IElemSource<T> defVal) {
            super(key, defVal);
        }
    }
    
    /** Texture coordinates of no texture */
    public static final IElemSource<Point2d> NO_UV = new ElementUniform<>(null);
    
    /** Texture coordinate sets by name */
    public static final IPropertySet.Prop<Map<String, IElemSource<Point2d>>> UV =
        new IPropertySet.Prop<>("uv", Collections.emptyMap());
    
    /** Element properties besides the UV sets, built per primitive by ElementsBuilder */
    public static final List<ElemProp<?>> FIXED = Collections.emptyList();
    
    /** No elements */
    public static final IPropertySet NONE = new PropertySet();
    
    public static IPropertySet newElements() {
        return new PropertySet();
    }
    
    /** Returns the shared empty set for an empty set */
    public static IPropertySet finalizeElements(IPropertySet elements) {
        if (elements instanceof PropertySet && ((PropertySet) elements).size() == 0) return NONE;
        return elements;
    }
    
    /** Packs elements given per primitive vertex into a mesh.
     *  @param optimize if true equal elements are stored once and addressed by indices */
    @SuppressWarnings("unchecked")
    public static <ElemT> ElementMesh<ElemT> toMesh(Class<ElemT> type, List<ElemT> elems, int vertsPerPrim, boolean optimize) {
        if (!optimize) {
            final ElemT[] array = elems.toArray((ElemT[]) Array.newInstance(type, elems.size()));
            return new ElementMesh<>(ElementMesh.Mapping.PER_PRIM_VERTEX, array, vertsPerPrim);
        }
        final Map<ElemT, Integer> unique = new HashMap<>();
        final int[] indices = new int[elems.size()];
        final ElemT[] array = (ElemT[]) Array.newInstance(type, elems.size());
        int num = 0;
        for (int m = 0; m < indices.length; ++m) {
            Integer ix = unique.get(elems.get(m));
            if (ix == null) {
                ix = num;
                unique.put(elems.get(m), ix);
                array[num++] = elems.get(m);
            }
            indices[m] = ix;
        }
        return new ElementMesh<>(ElementMesh.Mapping.PER_PRIM_VERTEX, java.util.Arrays.copyOf(array, num), indices, vertsPerPrim);
    }
}
