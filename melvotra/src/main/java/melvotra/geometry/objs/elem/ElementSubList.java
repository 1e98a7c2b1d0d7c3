/*
 * Exposes a window of d_length primitives of a base element source, starting at primitive
 * d_offset, without copying any elements. Every primitive index is shifted by d_offset before it
 * reaches the base source. Sub-ranges and transforms are built on the base source rather than
 * nested inside this view. Two views over the same base instance that touch end to start merge
 * into a single base subset. Element lists are built one primitive at a time, each primitive's
 * source being the base's source at the shifted index, and the per-primitive lists are joined by
 * FlattenedList.
 */
package melvotra.geometry.objs.elem;

import java.io.Serializable;
import java.util.AbstractList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.function.UnaryOperator;

import melvotra.geometry.objs.IPolygon;
import melvotra.scene3d.geom.IPrimProps;
import melvotra.scene3d.geom.IPropsSrc;
import melvotra.scene3d.geom.UniformProps;
import melvotra.util.FlattenedList;

/**
 * View of a contiguous range of primitives of a base element source.
 * @param <ElemT>
 */
public class ElementSubList<ElemT> implements IElemSource<ElemT>, Serializable {
	static final long serialVersionUID = 1L;

	/**
	 * Compared by identity in the concatenation methods, so only views over this exact instance
	 * can merge.
	 */
	private final IElemSource<ElemT> d_baseList;
	private final int d_offset;
	private final int d_length;

	public ElementSubList(IElemSource<ElemT> baseList, int offset, int length) {
		this.d_baseList = baseList;
		this.d_offset = offset;
		this.d_length = length;
	}

	public IElemSource<ElemT> getBaseSource() {
		return d_baseList;
	}

	public int getOffset() {
		return d_offset;
	}

	public int getEnd() {
		return d_offset+d_length;
	}

	@Override
	public int getNumPrims() {
		return this.d_length;
	}

	@Override
	public ElemT getPrimVertElement(int primix, int vix) {
		// Only the primitive index is shifted; the vertex index goes through unchanged.
		return d_baseList.getPrimVertElement(d_offset+primix, vix);
	}

	@Override
	public IElemSource<ElemT> getPrimSource(int ix) {
		return d_baseList.getPrimSource(ix+d_offset);
	}

	@Override
	public IElemSource<ElemT> subset(int begin, int length) {
		// Asking for the whole view returns it as is. Otherwise the range is translated onto the
		// base, so views never stack: with offset 10, subset(2, 3) becomes base.subset(12, 3).
		if (begin == 0 && length == this.d_length) {
			return this;
		}
		return d_baseList.subset(begin+d_offset, length);
	}

	@Override
	public List<ElemT> generate(Class<ElemT> type, List<? extends IPolygon> prims, IElemSource<Elements.Orient> primOrients, IPropsSrc props) {
		assert prims.size() == d_length;
		return new FlattenedList<>(new EList(type, prims, primOrients, props));
	}

	@Override
	public IElemSource<ElemT> transform(Class<ElemT> type, UnaryOperator<ElemT> xform) {
		// Keeps this view when the base transform returns its own base unchanged, and otherwise
		// puts the same window over the transformed base.
		IElemSource<ElemT> newSource = d_baseList.transform(type, xform);
		return newSource == d_baseList ? this : new ElementSubList<>(newSource, d_offset, d_length);
	}

	@Override
	public IElemSource<ElemT> postConcatenate(IElemSource<ElemT> source) {
		// Merges only when the source starts exactly where this view ends. For example, offset 4
		// and length 3 end at 7, so a source at offset 7 with length 2 yields base.subset(4, 5).
		// In all other cases it returns null.
		if (source instanceof ElementSubList
			&& ((ElementSubList)source).d_baseList == this.d_baseList
			&& ((ElementSubList)source).d_offset == this.d_offset+this.d_length) {
			return this.d_baseList.subset(this.d_offset, this.d_length+((ElementSubList)source).d_length);
		}
		return null;
	}

	@Override
	public IElemSource<ElemT> preConcatenate(IElemSource<ElemT> source) {
		// Mirror of postConcatenate: the source must end exactly where this view starts, and the
		// merged range begins at the source's offset.
		if (source instanceof ElementSubList
			&& ((ElementSubList)source).d_baseList == this.d_baseList
			&& this.d_offset == ((ElementSubList)source).getEnd()) {
			return this.d_baseList.subset(((ElementSubList)source).d_offset, ((ElementSubList)source).d_length + this.d_length);
		}
		return null;
	}

	@Override
	public boolean isComposite() {
		return d_baseList.isComposite();
	}

	@Override
	public Iterator<IElemSource<ElemT>> getPrimIterator(int offset) {
		return new PrimIt(offset);
	}

	private class PrimIt implements Iterator<IElemSource<ElemT>> {
		private final Iterator<IElemSource<ElemT>> elemit;
		private int ix;

		private PrimIt(int offset) {
			this.ix = offset;
			// The base iterator starts at the absolute index, while ix counts local positions so
			// that hasNext can stop at d_length whatever the base holds beyond the view.
			elemit = ElementSubList.this.d_baseList.getPrimIterator(ElementSubList.this.d_offset+ix);
		}

		@Override
		public boolean hasNext() {
			return ix < d_length;
		}

		@Override
		public IElemSource<ElemT> next() {
			IElemSource<ElemT> next = elemit.next();
			ix++;
			return next;
		}
	}

	private class EList extends AbstractList<List<ElemT>> {
		private final Class<ElemT> type;
		private final List<? extends IPolygon> prims;
		private final IElemSource<Elements.Orient> primOrients;
		private final IPropsSrc props;

		public EList(Class<ElemT> type, List<? extends IPolygon> prims, IElemSource<Elements.Orient> primOrients, IPropsSrc props) {
			this.type = type;
			this.prims = prims;
			this.primOrients = primOrients;
			this.props = props;
		}

		@Override
		public int size() {
			return d_length;
		}

		@Override
		public List<ElemT> get(int index) {
			// Only the base primitive source uses the shifted index. The polygons, orientations
			// and properties passed to generate are already local to this view, so they use the
			// local index.
			return d_baseList.getPrimSource(d_offset+index).generate(type, prims.subList(index, index+1), primOrients.getPrimSource(index), new UniformProps(props.get(index)));
		}

		@Override
		public Iterator<List<ElemT>> iterator() {
			return new It();
		}

		private class It implements Iterator<List<ElemT>> {
			/**
			 * Four iterators advance in step, one primitive per next(). The base one starts at
			 * d_offset and the others start at zero.
			 */
			private final Iterator<IElemSource<ElemT>> elemit = d_baseList.getPrimIterator(d_offset);
			private final Iterator<? extends IPolygon> polyit = prims.iterator();
			private final Iterator<IPrimProps> propit = props.iterator();
			private final Iterator<IElemSource<Elements.Orient>> orientit = primOrients.getPrimIterator();

			@Override
			public boolean hasNext() {
				// Only the polygon iterator decides when iteration ends, so the other three must
				// have at least as many entries as prims.
				return polyit.hasNext();
			}

			@Override
			public List<ElemT> next() {
				return elemit.next().generate(type, Collections.singletonList(polyit.next()), orientit.next(), new UniformProps(propit.next()));
			}
		}
	}
}
