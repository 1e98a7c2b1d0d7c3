/*
 * A geometry with no content, shared through one instance that deserialization also maps back to.
 * Every query reports nothing: the bounding box and prim collection come back as passed in, the
 * prim count is zero, and transform and optimize return the same object. The picking and search
 * methods add nothing to their collectors.
 */
package melvotra.geometry.objs;

import java.io.ObjectStreamException;
import java.util.Collection;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import melvotra.geometry.AABox;
import melvotra.geometry.ConvexHull;
import melvotra.geometry.objs.transform.TransformInfo;
import melvotra.geometry.search.IResult;
import melvotra.geometry.search.ITest;
import melvotra.scene3d.picking.IIsectFilter;
import melvotra.util.CancelledException;

/**
 * An empty geom.
 */
public class EmptyGeom
	implements IGeom
{
	/**
	 * Serialization version id.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * The singleton instance.
	 */
	public static final EmptyGeom INSTANCE = new EmptyGeom();
	
	// keep the singleton on deserialization
	private Object readResolve()
		throws ObjectStreamException
	{
		// A deserialized copy is replaced by the shared instance, so comparing a geom to INSTANCE
		// with == still works after a round trip.
		return INSTANCE;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public AABox getBoundingBox(AABox box)
	{
		// Nothing is added, so the box keeps whatever bounds the caller had already put in it.
		return box;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public EmptyGeom optimize(IPointOptimizer pool)
	{
		// Nothing to optimize, so the same object is returned and no copy is made.
		return this;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getNumPrims(int types) {
		return 0;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean canExplode() {
		return false;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Collection<IGeom> explode(Collection<IGeom> prims)
	{
		// The caller's collection is returned with no elements added, which matches canExplode
		// returning false.
		return prims;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public IDOF getDOF()
	{
		return IDOF.FREE;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public IDOF getRetainingDOF()
	{
		return IDOF.FREE;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public IGeom transform(TransformInfo ti, int options)
	{
		// An empty geom stays empty under any transform, so the transform and options are ignored.
		return this;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isAxisAlignedBlock(TransformInfo parentXform) {
		return false;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isShell() {
		return true;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void pickBox(Object source, IIsectFilter filter, ConvexHull region,
			IBoxCollector isects) throws CancelledException {
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void pickPoints(IIsectCollector isects, IIsectFilter filter, 
			Object source, Point3d rayBegin, Point3d rayEnd, Vector3d rayDirN, ITest<AABox> tester) {
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void find(ITest<AABox> test, IResult<? super IPrimitive> result) {
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void getAll(IResult<? super IPrimitive> result) {
	}
}
