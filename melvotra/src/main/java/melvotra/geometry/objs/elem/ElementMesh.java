/*
 * Stores attribute values for a run of primitives that all have the same vertex count, optionally
 * reached through an index array, and exposes them both as a flat per-vertex list and as an
 * element source. The mapping turns a (primitive, vertex) pair into a local index: the vertex
 * position, the primitive number, or always zero. A non-empty index array then maps that local
 * index into the elements array. Prim views one primitive of a mesh, and the iterators walk
 * vertices or primitives by recomputing the same local indices. optimize and transform return the
 * same instance when nothing changes, matching the identity-based equals and hashCode.
 */
package melvotra.geometry.objs.elem;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.util.AbstractList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.function.UnaryOperator;

import melvotra.geometry.objs.IPolygon;
import melvotra.geometry.objs.IPrimitive;
import melvotra.scene3d.geom.IPropsSrc;
import melvotra.util.RepeatedList;
import melvotra.util.theUtil;

/* elements mapped onto a mesh of primitives, optionally through an index array */
public class ElementMesh<ElemT> extends AbstractList<ElemT>
		implements IElemSource<ElemT>, Serializable {
//////////////////////////////////////////////////////////////////////
	static final long serialVersionUID = 1;
	/**
	 * ALL_SAME reads only local index 0; PER_PRIM reads one local index per primitive;
	 * PER_PRIM_VERTEX reads one per vertex, with primitive p covering local indices p*vertsPerPrim
	 * through p*vertsPerPrim + vertsPerPrim - 1.
	 */
	public enum Mapping { PER_PRIM_VERTEX, PER_PRIM, ALL_SAME };
	public final Mapping mapping;
	public final ElemT[] elements;
	/**
	 * Holds either DIRECT, meaning local indices address elements directly, or one entry per local
	 * index giving a position in elements.
	 */
	public final int[] indices;
	public final int vertsPerPrim;
//////////////////////////////////////////////////////////////////////
	// empty indices: elements are addressed directly
	public static final int[] DIRECT = new int[0];
//////////////////////////////////////////////////////////////////////
	public ElementMesh(Mapping mapping, ElemT[] elements, int vertsPerPrim) {
		this(mapping, elements, DIRECT, vertsPerPrim);
	}
	public ElementMesh(Mapping mapping, ElemT[] elements, int[] indices, int vertsPerPrim) {
		this.mapping = mapping;
		this.elements = elements;
		// Any zero-length array is swapped for the shared DIRECT, so a length test alone tells the
		// two addressing modes apart everywhere below.
		this.indices = indices.length == 0 ? DIRECT : indices;
		this.vertsPerPrim = vertsPerPrim;
		// Runs only with assertions enabled. For PER_PRIM_VERTEX the local index count must be a
		// whole number of primitives: 12 entries with vertsPerPrim 3 pass, while 10 fail.
		assert dataConsistent();
	}
	private boolean dataConsistent() {
		switch (mapping) {
		case ALL_SAME:
			// indices/vpp/elements length not important in this case
			// indeed even elements length==0 and indices length > 0 is allowed
			// (though still semantically rather weird)
			return true;
		case PER_PRIM_VERTEX:
			final int numPrimElements;
			switch (indices.length) {
			case 0:  numPrimElements = elements.length; break;
			default: numPrimElements = indices.length; break;
			}
			// A vertsPerPrim of 0 throws ArithmeticException here instead of returning false.
			return numPrimElements % vertsPerPrim == 0;
		case PER_PRIM:
			// indeed even elements length==0 and indices length > 0 is allowed
			// (though still semantically rather weird)
			return true;
		default: assert false; return false;
		}
	}
	/**
	 * Identity equality replaces the element-wise comparison AbstractList would give, so two
	 * meshes with equal contents stay distinct as map or set keys.
	 */
	@Override
	public boolean equals(Object o) { return o == this; }
	@Override
	public int hashCode() { return System.identityHashCode(this); }
//////////////////////////////////////////////////////////////////////
	public IElemSource<ElemT> optimize(Class<ElemT> elemType) {
		// Every ALL_SAME lookup reads local index 0, so a single uniform value is enough.
		if (mapping == Mapping.ALL_SAME) {
			ElemT elem = getPrimVertElement(0, 0);
			return new ElementUniform<>(elem);
		}
		// ucount is the length of the leading run of equal entries. Index arrays are compared by
		// int value, and element arrays with Objects.equals.
		int ucount;
		switch (indices.length) {
			case 0:  ucount = theUtil.getUniformCount(elements, 0, elements.length, Objects::equals); break;
			default: ucount = getUniformCount(indices, 0, indices.length); break;
		}
		int numPrims = getNumPrims();
		// A run as long as all the vertices means every lookup yields one element. For example, 6
		// equal PER_PRIM_VERTEX entries with vertsPerPrim 3 cover both of 2 primitives.
		if (ucount == numPrims * vertsPerPrim) {
			ElemT elem = getPrimVertElement(0, 0);
			return new ElementUniform<>(elem);
		}
		// The locals start as the current fields and each step below may replace one. The
		// reference comparison at the end then decides whether a new mesh is needed.
		Mapping mapping = this.mapping;
		ElemT[] elements = this.elements;
		int[] indices = this.indices;
		if (mapping == Mapping.PER_PRIM_VERTEX) {
			boolean facesUniform = true;
			// Checks each primitive's own run of vertsPerPrim entries. The first primitive whose
			// vertices differ stops the scan and keeps the per-vertex mapping.
			for (int i=0; i < numPrims * vertsPerPrim; i+=vertsPerPrim) {
				switch (indices.length) {
					case 0:  ucount = theUtil.getUniformCount(elements, i, vertsPerPrim, Objects::equals); break;
					default: ucount = getUniformCount(indices, i, vertsPerPrim); break;
				}
				if (ucount != vertsPerPrim) {
					facesUniform = false;
					break;
				}
			}
			if (facesUniform) {
				switch (indices.length) {
					case 0:
						// Array.newInstance with elemType gives an array of the element class,
						// filled with the first vertex value of each primitive.
						elements = (ElemT[]) Array.newInstance(elemType, numPrims);
						for (int i=0; i < numPrims; i++) elements[i] = getPrimVertElement(i, 0);
						break;
					default:
						int[] newIndices = new int[numPrims];
						// Keeps the index of each primitive's first vertex, so {4,4,4,7,7,7} with
						// vertsPerPrim 3 becomes {4,7}.
						for (int i=0; i < numPrims; i++) newIndices[i] = indices[i * vertsPerPrim];
						indices = newIndices;
						break;
				}
				mapping = Mapping.PER_PRIM;
			}
		}
		// When the index array covers exactly as many entries as elements and theUtil.isSequential
		// reports it sequential, it is replaced by DIRECT.
		if (indices.length > 0 && indices.length == elements.length
				&& theUtil.isSequential(indices, 0, indices.length)) {
			indices = DIRECT;
		}
		if (elements == this.elements && indices == this.indices && mapping == this.mapping) {
			return this;
		} else {
			return new ElementMesh<>(mapping, elements, indices, vertsPerPrim);
		}
	}
	/**
	 * Counts entries from offset that equal the first one, up to the first mismatch; lengths 0 and
	 * 1 return themselves. For example, {5,5,2} at offset 0 gives 2.
	 */
	private static <T> int getUniformCount(int[] arr, int offset, int length) {
		if (length <= 1) return length;
		int first = arr[offset];
		for (int i=offset, end=offset + length; i < end; i++) {
			if (first != arr[i]) return i-offset;
		}
		return length;
	}
//////////////////////////////////////////////////////////////////////
	@Override
	public ElemT getPrimVertElement(int primIx, int vix) {
		final int lix;
		switch (mapping) {
			case ALL_SAME: lix = 0; break;
			case PER_PRIM: lix = primIx; break;
			// For example, primitive 2, vertex 1 with vertsPerPrim 3 gives local index 7.
			case PER_PRIM_VERTEX: lix = primIx * vertsPerPrim + vix; break;
			default: return null;
		}
		return getElement(lix);
	}
	@Override public ElemT get(int index) {
		final int lix;
		switch (mapping) {
			case ALL_SAME: lix = 0; break;
			// get takes a flat vertex index, so PER_PRIM divides it by vertsPerPrim: index 7 with
			// vertsPerPrim 3 reads primitive 2.
			case PER_PRIM: lix = index / vertsPerPrim; break;
			case PER_PRIM_VERTEX: lix = index; break;
			default: return null;
		}
		return getElement(lix);
	}
	/**
	 * Used by ElemIt, which already tracks both the primitive number and the running vertex index,
	 * so no multiplication or division is needed.
	 */
	private ElemT getElement(int primIx, int gvix) {
		final int lix;
		switch (mapping) {
			case ALL_SAME: lix = 0; break;
			case PER_PRIM: lix = primIx; break;
			case PER_PRIM_VERTEX: lix = gvix; break;
			default: return null;
		}
		return getElement(lix);
	}
	/**
	 * Final step of every mesh lookup, applying the index array when one is present.
	 */
	private ElemT getElement(int localix) {
		switch (indices.length) {
			case 0:  return elements[localix];
			default: return elements[indices[localix]];
		}
	}
//////////////////////////////////////////////////////////////////////
	public IElemSource<ElemT> getPrimSource(int primIx) {
		// ALL_SAME has one value for every primitive, so the whole mesh serves as the
		// single-primitive source.
		if (mapping == Mapping.ALL_SAME) return this;
		return new Prim<>(this, primIx);
	}
	public Iterator<IElemSource<ElemT>> getPrimIterator(int offset) {
		return new PrimIt(offset);
	}
	public IElemSource<ElemT> subset(int begin, int length) {
		// The full range returns this, a length of 1 returns the single-primitive view, and any
		// other range becomes an ElementSubList starting at begin.
		if (mapping == Mapping.ALL_SAME || (begin == 0 && length == getNumPrims())) {
			return this;
		} else if (length == 1) {
			return getPrimSource(begin);
		} else {
			return new ElementSubList<>(this, begin, length);
		}
	}
	public ElementMesh<ElemT> transform(Class<ElemT> elemType, UnaryOperator<ElemT> xform) {
		// When lazyTransform returns the same array reference, nothing changed and this instance
		// is kept.
		ElemT[] newElements = theUtil.lazyTransform(elements, elemType, xform);
		return newElements == elements ? this : new ElementMesh<>(mapping, newElements, indices, vertsPerPrim);
	}
//////////////////////////////////////////////////////////////////////
	public int getNumPrims() {
		switch (mapping) {
			// -1 marks ALL_SAME as having no fixed count. size() and ElemIt turn the matching
			// vertex count of -1 into Integer.MAX_VALUE.
			case ALL_SAME: return -1;
			case PER_PRIM: switch (indices.length) {
				case 0:  return elements.length;
				default: return indices.length;
				}
			default:       switch (indices.length) {
				case 0:  return elements.length / vertsPerPrim;
				default: return indices.length / vertsPerPrim;
				}
		}
	}
	public int getNumVerts() {
		switch (mapping) {
			case ALL_SAME:        return -1;
			case PER_PRIM:        switch (indices.length) {
				case 0:  return elements.length * vertsPerPrim;
				default: return indices.length * vertsPerPrim;
				}
			default:              switch (indices.length) {
				case 0:  return elements.length;
				default: return indices.length;
				}
		}
	}
	/**
	 * These return null in both directions, so a mesh is never merged with a neighbouring source
	 * here.
	 */
	public IElemSource<ElemT> postConcatenate(IElemSource<ElemT> source) { return null; }
	public IElemSource<ElemT> preConcatenate(IElemSource<ElemT> source) { return null; }
	public boolean isComposite() { return false; }
//////////////////////////////////////////////////////////////////////
	@Override
	public ElementMesh<ElemT> generate(Class<ElemT> elemType, List<? extends IPolygon> prims,
			IElemSource<Elements.Orient> primOrients,
			IPropsSrc props, int vertsPerPrim, boolean optimize) {
		// The mesh already holds the data for these primitives, so it returns itself; the fit
		// check runs only with assertions enabled.
		assert canGenerate(prims, vertsPerPrim);
		return this;
	}
	@Override
	public List<ElemT> generate(Class<ElemT> elemType, List<? extends IPolygon> prims,
			IElemSource<Elements.Orient> primOrients, IPropsSrc props) {
		assert prims.stream().allMatch(p -> p.getNumVerts() == vertsPerPrim);
		assert canGenerate(prims, vertsPerPrim);
		return this;
	}
	/**
	 * ALL_SAME fits any list. The other mappings need exactly as many primitives as the mesh
	 * holds, and per-vertex data also needs the same vertex count.
	 */
	private boolean canGenerate(List<? extends IPrimitive> prims, int vertsPerPrim) {
		switch (mapping) {
			case ALL_SAME:        return true;
			case PER_PRIM:        return prims.size() == getNumPrims();
			case PER_PRIM_VERTEX: return vertsPerPrim == this.vertsPerPrim && prims.size() == getNumPrims();
			default:              return false;
		}
	}
//////////////////////////////////////////////////////////////////////
	@Override public int size() {
		int nverts = getNumVerts();
		// An ALL_SAME mesh reports Integer.MAX_VALUE, so as a list it behaves as unbounded and
		// every get reads local index 0.
		return nverts == -1 ? Integer.MAX_VALUE : nverts;
	}
//////////////////////////////////////////////////////////////////////
	public Iterator<ElemT> iterator() { return new ElemIt(); }
	/**
	 * Walks local vertex indices in order and advances primix each time vix crosses a primitive
	 * boundary. With vertsPerPrim 3, vix 0 to 2 give primix 0 and vix 3 to 5 give primix 1.
	 */
	private class ElemIt implements Iterator<ElemT> {
		private int primix = 0;
		private int vix = 0;
		private int nextVEnd = vertsPerPrim;
		private final int vend;
		public ElemIt() {
			int nverts = getNumVerts();
			// For ALL_SAME, hasNext stays true until vix reaches Integer.MAX_VALUE.
			this.vend = nverts == -1 ? Integer.MAX_VALUE : nverts;
		}
		@Override public boolean hasNext() { return vix < vend; }
		@Override public ElemT next() {
			ElemT next = getElement(primix, vix);
			vix++;
			if (vix >= nextVEnd) { primix++; nextVEnd = vix + vertsPerPrim; }
			return next;
		}
	}
//////////////////////////////////////////////////////////////////////
	public static class Prim<ElemT> extends AbstractList<ElemT>
			implements IElemSource<ElemT>, Serializable {
		static final long serialVersionUID = 1;
		/**
		 * Views one primitive of mesh: prim selects its PER_PRIM entry, and vbegin its first
		 * PER_PRIM_VERTEX local index, normally prim * vertsPerPrim.
		 */
		public final ElementMesh<ElemT> mesh;
		public final int prim;
		public final int vbegin;
		public Prim(ElementMesh<ElemT> mesh, int prim) {
			this(mesh, prim, prim * mesh.vertsPerPrim);
		}
		public Prim(ElementMesh<ElemT> mesh, int prim, int vbegin) {
			this.mesh = mesh;
			this.prim = prim;
			this.vbegin = vbegin;
		}
		@Override
		public boolean equals(Object o) { return o == this; }
		@Override
		public int hashCode() { return System.identityHashCode(this); }
/////////////////////////////////////////////////////////////////////////
		public IElemSource<ElemT> subset(int begin, int length) { return this; }
		public IElemSource<ElemT> getPrimSource(int ix) { return this; }
		/**
		 * The primix argument is ignored, because this view always reads its own primitive.
		 */
		public ElemT getPrimVertElement(int primix, int vix) { return mesh.getPrimVertElement(prim, vix); }
		public int getNumPrims() { return -1; }
		public IElemSource<ElemT> transform(Class<ElemT> elemType, UnaryOperator<ElemT> xform) {
			assert false;
			ElementMesh<ElemT> newMesh = mesh.transform(elemType, xform);
			if (newMesh == mesh) return this;
			else return new Prim<>(newMesh, prim, vbegin);
		}
		@Override
		public ElementMesh<ElemT> generate(Class<ElemT> elemType, List<? extends IPolygon> prims,
				IElemSource<Elements.Orient> primOrients,
				IPropsSrc props, int vertsPerPrim, boolean optimize) {
			assert vertsPerPrim == mesh.vertsPerPrim;
			// Builds a mesh that repeats this primitive's data once for each requested primitive.
			return generate(prim, vbegin, prims.size());
		}
		@Override
		public List<ElemT> generate(Class<ElemT> elemType, List<? extends IPolygon> prims,
				IElemSource<Elements.Orient> primOrients, IPropsSrc props) {
			assert !prims.isEmpty();
			assert prims.stream().allMatch(p -> p.getNumVerts() == mesh.vertsPerPrim);
			// Several primitives share this one view through RepeatedList instead of copying
			// elements.
			if (prims.size() == 1) return this;
			else return new RepeatedList<>(this, prims.size());
		}
		private ElementMesh<ElemT> generate(int primIx, int vbegin, int count) {
			switch (mesh.mapping) {
			case ALL_SAME: return mesh;
			case PER_PRIM:
				// The resolved element position is copied count times into an ALL_SAME mesh, whose
				// lookups read only the first entry.
				int ix = mesh.indices.length > 0 ? mesh.indices[primIx] : primIx;
				int[] ixes = new int[count];
				Arrays.fill(ixes, ix);
				return new ElementMesh<>(Mapping.ALL_SAME, mesh.elements, ixes, mesh.vertsPerPrim);
			case PER_PRIM_VERTEX:
				final int vBegin = vbegin;
				int[] newIxes = new int[mesh.vertsPerPrim * count];
				// Repeats this primitive's resolved per-vertex positions count times. For example,
				// vbegin 6, vertsPerPrim 3 and count 2 with DIRECT give {6,7,8,6,7,8}.
				for (int n=0; n < newIxes.length; ) {
					for (int m=0; m < mesh.vertsPerPrim; m++) {
						ix = vBegin + m;
						newIxes[n++] = mesh.indices.length > 0 ? mesh.indices[ix] : ix;
					}
				}
				return new ElementMesh<>(Mapping.PER_PRIM_VERTEX, mesh.elements, newIxes, mesh.vertsPerPrim);
			default:
				assert false;
				return null;
			}
		}
/////////////////////////////////////////////////////////////////////////
		@Override
		public Iterator<ElemT> iterator() { return new PrimElemIt<ElemT>(mesh, prim, vbegin); }
		@Override
		public ElemT get(int index) {
			final int eix;
			switch (mesh.mapping) {
				case ALL_SAME: eix = 0; break;
				case PER_PRIM: eix = prim; break;
				case PER_PRIM_VERTEX: eix = vbegin + index; break;
				default: return null;
			}
			switch (mesh.indices.length) {
				case 0:  return mesh.elements[eix];
				default: return mesh.elements[mesh.indices[eix]];
			}
		}
		@Override public int size() { return mesh.vertsPerPrim; }
		@Override
		public IElemSource<ElemT> postConcatenate(IElemSource<ElemT> source) {
			// Merges with the next primitive, or with a sublist of the same mesh that starts right
			// after this one, into one wider subset starting at prim.
			if (source instanceof Prim && ((Prim) source).mesh == mesh && ((Prim) source).prim == prim+1) {
				return mesh.subset(prim, 2);
			} else if (source instanceof ElementSubList && ((ElementSubList) source).getBaseSource() == mesh
					&& ((ElementSubList) source).getOffset() == prim+1) {
				return mesh.subset(prim, ((ElementSubList) source).getNumPrims()+1);
			} else {
				return null;
			}
		}
		@Override
		public IElemSource<ElemT> preConcatenate(IElemSource<ElemT> source) {
			// Mirror of postConcatenate: merges with the preceding primitive, or with a sublist
			// ending at prim, into one subset that starts where the earlier source starts.
			if (source instanceof Prim && ((Prim) source).mesh == mesh && ((Prim) source).prim == prim-1) {
				return mesh.subset(prim-1, 2);
			} else if (source instanceof ElementSubList && ((ElementSubList) source).getBaseSource() == mesh
					&& ((ElementSubList) source).getEnd() == prim) {
				return mesh.subset(((ElementSubList) source).getOffset(),
						((ElementSubList) source).getNumPrims()+1);
			} else {
				return null;
			}
		}
		@Override
		public boolean isComposite() { return false; }
	}
	/**
	 * Does the same lookups as Prim.get, driven by a running local vertex index that starts at
	 * vbegin and runs for vertsPerPrim steps.
	 */
	private static class PrimElemIt<ElemT> implements Iterator<ElemT> {
		final private ElementMesh<ElemT> mesh;
		final private int prim;
		private int vix;
		final private int vend;
		public PrimElemIt(ElementMesh<ElemT> mesh, int prim, int vbegin) {
			this.mesh = mesh;
			this.prim = prim;
			this.vix = vbegin;
			this.vend = vbegin + mesh.vertsPerPrim;
		}
		@Override public boolean hasNext() { return vix < vend; }
		@Override
		public ElemT next() {
			final int eix;
			switch (mesh.mapping) {
				case ALL_SAME: eix = 0; break;
				case PER_PRIM: eix = prim; break;
				case PER_PRIM_VERTEX: eix = vix; break;
				default: return null;
			}
			ElemT next;
			switch (mesh.indices.length) {
				case 0:  next = mesh.elements[eix]; break;
				default: next = mesh.elements[mesh.indices[eix]]; break;
			}
			vix++;
			return next;
		}
	}
//////////////////////////////////////////////////////////////////////
	private class PrimIt implements Iterator<IElemSource<ElemT>> {
		private int pix;
		private int vix;
		private final int numPrims;
		public PrimIt(int begin) {
			pix = begin;
			vix = begin * vertsPerPrim;
			numPrims = getNumPrims();
		}
		@Override public boolean hasNext() { return pix < numPrims; }
		@Override
		public Prim next() {
			Prim next = new Prim<>(ElementMesh.this, pix, vix);
			pix++;
			vix += vertsPerPrim;
			return next;
		}
	}
//////////////////////////////////////////////////////////////////////
}
