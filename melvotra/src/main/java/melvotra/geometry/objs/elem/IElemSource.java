/*
 * Describes a source of per-primitive, per-vertex elements that may be bounded or unbounded, with
 * INFINITE standing for unbounded. Implementations give subsets, per-primitive sources, element
 * transforms and pairwise concatenation, where null means the two sources cannot merge. The
 * default generate methods build a flat element list for a polygon list and pack it into an
 * ElementMesh through Elements.toMesh. The nested ElemIterator and ElemList walk primitives by
 * calling getPrimSource with increasing indices.
 */
package melvotra.geometry.objs.elem;

import java.util.AbstractList;
import java.util.Iterator;
import java.util.List;
import java.util.function.UnaryOperator;

import melvotra.geometry.objs.IPolygon;
import melvotra.geometry.objs.IPrimitive;
import melvotra.geometry.objs.Mesh;
import melvotra.geometry.objs.elem.Elements.Orient;
import melvotra.scene3d.geom.IPrimProps;
import melvotra.scene3d.geom.IPropsSrc;

public interface IElemSource<ElemT> {
	/**
	 * A sentinel value returned by getNumPrims; it is never a real count.
	 */
	public static final int INFINITE = -1;

	public int getNumPrims();
	public default boolean isUnbounded() { return getNumPrims()==INFINITE; }

	public IElemSource<ElemT> subset(int begin, int length);
	public IElemSource<ElemT> getPrimSource(int ix);
	public default ElemT getPrimElement(int primix) {
		return getPrimVertElement(primix, 0);
	}
	public ElemT getPrimVertElement(int primix, int vix);

	public IElemSource<ElemT> transform(Class<ElemT> type, UnaryOperator<ElemT> xform);

	public default ElementMesh<ElemT> generate(Class<ElemT> type, List<? extends IPolygon> prims, IElemSource<Orient> primOrients, IPropsSrc props, int vertsPerPrim, boolean optimize) {
		// Unbounded sources accept any number of polygons, while bounded ones must match the
		// polygon count exactly.
		assert isUnbounded() || prims.size()==getNumPrims();
		return Elements.toMesh(type, generate(type, prims, primOrients, props), vertsPerPrim, optimize);
	}
	public List<ElemT> generate(Class<ElemT> type, List<? extends IPolygon> prims, IElemSource<Orient> primOrients, IPropsSrc props);

	// return null if can't concatenate
	public IElemSource<ElemT> postConcatenate(IElemSource<ElemT> source);
	public IElemSource<ElemT> preConcatenate(IElemSource<ElemT> source);

	public boolean isComposite();

	public default ElementMesh<ElemT> generate(Class<ElemT> type, Mesh mesh, IElemSource<Orient> faceOrients, IPropsSrc props) {
		// Every other primitive type is handed to the list-based generate with optimize set to
		// true. That call casts the mesh's primitives to polygons without checking them.
		switch (mesh.primtype) {
			case 0: case 1:
				return null; // no elements generated for these primitive types
			default:
				return generate(type, (List<? extends IPolygon>)(List)mesh.getPrimitives(), faceOrients, props, mesh.getNumVertsPerPrim(), true);
		}
	}

	/**
	 * The default has no single-primitive form, so it returns null. ElementUniform overrides this
	 * method.
	 */
	public default ElementMesh<ElemT> generate(Class<ElemT> type, IPrimitive source, Orient sourceOrient, Mesh mesh, IPrimProps primProps) {
		return null;
	}

	// unbounded sources are exposed as a list of Integer.MAX_VALUE entries
	public default List<IElemSource<ElemT>> getPrimList() {
		int count = getNumPrims();
		if (count == INFINITE) {
			count = Integer.MAX_VALUE;
		}
		return new ElemList<>(this, count);
	}

	public default Iterator<IElemSource<ElemT>> getPrimIterator() {
		return getPrimIterator(0);
	}

	public default Iterator<IElemSource<ElemT>> getPrimIterator(int offset) {
		// For an unbounded source the size passed in is INFINITE, so this iterator's hasNext never
		// returns false and the caller must stop it.
		return new ElemIterator<>(this, getNumPrims(), offset);
	}

	public static class ElemIterator<ElemT> implements Iterator<IElemSource<ElemT>> {
		public final IElemSource<ElemT> elems;
		public final int size;

		private int ix;

		public ElemIterator(IElemSource<ElemT> elems, int size, int offset) {
			this.elems = elems;
			this.size = size;
			this.ix = offset;
		}

		@Override
		public IElemSource<ElemT> next() {
			IElemSource<ElemT> next = elems.getPrimSource(ix);
			ix++;
			return next;
		}

		@Override
		public boolean hasNext() {
			// Never reports the end for INFINITE. For a bounded size, iteration starts at the
			// given offset and stops before size.
			return size==INFINITE || ix<size;
		}
	}

	public static class ElemList<ElemT> extends AbstractList<IElemSource<ElemT>> {
		public final IElemSource<ElemT> elems;
		public final int size;

		public ElemList(IElemSource<ElemT> elems, int size) {
			this.elems = elems;
			this.size = size;
		}

		@Override
		public IElemSource<ElemT> get(int index) {
			return elems.getPrimSource(index);
		}

		@Override
		public int size() {
			return size;
		}
	}
}
