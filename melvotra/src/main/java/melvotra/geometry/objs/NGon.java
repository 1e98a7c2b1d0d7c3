package melvotra.geometry.objs;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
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
 * N-Gon with N = 3+, ie straight edged polygonal primitive by vertices
 */

public class NGon extends AFace implements IPolygon {
    /** Points of n-gon. Assumed planar. */
    final public Point3d[] points;
    static final long serialVersionUID = 1l;

    public NGon(Collection<Point3d> points) {
        this(points.toArray(new Point3d[points.size()]));
    }

    public NGon(Point3d ... points) {
        // The assert holds only with assertions enabled. The array is stored without copying, so
        // later writes to it change this polygon.
        assert points.length >= 3;
        this.points = points;
    }

    @Override
    public NGon flipOrient() {
        // Reversing the vertex order flips the winding and with it the orientation.
        return new NGon(GeomUtil.reverse(points, Point3d.class));
    }

    @Override
    public NGon optimize(IPointOptimizer pool) {
        // NullOptimizer returns each point unchanged, so the loop could never produce a change.
        if (pool instanceof NullOptimizer) {
            return this;
        }
        boolean changed = false;
        final Point3d[] npoints = new Point3d[points.length];
        for (int m = 0; m < points.length; m++) {
            npoints[m] = pool.getExisting(points[m]);
            // Reference comparison: a change means the pool handed back a different object.
            changed |= npoints[m] != points[m];
        }
        return changed ? new NGon(npoints) : this;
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
    public IDOF getRetainingDOF() {
        return IDOF.FREE;
    }

    @Override
    public NGon transform(TransformInfo ti, int options) {
        if (ti.isIdentity()) {
            return this;
        }
        Matrix4d xform = ti.getMatrix();
        Point3d[] newPoints = new Point3d[points.length];
        for (int m = 0; m < points.length; m++) {
            newPoints[m] = Util3D.xform(xform, points[m]);
        }
        return new NGon(newPoints);
    }

    @Override
    public IPolygon toPoly(double edgeTol) {
        return this;
    }

    @Override
    public Plane3d getPlane(boolean ccw) {
        // The plane is null when the points define none, and the fallbacks below then apply.
        final Plane3d plane = Util3D
            .simplePolygonPlane(Arrays.asList(points), ccw, 0);
        if (plane != null) {
            return plane;
        }
        if (points.length == 0) {
            // An empty point array gets a fixed plane with normal +Z.
            return new Plane3d(0, 0, 1, 0);
        }
        // Otherwise a plane is built from the zero vector and the first point.
        return new Plane3d(GeomConstants.VEC3D_ZERO, points[0]);
    }

    @Override
    public Plane3d getPlaneIfValid(boolean ccw) {
        return Util3D.simplePolygonPlane(Arrays.asList(points), ccw, 0);
    }

    @Override
    public int getNumLoops() {
        return 1;
    }

    @Override
    public int getNumPoints(int loop) {
        return points.length;
    }

    @Override
    public Point3d getPoint(int loop, int ix) {
        // The loop index is ignored because there is only one loop.
        return points[ix];
    }

    @Override
    public Vector3d getNormalIfValid(boolean ccw) {
        return Util3D
            .simplePolygonNormal(Arrays.asList(points), ccw, 0);
    }

    @Override
    public Pair<Mesh, Boolean> triangulate(double errorTol, boolean ccw) {
        // project onto the polygon's plane and triangulate in 2d
        final Map<Point2d, Point3d> localVertMap = new HashMap<>();
        final Plane3d plane = Util3D
            .simplePolygonPlane(Arrays.asList(points), true, 0);
        if (plane == null) {
            // No plane means an empty mesh, still flagged true.
            return new Pair<>(new Mesh(new Point3d[0], new int[0], (byte) 2, 0), true);
        }
        final Matrix4d wlXform = Util.getWorldToLocalXform(plane);
        final Matrix4d lwXform = Util.getLocalToWorldXform(plane);
        final Point2d[] p2ds = new Point2d[points.length];
        MeshBuilder mb = new MeshBuilder(1e-6);
        for (int m = 0; m < points.length; m++) {
            Point2d xformed = Util3D.xform2d(wlXform, points[m]);
            // Keyed by exact 2D coordinates, so output vertices that equal the inputs map back to
            // the original 3D points without round-trip error.
            localVertMap.put(xformed, points[m]);
            p2ds[m] = xformed;
        }
        for (int m = 0; m < points.length; m++) {
            Point2d p1 = p2ds[m];
            // The modulo wraps the last vertex back to the first and closes the loop.
            Point2d p2 = p2ds[(m + 1) % points.length];
            mb.addEdge(p1, p2);
        }
        melvotra.delaunay.Mesh mesh = mb.build();
        // Uses even-odd fill. On failure an empty mesh is returned, flagged true.
        boolean triangulated = mesh.triangulateEvenOdd(0, 0);
        if (!triangulated) {
            return new Pair<>(new Mesh(new Point3d[0], new int[0],
                    (byte) 2, 0), true);
        }
        final Map<Point3d, Integer> pointIxMap = new LinkedHashMap<>();
        final TriangulatorInfo result = mesh.getOutput();
        final int[] localWorldIxes = new int[result.points.length];
        for (int m = 0; m < result.points.length; m++) {
            Point2d p2d = result.points[m];
            Point3d p3d = localVertMap.get(p2d);
            if (p3d == null) {
                // Vertices added by the triangulator are lifted back to world space at local z =
                // 0.
                p3d = Util3D.xform(lwXform, new Point3d(p2d.x, p2d.y, 0));
            }
            Integer ix = pointIxMap.get(p3d);
            if (ix == null) {
                // Equal 3D points share one index. Insertion order in the LinkedHashMap equals
                // index order, so the keySet array below lines up with the indices.
                ix = pointIxMap.size();
                pointIxMap.put(p3d, ix);
            }
            localWorldIxes[m] = ix;
        }
        for (int m = 0; m < result.triangles.length; m++) {
            // Rewrites the triangle indices in place, from triangulator indices to world-point
            // indices.
            result.triangles[m] = localWorldIxes[result.triangles[m]];
        }

        final Mesh resultMesh = new Mesh(pointIxMap.keySet().toArray(
                new Point3d[pointIxMap.size()]), result.triangles, (byte) 2);
        return new Pair<>(resultMesh, true);
    }
}
