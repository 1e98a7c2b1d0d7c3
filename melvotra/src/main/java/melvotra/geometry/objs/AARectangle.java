/*
 * Represents a rectangle lying in a plane perpendicular to one world axis, stored as that axis,
 * its coordinate along it, and a 2D min/max box in the two remaining axes. The local axes map to
 * world y,z for X, x,z for Y and x,y for Z; getPoint, getBoundingBox, classify and the handles all
 * use this mapping. Corners are built on demand by getPoint, which toQuad, triangulate and the
 * boundary reuse; flipped reverses their order and negates the normal and plane. Transforms keep
 * an AARectangle only on the aligned path and otherwise become a Quad. The four corner VertHandles
 * and the PlaneHandle each build new rectangles instead of changing this one.
 */
package melvotra.geometry.objs;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.vecmath.Matrix4d;
import javax.vecmath.Point2d;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import melvotra.geometry.AABox;
import melvotra.geometry.Plane3d;
import melvotra.geometry.Util3D;
import melvotra.geometry.manip.APlaneHandle;
import melvotra.geometry.manip.IHandle;
import melvotra.geometry.manip.IManipulatable;
import melvotra.geometry.manip.ManipException;
import melvotra.geometry.objs.node.GeomNodeUtil;
import melvotra.geometry.objs.node.IGeomNode;
import melvotra.geometry.objs.transform.TransformInfo;
import melvotra.scene3d.navtools.SnapMode;
import melvotra.scene3d.picking.IIsectFilter;
import melvotra.scene3d.picking.ISnapConstraint;
import melvotra.scene3d.picking.PlanarConstraint;
import melvotra.util.Pair;
import melvotra.util.theUtil;

/**
 * Immutable axis-aligned rectangle
 * <br>
 * d_minx must be less than d_maxx, d_miny less than d_maxy
 */
public class AARectangle extends AFace implements IPolygon, IManipulatable {
	static final long serialVersionUID = 1;

	public static final byte X = 0;
	public static final byte Y = 1;
	public static final byte Z = 2;
	/**
	 * One of X, Y or Z: the world axis that is constant over the rectangle, which also fixes how
	 * d_minx..d_maxy map to world coordinates.
	 */
	public final byte d_plane;
	/**
	 * World coordinate along d_plane shared by every corner.
	 */
	public final double d_planeVal;
	/** smaller x */
	public final double d_minx;
	/** smaller y */
	public final double d_miny;
	/** larger x */
	public final double d_maxx;
	/** larger y */
	public final double d_maxy;
	/**
	 * When set, getPoint returns the corners in reverse order, and the normal and plane point the
	 * other way for the same ccw argument.
	 */
	public final boolean flipped;

	/**
	 * Unit square from (0,0) to (1,1) in the plane z = 0, unflipped.
	 */
	public AARectangle() {
		this(Z, 0.0, 0, 0, 1, 1, false);
	}

	/**
	 * @param flipped if TRUE, the point order is reversed so points are CW from positive side of plane
	 */
	public AARectangle(byte plane, double planeVal, double minx, double miny, double maxx, double maxy, boolean flipped) {
		// Values are stored as given with no ordering check, so callers must pass min values below
		// max values.
		this.d_minx = minx;
		this.d_miny = miny;
		this.d_maxx = maxx;
		this.d_maxy = maxy;

		this.d_plane = plane;
		this.d_planeVal = planeVal;
		this.flipped = flipped;
	}

	@Override
	public IPolygon optimize(IPointOptimizer pool) {
		return this;
	}

