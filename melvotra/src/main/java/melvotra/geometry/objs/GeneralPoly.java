package melvotra.geometry.objs;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.vecmath.Matrix4d;
import javax.vecmath.Point2d;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import melvotra.delaunay.MeshBuilder;
import melvotra.delaunay.TriangulatorInfo;
import melvotra.geometry.AABox;
import melvotra.geometry.GeomConstants;
import melvotra.geometry.Plane3d;
import melvotra.geometry.Util;
import melvotra.geometry.Util3D;
import melvotra.geometry.objs.transform.TransformInfo;
import melvotra.util.Pair;

/**
 * A polygon with some number of loops.
 * 
 * Point order specification:
 *   -Points of all loops are stored in one flat array
 *   -Loop 1 is the outer loop; its points define the plane normal
 */
public class GeneralPoly
	extends AFace
	implements IPolygon
{
	/**
	 * Serialization version id.
	 */
	static final long serialVersionUID = 1L;
	
	/**
	 * Points in the polygon.
	 * 
	 * Points are arranged so that the absolute index is just the sum of the loop offset
	 * array plus the index in the loop.
	 */
	public final Point3d[] points;

	/**
	 * Offset where each loop begins.
	 */
	public final int[] loopOffsets;
	
	/**
	 * Constructor.
	 * @param points Flattened point array.
	 * @param loopOffsets Offset where each loop begins. 
	 */
	public GeneralPoly(Collection<Point3d> points, int ... loopOffsets) {
		// Point order follows the collection's iteration order.
		this(points.toArray(new Point3d[points.size()]), loopOffsets);
	}

	/**
	 * Constructor.
	 * @param points Flattened point array.
	 * @param loopOffsets Offset where each loop begins. 
	 */
	public GeneralPoly(Point3d[] points, int ... loopOffsets) {
		// These checks run only with assertions enabled. checkLoopOffsets checks range only, not
		// ascending order.
		assert points.length >= 3;
		assert checkLoopOffsets(points, loopOffsets);
		this.points = points;
		this.loopOffsets = loopOffsets;
	}

	/**
	 * Constructor with loop array.
	 * @param points Loop-ordered points.
	 */
	public GeneralPoly(Point3d[][] points)
	{
		// build flat array
		int totNumPoints = 0;
		// loopOffsets[m] is the total length of the preceding loops. Loops of 4 and 3 points give
		// offsets {0, 4} and 7 points.
		for (int m = 0; m < points.length; m++) {
			totNumPoints += points[m].length;
		}
		this.points = new Point3d[totNumPoints];
		int loopOffset = 0;
		
		// build loop array
		loopOffsets = new int[points.length];
		
		// flatten array
		for (int m = 0; m < points.length; m++) {
			// begin loop
			loopOffsets[m] = loopOffset;
			
			Point3d[] loop = points[m];
			for (int n = 0; n < loop.length; n++) {
				this.points[loopOffset + n] = loop[n];
			}
			
			// start next point at the end of this loop
			loopOffset += points[m].length;
		}
	}
	
	@Override
	public GeneralPoly flipOrient()
	{
		final Point3d[] revPoints = new Point3d[points.length];
		// Each loop is reversed within its own range, so the offsets stay valid and the outer loop
		// stays first. With offsets {0, 4} and 7 points, the ranges are 0..3 and 4..6.
		final int end = loopOffsets.length - 1;
		for (int m = 0; m < loopOffsets.length; m++) {
			final int offset1 = loopOffsets[m];
			final int offset2 = m == end ? points.length : loopOffsets[m+1];
			final int length = offset2 - offset1;
			GeomUtil.reverse(points, offset1, revPoints, offset1, length);
		}
		return new GeneralPoly(revPoints, loopOffsets);
	}
	
	@Override
	public Plane3d getPlane(boolean ccw)
	{
		if (points.length == 0) {
			// For an empty poly, return an arbitrary plane
			return new Plane3d(0.0, 0.0, 1.0, 0.0);
		}
		
		// create plane using polygon normal and a point in this poly
		final Vector3d normal = getNormal(ccw);
		return new Plane3d(normal, points[0]);
	}
	
	@Override
	public Plane3d getPlaneIfValid(boolean ccw)
	{
		if (points.length == 0) return null;
		final Vector3d normal = getNormalIfValid(ccw);
		return normal != null ? new Plane3d(normal, points[0]) : null;
	}
	
	/**
	 * Checks loop offsets against the maximum valid point array index.
	 * @param points Points array
	 * @param loopOffsets Loop offsets
	 * @return Whether offsets appear to be OK.
	 */
	public static boolean checkLoopOffsets(Point3d[] points, int ... loopOffsets)
	{
		for (int offset : loopOffsets) {
			// An empty trailing loop, whose offset equals points.length, fails this check.
			if (offset < 0 || offset >= points.length) {
				return false;
			}
		}
		return true;
	}

	@Override
	public GeneralPoly optimize(IPointOptimizer pool) {
		// A NullOptimizer skips the copy and returns this.
		if (pool instanceof NullOptimizer) return this;
		
		boolean changed = false;
		Point3d[] npoints = new Point3d[points.length];
		for (int m = 0; m < points.length; m++) {
			npoints[m] = pool.getExisting(points[m]);
			// This compares identity, so an equal-valued but distinct instance from the pool still
			// counts as a change.
			changed |= npoints[m] != points[m];
		}
		
		return (changed ? new GeneralPoly(npoints, loopOffsets) : this);
	}

	@Override
	public AABox getBoundingBox(AABox aabb) {
		aabb.add(points);
		return aabb;
	}

	@Override
	public IDOF getDOF() {
		return IDOF.FREE;
	}
	
	@Override
	public IDOF getRetainingDOF()
	{
		return IDOF.FREE;
	}

	@Override
	public GeneralPoly transform(TransformInfo ti, int options) {
		if (ti.isIdentity()) return this;
		
		// xform points
		Point3d[] newPoints = GeomUtil.xformVerts(this.points, ti.getMatrix());
		
		// normal orientation follows from the transformed point order
		return new GeneralPoly(newPoints, loopOffsets);
	}
	
	@Override
	public int getNumLoops() {
		return loopOffsets.length;
	}
	
	@Override
	public int getNumPoints(int loop) {
		//Preconditions
		assert loop >= 0 && loop < loopOffsets.length;
		
		// The last loop runs to the end of the flat array.
		if (loop == loopOffsets.length - 1) {
			//Last loop
			return points.length - loopOffsets[loop];
		}		
		return loopOffsets[loop + 1] - loopOffsets[loop]; 
	}
	
	@Override
	public Point3d getPoint(int loop, int ix) {
		//Preconditions
		assert loop >= 0 && loop < loopOffsets.length;
		
		//Get absolute point index
		return points[loopOffsets[loop] + ix]; 
	}

	@Override
	public Vector3d getNormal(boolean ccw)
	{
		List<Point3d> outerPoints = Arrays.asList(points);
		// Only the outer loop decides the normal, and loopOffsets[1] is where it ends.
		if (loopOffsets.length > 1) {
			// use only the first loop
			outerPoints = outerPoints.subList(0, loopOffsets[1]);
		}
		
		final Vector3d normal = Util3D.simplePolygonNormal(outerPoints, ccw, 0.0);
		// A degenerate outer loop gives the zero vector here, whereas getNormalIfValid returns
		// null.
		return normal == null ? GeomConstants.VEC3D_ZERO : normal;
	}
	
	@Override
	public Vector3d getNormalIfValid(boolean ccw)
	{
		List<Point3d> outerPoints = Arrays.asList(points);
		if (loopOffsets.length > 1) {
			// use only the first loop
			outerPoints = outerPoints.subList(0, loopOffsets[1]);
		}
		
		return Util3D.simplePolygonNormal(outerPoints, ccw, 0.0);
	}

	@Override
	public Pair<Mesh, Boolean> triangulate(double errorTol, boolean ccw)
	{
		// Implementation:
		//  - Create plane for poly
		//  - Create xform to this plane (mapping plane to local z=0 plane)
		//  - Map points to local z=0
		//  - Triangulate with the even-odd rule
		//  - Reverse xform the computed triangle vertices
		
		// create plane
		Map<Point2d, Point3d> localVertMap = new HashMap<>();
		// The plane is fitted to all points, holes included.
		final Plane3d plane = Util3D.simplePolygonPlane(Arrays.asList(points), true, 0);
		// A degenerate polygon yields an empty mesh, still flagged true.
		if (plane == null) {
			// degenerate polygon
			return new Pair<>(new Mesh(new Point3d[]{}, new int[]{}, (byte) 2, 0), true);
		}
		final Matrix4d wlXform = Util.getWorldToLocalXform(plane);
		final Matrix4d lwXform = Util.getLocalToWorldXform(plane);

		// create mesh builder
		Point2d[] p2ds = new Point2d[points.length];
		MeshBuilder mb = new MeshBuilder(1e-6);
		
		// generate 2D point array
		for (int m = 0; m < points.length; m++) {
			// xform point to local space
			final Point2d xformed = Util3D.xform2d(wlXform, points[m]);
			
			// map 2D point back to actual world point
			localVertMap.put(xformed, points[m]);
			
			// build 2D point array
			p2ds[m] = xformed;
		}
		
		// generate input for triangulation
		for (int m = 0; m < loopOffsets.length; m++) {
			final int numVerts = getNumPoints(m);
			final int begin = loopOffsets[m];
			for (int n = 0; n < numVerts; n++) {
				final Point2d p1 = p2ds[begin + n];
				final Point2d p2 = p2ds[begin + (n + 1) % numVerts];
				mb.addEdge(p1, p2);
			}
		}
		
		// generate mesh and triangulate it
		melvotra.delaunay.Mesh mesh = mb.build();
		// A failed triangulation also yields an empty, true-flagged mesh.
		final boolean triangulated = mesh.triangulateEvenOdd(0, 0.0);
		if (!triangulated) return new Pair<>(new Mesh(new Point3d[]{}, new int[]{}, (byte) 2, 0), true);
		
		// reverse xform the points and get mesh output
		Map<Point3d, Integer> pointIxMap = new LinkedHashMap<>();
		TriangulatorInfo result = mesh.getOutput();
		final int[] localWorldIxes = new int[result.points.length];
		for (int m = 0; m < result.points.length; m++) {
			Point2d p2d = result.points[m];
			
			// use map-back if this was an existing point
			Point3d p3d = localVertMap.get(p2d);
			// Points the triangulator created, such as intersections, are lifted back onto the
			// plane.
			if (p3d == null) {
				// unmapped point means new, xform back to 3D
				p3d = Util3D.xform(lwXform, new Point3d(p2d.x, p2d.y, 0));
			}
			
			// point might be duplicate if tri mesh items intersect
			Integer ix = pointIxMap.get(p3d);
			// Indices are assigned in first-seen order. LinkedHashMap keeps keySet in that same
			// order, so the array built below lines up with them.
			if (ix == null) {
				ix = pointIxMap.size();
				pointIxMap.put(p3d, ix);
			}
			
			// map the output triangle index to the actual point
			localWorldIxes[m] = ix;
		}
		
		// map tri mesh indices back to 3D indices
		for (int m = 0; m < result.triangles.length; m++) {
			// Triangles are rewritten in place to reference the deduplicated 3D points.
			result.triangles[m] = localWorldIxes[result.triangles[m]];
		}
		
		Mesh resultMesh = new Mesh(pointIxMap.keySet().toArray(
			new Point3d[pointIxMap.size()]), result.triangles, (byte) 2);
		return new Pair<>(resultMesh, true);
	}
}
