/*
 * Shared final behaviour for indivisible primitives: each reports itself as a single shell that
 * cannot be exploded and is never an axis-aligned block. A search marks the primitive itself, as
 * intersecting or as inside.
 */
package melvotra.geometry.objs;

import java.util.Collection;

import melvotra.geometry.AABox;
import melvotra.geometry.objs.transform.TransformInfo;
import melvotra.geometry.search.Containment;
import melvotra.geometry.search.IResult;
import melvotra.geometry.search.ITest;

public abstract class APrimitive implements IPrimitive {
	private static final long serialVersionUID = 1L;

	@Override
	public final boolean isAxisAlignedBlock(TransformInfo parentXform) {
		return false;
	}

	@Override
	public final boolean isShell() {
		return Boolean.TRUE;
	}
	
	@Override
	public final boolean canExplode() {
		return false;
	}

	@Override
	public final Collection<IGeom> explode(Collection<IGeom> prims) {
		return prims;
	}

	@Override
	public final void find(ITest<AABox> test, IResult<? super IPrimitive> result) {
		result.mark(this, Containment.INTERSECTS);
	}

	@Override
	public final void getAll(IResult<? super IPrimitive> result) {
		result.mark(this, Containment.INSIDE);
	}

	@Override
	public final int getNumPrims(int types) {
		// types is a bit mask: the count is 1 when it includes this subclass's getPrimType bits,
		// and 0 otherwise.
		return (types & getPrimType()) != 0 ? 1 : 0;
	}
	
	protected abstract int getPrimType();
}