	/**
	 * Uses the first axis on which p1 and p2 agree within 1e-9, testing X, then Y, then Z, and
	 * sorts the other two axes into min/max. For example, p1=(2,0,5) and p2=(2,3,1) give plane X
	 * at 2 with x 0..3 and y 1..5. Returns null when the points share no coordinate.
	 */
	public static AARectangle construct(Point3d p1, Point3d p2, boolean flipped) {
		byte plane;
		double planeVal;
		double minx;
		double maxx;
		double miny;
		double maxy;

		if (theUtil.eq(p1.x, p2.x, 1e-9)) {
			plane = X;
			// The plane value is taken from p1, even when p2 differs from it by up to 1e-9.
			planeVal = p1.x;
			minx = Math.min(p1.y, p2.y);
			maxx = Math.max(p1.y, p2.y);
			miny = Math.min(p1.z, p2.z);
			maxy = Math.max(p1.z, p2.z);
		} else if (theUtil.eq(p1.y, p2.y, 1e-9)) {
			plane = Y;
			planeVal = p1.y;
			minx = Math.min(p1.x, p2.x);
			maxx = Math.max(p1.x, p2.x);
			miny = Math.min(p1.z, p2.z);
			maxy = Math.max(p1.z, p2.z);
		} else if (theUtil.eq(p1.z, p2.z, 1e-9)) {
			plane = Z;
			planeVal = p1.z;
			minx = Math.min(p1.x, p2.x);
			maxx = Math.max(p1.x, p2.x);
			miny = Math.min(p1.y, p2.y);
			maxy = Math.max(p1.y, p2.y);
		} else {
			return null;
		}
		return new AARectangle(plane, planeVal, minx, miny, maxx, maxy, flipped);
	}

	@Override
	public AARectangle flipOrient() {
		return new AARectangle(d_plane, d_planeVal, d_minx, d_miny, d_maxx, d_maxy, !flipped);
	}

	@Override
	public AABox getBoundingBox(AABox bb) {
		// Adds two opposite corners to bb, which grows and is not reset, so one box can gather
		// several shapes. For a d_plane other than X, Y or Z, nothing is added.
		switch (d_plane) {
		case X:
			bb.addPoint(d_planeVal, d_minx, d_miny);
			bb.addPoint(d_planeVal, d_maxx, d_maxy);
			break;
		case Y:
			bb.addPoint(d_minx, d_planeVal, d_miny);
			bb.addPoint(d_maxx, d_planeVal, d_maxy);
			break;
		case Z:
			bb.addPoint(d_minx, d_miny, d_planeVal);
			bb.addPoint(d_maxx, d_maxy, d_planeVal);
			break;
		}
		return bb;
	}

	@Override
	public void getBoundary(List<ICurve> boundary) {
		PolyUtil.getBoundary(boundary, this);
	}

	public Point2d getMin() {
		return new Point2d(d_minx, d_miny);
	}

	public Point2d getMax() {
		return new Point2d(d_maxx, d_maxy);
	}

	@Override
	public IDOF getDOF() {
		return IDOF.FREE;
	}

	@Override
	public IDOF getRetainingDOF() {
		return IDOF.ALIGNED;
	}

	/**
	 * Maps the bounding box's min and max corners and rebuilds through construct, which sorts each
	 * axis again, so a mirroring transform still yields min below max. The result is null if the
	 * mapped corners share no coordinate within 1e-9. The flip flag is kept unchanged.
	 */
	private AARectangle transformAligned(TransformInfo xform) {
		Matrix4d mat = xform.getMatrix();
		AABox bb = getBoundingBox(new AABox());

		Point3d min = Util3D.xform(mat, bb.getMin());
		Point3d max = Util3D.xform(mat, bb.getMax());
		return AARectangle.construct(min, max, this.flipped);
	}

