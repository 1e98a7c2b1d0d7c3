/*
 * Models a solid made by sweeping a base polygon along an extrusion vector. Picking, search and
 * getAll go through explode, which builds three prims on each call: the base polygon, a top
 * polygon that is the base shifted by the extrusion, and a mesh with one side quad per edge.
 * Transform, optimize and the manipulation handles never change an instance; they produce new
 * ExtrudedPoly objects. generateManipHandles gives one vertex handle per base vertex on each cap,
 * plus two extrusion handles. A VertHandle keeps the geometry it last produced, so repeated modify
 * calls build on one another.
 */
package melvotra.geometry.objs;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import melvotra.geometry.AABox;
import melvotra.geometry.ConvexHull;
import melvotra.geometry.Plane3d;
import melvotra.geometry.Util3D;
import melvotra.geometry.manip.AExtrudeHandle;
import melvotra.geometry.manip.IHandle;
import melvotra.geometry.manip.IManipulatable;
import melvotra.geometry.manip.ManipException;
import melvotra.geometry.objs.node.GeomNodeUtil;
import melvotra.geometry.objs.node.IGeomNode;
import melvotra.geometry.objs.transform.ITransform;
import melvotra.geometry.objs.transform.TransformInfo;
import melvotra.geometry.objs.transform.TransformUtil;
import melvotra.geometry.search.IResult;
import melvotra.geometry.search.ITest;
import melvotra.scene3d.navtools.SnapMode;
import melvotra.scene3d.picking.IIsectFilter;
import melvotra.scene3d.picking.ISnapConstraint;
import melvotra.scene3d.picking.PlanarConstraint;
import melvotra.util.CancelledException;
import melvotra.util.Pair;
import melvotra.util.theUtil;

/**
 * An extruded polygon.
 */
