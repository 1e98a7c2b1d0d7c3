/*
 * Supplies one fixed element for every vertex of every primitive, so it reports an unbounded
 * primitive count. Subsets and per-primitive sources are the instance itself. Generating a mesh
 * gives an ALL_SAME-mapped ElementMesh backed by a one-entry array. Generating a list gives a view
 * that repeats the element once per polygon vertex.
 */
package melvotra.geometry.objs.elem;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.util.AbstractList;
import java.util.List;
import java.util.Objects;
import java.util.function.UnaryOperator;

import melvotra.geometry.objs.IPolygon;
import melvotra.geometry.objs.IPrimitive;
import melvotra.geometry.objs.Mesh;
import melvotra.scene3d.geom.IPrimProps;
import melvotra.scene3d.geom.IPropsSrc;
import melvotra.util.theUtil;

public class ElementUniform<ElemT> implements IElemSource<ElemT>, Serializable {
	static final long serialVersionUID = 1L;

	public final ElemT element;

	public ElementUniform(ElemT element) {
		this.element = element;
	}

	@Override
	public boolean equals(Object obj) {
		return obj == this || (obj instanceof ElementUniform) && Objects.equals(((ElementUniform)obj).element, this.element);
	}

	@Override
	public int getNumPrims() {
		// No primitive count applies, since any index yields the same element.
		return INFINITE;
	}

	@Override
	public IElemSource<ElemT> subset(int begin, int length) {
		return this;
	}

	@Override
	public IElemSource<ElemT> getPrimSource(int ix) {
		return this;
	}

	@Override
	public ElemT getPrimVertElement(int primix, int vix) {
		return element;
	}

	@Override
	public ElementUniform<ElemT> transform(Class<ElemT> type, UnaryOperator<ElemT> xform) {
		ElemT newElem = xform.apply(element);
		// Returns this when xform hands back the same instance, so an identity transform allocates
		// nothing.
		return newElem == element ? this : new ElementUniform<>(newElem);
	}

	@Override
	public ElementMesh<ElemT> generate(Class<ElemT> type, List<? extends IPolygon> prims, IElemSource<Elements.Orient> primOrients, IPropsSrc props, int vertsPerPrim, boolean optimize) {
		return generate(type, vertsPerPrim);
	}

	@Override
	public ElementMesh<ElemT> generate(Class<ElemT> type, IPrimitive source, Elements.Orient sourceOrient, Mesh mesh, IPrimProps primProps) {
		return generate(type, mesh.getNumVertsPerPrim());
	}

	private ElementMesh<ElemT> generate(Class<ElemT> type, int vertsPerPrim) {
		// The Class argument supplies the runtime component type, which a generic ElemT[] cannot
		// get otherwise. The array holds just the one shared element.
		ElemT[] elements = (ElemT[])Array.newInstance(type, 1);
		elements[0] = element;
		return new ElementMesh<>(ElementMesh.Mapping.ALL_SAME, elements, vertsPerPrim);
	}

	@Override
	public List<ElemT> generate(Class<ElemT> type, List<? extends IPolygon> prims, IElemSource<Elements.Orient> primOrients, IPropsSrc props) {
		return new UniformList(prims);
	}

	@Override
	public IElemSource<ElemT> postConcatenate(IElemSource<ElemT> source) {
		// Two uniform sources merge only when their elements are equal. Merging keeps this
		// instance, and any other source gives null.
		if (this.equals(source)) {
			return this;
		}
		return null;
	}

	@Override
	public IElemSource<ElemT> preConcatenate(IElemSource<ElemT> source) {
		return postConcatenate(source);
	}

	@Override
	public boolean isComposite() {
		return false;
	}

	private class UniformList extends AbstractList<ElemT> {
		private final List<? extends IPrimitive> d_prims;
		/**
		 * Stays null until size() is first called, and then caches the total vertex count. size()
		 * is synchronized so that the cached count is computed and published under one lock.
		 */
		private Integer d_size = null;

		public UniformList(List<? extends IPrimitive> prims) {
			this.d_prims = prims;
		}

		@Override
		public ElemT get(int index) {
			return element;
		}

		@Override
		public synchronized int size() {
			if (d_size==null) {
				int vcount = 0;
				// Sums getNumVerts over the polygons that theUtil.filter yields. Two triangles and
				// a quad give 3 + 3 + 4 = 10 entries.
				for (IPolygon prim : theUtil.filter(d_prims, IPolygon.class)) {
					vcount += prim.getNumVerts();
				}
				this.d_size = vcount;
			}
			return d_size;
		}
	}
}