	@Override
	public IPolygon transform(TransformInfo ti, int options) {
		// The object is immutable, so it can be returned as is for an identity transform.
		if (ti.isIdentity()) {
			return this;
		} else if (GeomUtil.test(options, 1) && ti.isAccepted(IDOF.ALIGNED)) {
			return transformAligned(ti);
		} else {
			// Any other transform turns the shape into a general Quad whose four corners are each
			// transformed.
			return toQuad(ti.getMatrix());
		}
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof AARectangle)) {
			return false;
		}
		AARectangle rect = (AARectangle) obj;
		// Exact double comparison, with no tolerance, on plane value and extents.
		return this.d_plane == rect.d_plane && this.d_planeVal == rect.d_planeVal
				&& this.getMin().equals(rect.getMin()) && this.getMax().equals(rect.getMax())
				&& this.flipped == rect.flipped;
	}

	@Override
	public int hashCode() {
		// Sums the same parts that equals compares, so equal rectangles hash alike.
		return this.d_plane + theUtil.hashCode(d_planeVal) + this.getMin().hashCode() + this.getMax().hashCode()
				+ Boolean.hashCode(this.flipped);
	}

	/**
	 * The corners come from getPoint, so a flipped rectangle yields a quad with reversed winding.
	 * A null matrix leaves the points untransformed.
	 */
	public Quad toQuad(Matrix4d parentXform) {
		Point3d p1 = getPoint(0, 0);
		Point3d p2 = getPoint(0, 1);
		Point3d p3 = getPoint(0, 2);
		Point3d p4 = getPoint(0, 3);
		if (parentXform != null) {
			parentXform.transform(p1);
			parentXform.transform(p2);
			parentXform.transform(p3);
			parentXform.transform(p4);
		}
		return new Quad(p1, p2, p3, p4);
	}

	@Override
	public Vector3d getNormalIfValid(boolean ccw) {
		Vector3d norm;
		switch (this.d_plane) {
		case X:
			norm = new Vector3d(1, 0, 0);
			break;
		case Y:
			norm = new Vector3d(0, 1, 0);
			break;
		default:
			norm = new Vector3d(0, 0, 1);
			break;
		}

		// The result is the positive axis only when ccw differs from flipped. The unflipped corner
		// order winds counter-clockwise seen from the positive axis.
		if (ccw == this.flipped) {
			norm.negate();
		}
		return norm;
	}

	@Override
	public Plane3d getPlaneIfValid(boolean ccw) {
		Plane3d result;
		switch (this.d_plane) {
		case X:
			// Coefficients are (normal, -planeVal), so points whose coordinate equals d_planeVal
			// give zero; the same convention is used by ACubicSpline.getIsects.
			result = new Plane3d(1, 0, 0, -this.d_planeVal);
			break;
		case Y:
			result = new Plane3d(0, 1, 0, -this.d_planeVal);
			break;
		case Z:
			result = new Plane3d(0, 0, 1, -this.d_planeVal);
			break;
		default:
			return null;
		}

		if (ccw == this.flipped) {
			result.negateEq();
		}
		return result;
	}

	@Override
	public int getNumLoops() {
		return 1;
	}

	@Override
	public int getNumPoints(int loop) {
		assert loop == 0;
		return 4;
	}

	@Override
	public Point3d getPoint(int loop, int ix) {
		// Only loop 0 and indices 0..3 are valid.
		assert ix < 4 && loop == 0;

		if (this.flipped) {
			// Maps 0↔3 and 1↔2, which reverses the cycle. For example, ix 0 of a flipped Z
			// rectangle is (minx, maxy, planeVal).
			ix = 3 - ix;
		}

		switch (d_plane) {
		case X:
			switch (ix) {
			case 0:
				return new Point3d(d_planeVal, d_minx, d_miny);
			case 1:
				return new Point3d(d_planeVal, d_maxx, d_miny);
			case 2:
				return new Point3d(d_planeVal, d_maxx, d_maxy);
			default:
				return new Point3d(d_planeVal, d_minx, d_maxy);
			}
		case Y:
			// This case walks z first: seen from +y the (z, x) basis is right-handed, so this
			// order is counter-clockwise and matches the +y normal.
			switch (ix) {
			case 0:
				return new Point3d(d_minx, d_planeVal, d_miny);
			case 1:
				return new Point3d(d_minx, d_planeVal, d_maxy);
			case 2:
				return new Point3d(d_maxx, d_planeVal, d_maxy);
			default:
				return new Point3d(d_maxx, d_planeVal, d_miny);
			}
		default:
			switch (ix) {
			case 0:
				return new Point3d(d_minx, d_miny, d_planeVal);
			case 1:
				return new Point3d(d_maxx, d_miny, d_planeVal);
			case 2:
				return new Point3d(d_maxx, d_maxy, d_planeVal);
			default:
				return new Point3d(d_minx, d_maxy, d_planeVal);
			}
		}
	}

	@Override
	public Pair<Mesh, Boolean> triangulate(double errorTol, boolean ccw) {
		// Delegates to the untransformed quad, so the winding follows flipped.
		return this.toQuad(null).triangulate(errorTol, ccw);
	}

	@Override
	public PointClassify classify(Point3d p, double tol) {
		switch (d_plane) {
		case X:
			return classify(p.y, p.z, d_minx, d_maxx, d_miny, d_maxy, tol);
		case Y:
			return classify(p.x, p.z, d_minx, d_maxx, d_miny, d_maxy, tol);
		default:
			return classify(p.x, p.y, d_minx, d_maxx, d_miny, d_maxy, tol);
		}

	}

	private static PointClassify classify(double lx, double ly, double minx, double maxx, double miny, double maxy,
			double tol) {
		// A point inside the box widened by tol is ON_BOUNDARY if any edge lies within tol, and
		// INSIDE otherwise. For x 0..1 with tol 0.01: lx 1.005 is on the boundary, lx 0.5 (with ly
		// inside) is inside, and lx 1.02 is outside.
		if (theUtil.ge(lx, minx, tol) && theUtil.le(lx, maxx, tol) && theUtil.ge(ly, miny, tol)
				&& theUtil.le(ly, maxy, tol)) {
			if (theUtil.eq(lx, minx, tol) || theUtil.eq(lx, maxx, tol) || theUtil.eq(ly, miny, tol)
					|| theUtil.eq(ly, maxy, tol)) {
				return PointClassify.ON_BOUNDARY;
			}
			return PointClassify.INSIDE;
		}
		return PointClassify.OUTSIDE;
	}

	@Override
	public Collection<? extends IHandle> generateManipHandles() {
		// Each corner handle is named by two indices into {minx, miny, maxx, maxy}; the last
		// handle moves the whole plane.
		return Arrays.asList(new VertHandle(this, VertHandle.MIN_X, VertHandle.MIN_Y), new VertHandle(this, VertHandle.MIN_X, VertHandle.MAX_Y), new VertHandle(this, VertHandle.MAX_X, VertHandle.MIN_Y),
				new VertHandle(this, VertHandle.MAX_X, VertHandle.MAX_Y), new PlaneHandle(this));
	}
	
	public static class PlaneHandle extends APlaneHandle<AARectangle> {
		public PlaneHandle(AARectangle geom) {
			super(geom);
		}

		@Override
		public boolean equals(Object obj) {
			// Requires the same handle class as well as the base equality.
			return super.equals(obj) && obj instanceof AARectangle.PlaneHandle;
		}

		@Override
		public IGeomNode getGeom() {
			return GeomNodeUtil.newNode(getManipGeom());
		}
		
		@Override
		protected Vector3d getPlaneNormal(AARectangle geom) {
			return geom.getPlane(true).getNormal();
		}

		@Override
		protected AARectangle modify(AARectangle origGeom, double offset) {
			// Moves the rectangle along its plane axis by offset while keeping the extents and the
			// flip flag.
			return new AARectangle(origGeom.d_plane, origGeom.d_planeVal + offset, origGeom.d_minx, origGeom.d_miny, origGeom.d_maxx, origGeom.d_maxy, origGeom.flipped);
		}
	}
	
	/**
	 * Drags one corner within the rectangle's plane. The handle keeps the newest rectangle, so
	 * getLocation and end follow the drag.
	 */
	public static class VertHandle implements IHandle {
		public static final int MIN_X = 0;
		public static final int MIN_Y = 1;
		public static final int MAX_X = 2;
		public static final int MAX_Y = 3;
		private AARectangle geom;
		/**
		 * Clamp limits per slot {minx, miny, maxx, maxy}: the dragged slots are opened to
		 * ±Double.MAX_VALUE, and the others keep the starting rectangle's values. For example, for
		 * the MIN_X,MIN_Y handle, x may not pass the original maxx.
		 */
		private final double[] bounds;
		private final int[] coords;

		public VertHandle(AARectangle geom, int coordx, int coordy) {
			this.geom = geom;
			// Min slots hold -MAX_VALUE and max slots +MAX_VALUE, so the side being dragged is
			// unbounded.
			final double[] maxBounds = new double[] {-Double.MAX_VALUE,-Double.MAX_VALUE,Double.MAX_VALUE,Double.MAX_VALUE};
			this.bounds = getCoords(geom);
			this.bounds[coordx] = maxBounds[coordx];
			this.bounds[coordy] = maxBounds[coordy];
			this.coords = new int[] {coordx, coordy};
		}

		@Override
		public boolean equals(Object obj) {
			// Equality compares only the two slot indices, not the rectangle.
			return (obj == this) || (obj instanceof VertHandle && Arrays.equals(((VertHandle) obj).coords, this.coords));
		}

		@Override
		public Pair<SnapMode, IIsectFilter> getPickFilter() {
			return null;
		}

		private static double[] getCoords(AARectangle geom) {
			return new double[] { geom.d_minx, geom.d_miny, geom.d_maxx, geom.d_maxy };
		}

		@Override
		public IGeomNode getGeom() {
			return GeomNodeUtil.newNode(new Point(getLocation()));
		}

		protected Point3d getLocation() {
			// Reads the two selected slots from the current rectangle and maps them back to world
			// space with the same axis mapping as getPoint.
			final double[] verts = getCoords(this.geom);
			final double lx = verts[this.coords[0]];
			final double ly = verts[this.coords[1]];
			final double lz = this.geom.d_planeVal;
			
			switch(geom.d_plane) {
			case X:
				return new Point3d(lz, lx, ly);
			case Y:
				return new Point3d(lx, lz, ly);
			case Z:
				return new Point3d(lx, ly, lz);
			}
			// Reached only for a d_plane other than X, Y or Z.
			assert false;
			return null;
		}

		@Override
		public ISnapConstraint getConstraint(Point3d handleLoc) {
			return new PlanarConstraint(this.geom.getPlane(true));
		}

		@Override
		public void begin(Point3d handleLoc, ISnapConstraint constraint) {
		}

		@Override
		public AARectangle modify(Point3d newLoc) throws ManipException {
			double lx;
			double ly;
			switch(geom.d_plane) {
			case X:
				lx = newLoc.y;
				ly = newLoc.z;
				break;
			case Y:
				lx = newLoc.x;
				ly = newLoc.z;
				break;
			case Z:
				lx = newLoc.x;
				ly = newLoc.y;
				break;
			default:
				// Only X, Y and Z planes can be dragged.
				throw new ManipException();
			}
			if (lx < this.bounds[0]) {
				lx = this.bounds[0];
			} else if (lx > this.bounds[2]) {
				lx = this.bounds[2];
			}
			if (ly < this.bounds[1]) {
				ly = this.bounds[1];
			} else if (ly > this.bounds[3]) {
				ly = this.bounds[3];
			}
			final double[] verts = getCoords(this.geom);
			verts[this.coords[0]] = lx;
			verts[this.coords[1]] = ly;
			this.geom = new AARectangle(this.geom.d_plane, this.geom.d_planeVal, verts[0], verts[1], verts[2], verts[3], this.geom.flipped);
			return this.geom;
		}

		@Override
		public Object end() {
			// Returns the last rectangle built by modify, or the starting one if modify was never
			// called.
			return this.geom;
		}
	}
}