public class ExtrudedPoly
	implements IGeom, IManipulatable
{
	/**
	 * Serialization version id.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Base polygon.
	 */
	public final IPolygon poly;
	
	/**
	 * Extrusion vector.
	 */
	public final Vector3d extrusion;
	
	/**
	 * Constructor.
	 * @param poly Base polygon.
	 * @param extrusion Extrusion vector. 
	 */
	public ExtrudedPoly(IPolygon poly, Vector3d extrusion)
	{
		// Both references are stored as given, so mutating the passed Vector3d afterwards changes
		// this geom's extrusion.
		this.poly = poly;
		this.extrusion = extrusion;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public ExtrudedPoly optimize(IPointOptimizer pool)
	{
		IPolygon npoly = poly.optimize(pool);
		// When the optimizer returns the same polygon reference, this instance is reused instead
		// of being wrapped again.
		return npoly == poly ? this : new ExtrudedPoly(npoly, extrusion);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public AABox getBoundingBox(AABox aabb)
	{
		// The side faces lie between the two caps, so the bounds of the base plus the bounds of
		// the shifted base cover the whole solid. For example, a unit square at z=0 with extrusion
		// (0,0,2) gives z from 0 to 2.
		poly.getBoundingBox(aabb);
		GeomUtil.getTransformedBounds(TransformUtil.translate(extrusion.x,
			extrusion.y, extrusion.z).getInfo(), poly, aabb);
		return aabb;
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
		// An identity transform returns the same object and allocates nothing.
		if (ti.isIdentity()) return this;
		
		IPolygon base = poly.transform(ti, options);
		// The extrusion is mapped through the same matrix, so the top cap follows the transformed
		// base.
		Vector3d newExt = Util3D.xform(ti.getMatrix(), extrusion);
		return new ExtrudedPoly(base, newExt);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean getBakeTransform()
	{
		return true;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean canExplode()
	{
		return true;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getNumPrims(int types)
	{
		// Both caps contribute the polygon's own count. When bit 1 is set, each closed loop of n
		// points adds n side quads, which is the same edge count that explode writes into its
		// mesh.
		int numPrims = poly.getNumPrims(types) * 2;
		if ((types & 1) != 0) {
			for (int m = 0; m < poly.getNumLoops(); m++) {
				numPrims += poly.getNumPoints(m);
			}
		}
		return numPrims;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Collection<IGeom> explode(Collection<IGeom> prims)
	{
		// get base poly
		final IPolygon basePoly = poly;
		prims.add(basePoly);
		// The loop offsets are reused both for the top polygon and for indexing the side mesh, so
		// all three prims share the base's loop layout.
		final int[] offsets = PolyUtil.getLoopOffsets(basePoly, false);
		
		// populate array of base points
		int numPolyPoints = 0;
		for (int m = 0; m < basePoly.getNumLoops(); m++) {
			numPolyPoints += basePoly.getNumPoints(m);
		}
		int ix = 0;
		// The first half of the array holds the base points in loop order and the second half
		// holds the top points. A top point's index is therefore its base index plus
		// numPolyPoints.
		Point3d points[] = new Point3d[numPolyPoints * 2];
		for (int m = 0; m < basePoly.getNumLoops(); m++) {
			for (int n = 0; n < basePoly.getNumPoints(m); n++) {
				points[ix++] = basePoly.getPoint(m, n);
			}
		}
		
		// populate extruded points
		final Vector3d ext = extrusion;
		Point3d[] topPolyPoints = new Point3d[numPolyPoints];
		for (int m = numPolyPoints; m < points.length; m++) {
			Point3d p = new Point3d();
			// Each top point is its base point plus the extrusion. For example, (1,0,0) with
			// extrusion (0,0,3) gives (1,0,3).
			p.add(points[m - numPolyPoints], ext);
			points[m] = p;
			topPolyPoints[m - numPolyPoints] = p;
		}
		
		// get top poly
		prims.add(PolyUtil.newPoly(topPolyPoints, offsets));

		// build mesh indices
		int[] ixes = new int[numPolyPoints * 4];
		int pix = 0;
		for (int m = 0; m < offsets.length; m++) {
			int offset = offsets[m];
			int numPoints = basePoly.getNumPoints(m);
			for (int n = 0; n < numPoints; n++) {
				int ix1 = offset + n;
				// The modulo closes each loop. With numPoints=4 and n=3, ix2 wraps back to the
				// loop's first point.
				int ix2 = offset + (n+1) % numPoints;
				
				// side face
				ixes[pix++] = ix1;
				ixes[pix++] = ix2;
				ixes[pix++] = ix2 + numPolyPoints;
				ixes[pix++] = ix1 + numPolyPoints;
			}
		}
		prims.add(new Mesh(points, ixes, (byte) 3));
		
		return prims;
	}

	/**
	 * Lists the prims within this geom.
	 * @return List containing:
	 * <ol start="0">
	 * <li>Bottom polygon.</li>
	 * <li>Top polygon.</li>
	 * <li>Side polygon mesh.</li>
	 * </ol> 
	 */
	private List<IGeom> explode()
	{
		// The capacity of 3 matches the bottom, top and side prims that explode adds.
		List<IGeom> list = new ArrayList<>(3);
		explode(list);
		return list;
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
	public boolean isShell()
	{
		return Boolean.FALSE;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void pickBox(Object source, IIsectFilter filter, ConvexHull region, IBoxCollector isects)
		throws CancelledException 
	{
		// A temporary GeomGroup is built from freshly exploded prims on every pick, so picking
		// cost includes rebuilding the side mesh.
		new GeomGroup(explode()).pickBox(source, filter, region, isects);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void pickPoints(IIsectCollector isects, IIsectFilter filter,
		Object source, Point3d rayBegin, Point3d rayEnd, Vector3d rayDirN,
		ITest<AABox> tester) {
		new GeomGroup(explode()).pickPoints(isects, filter, source, rayBegin, rayEnd, rayDirN, tester);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void find(ITest<AABox> test, IResult<? super IPrimitive> result) {
		for (IGeom geom : explode()) {
			geom.find(test, result);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void getAll(IResult<? super IPrimitive> result) {
		for (IGeom geom : explode()) {
			geom.getAll(result);
		}
	}
	
	@Override
	public Collection<? extends IHandle> generateManipHandles() {
		// Handles are ordered as all bottom vertices, then all top vertices, then the top-moving
		// extrusion handle, then the translating one.
		List<IHandle> handles = new ArrayList<>();
		
		for (int m = 0; m < 2; m++) {
			// top/bottom
			boolean bottom = m == 0;
			
			// all the loops and their vertices
			int numLoops = poly.getNumLoops();
			for (int n = 0; n < numLoops; n++) {
				int numVerts = poly.getNumPoints(n);
				for (int o = 0; o < numVerts; o++) {
					handles.add(new VertHandle(this, n, o, bottom));
				}
			}
		}
		
		// extrusion
		handles.add(new ExtrusionHandle(this, true));
		handles.add(new ExtrusionHandle(this, false));
		
		return handles;
	}
				
	/**
	 * Drags along the extrusion direction, either lengthening the extrusion (top) or sliding the
	 * base while the top cap stays where it is.
	 */
	private static class ExtrusionHandle
		extends AExtrudeHandle<ExtrudedPoly>
	{
		/**
		 * Extrusion direction:
		 * <ul>
		 * <li>True: move the top point</li>
		 * <li>False: translate entire poly</li>
		 * </ul>
		 */
		private final boolean d_top;
		
		/**
		 * Constructor.
		 * @param geom Manipulated geometry.
		 * @param top Extrusion direction: top, false to translate entire poly.
		 */
		public ExtrusionHandle(ExtrudedPoly geom, boolean top) {
			super(geom);
			d_top = top;
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public IGeomNode getGeom()
		{
			ExtrudedPoly ep = getManipGeom();
			IGeom geom;
			// The displayed geometry is the top cap, formed by shifting the base by the extrusion,
			// or else the base itself.
			if (d_top) {
				geom = ep.poly.transform(TransformUtil.translate(ep.extrusion.x,
					ep.extrusion.y, ep.extrusion.z).getInfo(), 1);
			} else {
				geom = ep.poly;
			}
			
			return GeomNodeUtil.newNode(geom);
		}
		
		/**
		 * {@inheritDoc}
		 */
		@Override
		protected Vector3d getExtrudeDir(ExtrudedPoly geom)
		{
			// don't normalize very small vectors
			return theUtil.eq0(geom.extrusion.length(), 1e-6)
				? geom.poly.getNormal(true) : Util3D.normalize(geom.extrusion);
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		protected ExtrudedPoly extrude(ExtrudedPoly geom, Vector3d extrudeDir, double t)
			throws ManipException
		{
			// The unit direction is scaled by the drag amount t to get the actual offset.
			extrudeDir = Util3D.scale(extrudeDir, t);
			
			if (d_top) {
				// add to extrusion vector
				extrudeDir = Util3D.add(geom.extrusion, extrudeDir);
				return new ExtrudedPoly(geom.poly, extrudeDir);
			}
			
			// first translate the bottom poly
			ITransform xform = TransformUtil.translate(
				extrudeDir.x, extrudeDir.y, extrudeDir.z);
			IPolygon newPoly = geom.poly.transform(xform.getInfo(), 1);
			
			// now, extrude increases by the negative amount
			extrudeDir = Util3D.sub(geom.extrusion, extrudeDir);
			
			// The base moved by the offset and the extrusion shrank by the same amount, so the top
			// cap stays put. For example, extrusion (0,0,5) with offset (0,0,1) gives extrusion
			// (0,0,4), and the top remains at z=5.
			return new ExtrudedPoly(newPoly, extrudeDir);
		}
	}
	
	/**
	 * Moves one vertex of one loop on either the top or the bottom cap, constrained to that cap's
	 * plane.
	 */
	private static class VertHandle
		implements IHandle
	{
		// geometry - mutable, since a different version is returned for each manipulation
		private ExtrudedPoly geom;
		
		/**
		 * Vertex loop.
		 */
		private final int loop;
		
		/**
		 * Index of the manipulated vertex in the loop
		 */
		private final int vert;
		
		/**
		 * Whether the bottom side is manipulated.
		 */
		private final boolean bottom;
		
		public VertHandle(ExtrudedPoly geom, int loop, int vert, boolean bottom)
		{
			this.geom = geom;
			this.loop = loop;
			this.vert = vert;
			this.bottom = bottom;
		}
		
		/**
		 * {@inheritDoc}
		 */
		@Override
		public boolean equals(Object obj)
		{
			// Equality ignores geom, so a handle still matches its counterpart after the geometry
			// it holds has been replaced.
			if (obj == this) return true;
			if (! (obj instanceof VertHandle)) return false;
			
			VertHandle handle = (VertHandle)obj;
			return handle.loop == this.loop && handle.vert == this.vert
				&& handle.bottom == this.bottom;
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public Pair<SnapMode, IIsectFilter> getPickFilter()
		{
			return null;
		}
		
		/**
		 * {@inheritDoc}
		 */
		@Override
		public IGeomNode getGeom()
		{
			return GeomNodeUtil.newNode(new Point(getLocation()));
		}
		
		protected Point3d getLocation()
		{
			Point3d p = geom.poly.getPoint(loop, vert);
			// Top vertices are not stored; they are derived as the base point plus the extrusion.
			if (! bottom) p = Util3D.add(p, geom.extrusion);
			return p;
		}
		
		/**
		 * {@inheritDoc}
		 */
		@Override
		public ISnapConstraint getConstraint(Point3d handleLoc)
		{
			Plane3d plane;
			// A bottom vertex stays in the base plane. A top vertex uses the same normal, through
			// the offset vertex, so it stays in the top plane.
			if (this.bottom) {
				plane = this.geom.poly.getPlane(true);
			} else {
				// top will have the same normal, but need to be offset properly
				final Vector3d normal = this.geom.poly.getNormal(true);
				final Point3d p = Util3D.add(this.geom.poly.getPoint(this.loop, this.vert),
					this.geom.extrusion);
				 plane = new Plane3d(normal, p);
			}
			return new PlanarConstraint(plane);
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public void begin(Point3d handleLoc, ISnapConstraint constraint) {
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public ExtrudedPoly modify(Point3d isect) throws ManipException
		{
			// Only base points are stored, so a top position is mapped back by subtracting the
			// extrusion. Moving a top vertex therefore moves the matching base vertex too.
			if (! bottom) isect = Util3D.sub(isect, this.geom.extrusion);
			Point3d[][] loops = PolyUtil.getLoops(this.geom.poly, true);
			loops[loop][vert] = isect;
			// The extrusion is kept, and the stored geom is replaced so that the next modify and
			// end work from this result.
			this.geom = new ExtrudedPoly(PolyUtil.newPoly(loops), this.geom.extrusion);
			return this.geom;
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public Object end() {
			// Returns the last geometry produced by modify, or the original one if modify was
			// never called.
			return this.geom;
		}
	}
}
