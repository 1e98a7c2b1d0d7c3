/*
 * Holds one polygon's per-vertex values, a non-empty array with one entry per vertex, and returns
 * them for whatever primitive is asked for. Generation turns them into a per-vertex ElementMesh or
 * a list that repeats them once per polygon. transform keeps this instance when
 * theUtil.lazyTransform returns the same array.
 */
package melvotra.geometry.objs.elem;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.UnaryOperator;

import melvotra.geometry.objs.IPolygon;
import melvotra.scene3d.geom.IPropsSrc;
import melvotra.util.RepeatedList;
import melvotra.util.theUtil;

/* per poly -- single polygon */
public class ElementPoly<ElemT>
			implements IElemSource<ElemT>, Serializable {
//////////////////////////////////////////////////////////////////////
	static final long serialVersionUID = 1;
	public final ElemT[] elements;
//////////////////////////////////////////////////////////////////////
	public ElementPoly(ElemT... elements) {
		assert elements.length > 0;
		this.elements = elements;
	}
//////////////////////////////////////////////////////////////////////
	public int getNumPrims() { return -1; }
	public boolean isComposite() { return false; }
	public IElemSource<ElemT> postConcatenate(IElemSource<ElemT> source) { return null; }
	public IElemSource<ElemT> preConcatenate(IElemSource<ElemT> source) { return null; }
	public IElemSource<ElemT> subset(int begin, int length) { return this; }
	public IElemSource<ElemT> getPrimSource(int ix) { return this; }
	/**
	 * primix is ignored, so only the vertex position picks an element.
	 */
	public ElemT getPrimVertElement(int primix, int vix) { return elements[vix]; }
	@Override
	public ElementMesh<ElemT> generate(Class<ElemT> elemType, List<? extends IPolygon> prims,
			IElemSource<Elements.Orient> primOrients, IPropsSrc props, int vertsPerPrim, boolean optimize) {
		assert !prims.isEmpty() && vertsPerPrim == elements.length;
		// A single primitive reads the elements directly and needs no index array.
		if (prims.size() == 1) return new ElementMesh<>(ElementMesh.Mapping.PER_PRIM_VERTEX, elements, vertsPerPrim);
		else {
			// every prim reuses the same polygon elements
			int[] ixes = new int[vertsPerPrim * prims.size()];
			// For example, vertsPerPrim 3 with 2 prims gives {0,1,2,0,1,2}.
			for (int pos=0; pos < ixes.length;) {
				for (int j=0; j < vertsPerPrim; j++) {
					ixes[pos++] = j;
				}
			}
			return new ElementMesh<>(ElementMesh.Mapping.PER_PRIM_VERTEX, elements, ixes, vertsPerPrim);
		}
	}
	@Override
	public List<ElemT> generate(Class<ElemT> elemType, List<? extends IPolygon> prims,
			IElemSource<Elements.Orient> primOrients, IPropsSrc props) {
		// An empty list returns before the assertion, so no vertex counts are checked.
		if (prims.isEmpty()) return Collections.emptyList();
		assert prims.stream().allMatch(p -> p instanceof IPolygon && elements.length == p.getNumVerts());
		List<ElemT> elems = Arrays.asList(elements);
		// Arrays.asList wraps the array without copying it, so the returned list shows later
		// writes to elements.
		if (prims.size() == 1) return elems;
		else return new RepeatedList<>(elems, prims.size());
	}
	@Override
	public ElementPoly<ElemT> transform(Class<ElemT> elemType, UnaryOperator<ElemT> xform) {
		ElemT[] newElems = theUtil.lazyTransform(elements, elemType, xform);
		return newElems == elements ? this : new ElementPoly<>(newElems);
	}
//////////////////////////////////////////////////////////////////////
}
