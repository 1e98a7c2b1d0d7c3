/*
 * Represents a one-loop, three-vertex face held in three final points, and answers each face query
 * (bounds, normal, plane, triangulation, random sampling) directly from them. Pooling points,
 * flipping orientation and transforming each return a new Triangle rather than assigning fields,
 * or return this one when nothing changes. The plane and normal queries build a three-point list
 * and hand it to the Util3D polygon helpers with a zero tolerance.
 */
package melvotra.geometry.objs;

import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.function.Supplier;

import javax.vecmath.Matrix4d;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import melvotra.geometry.AABox;
import melvotra.geometry.GeomConstants;
import melvotra.geometry.Plane3d;
import melvotra.geometry.Util3D;
import melvotra.geometry.objs.transform.TransformInfo;
import melvotra.util.Pair;

/**
 * A triangle defined by three points.
 */
public class Triangle extends AFace implements IPolygon {

    private static final long serialVersionUID = 1L;

    public Triangle(Point3d p1, Point3d p2, Point3d p3) {
        this.p1 = p1;
        this.p2 = p2;
        this.p3 = p3;
    }

    @Override
    public Triangle optimize(IPointOptimizer pool) {
        final Point3d np1 = pool.getExisting(p1);
        final Point3d np2 = pool.getExisting(p2);
        final Point3d np3 = pool.getExisting(p3);
        // Reuses this instance only when the pool handed back the identical objects for all three
        // points, so equality here is by reference, not by coordinates.
        return np1 == p1 && np2 == p2 && np3 == p3 ? this : new Triangle(np1, np2, np3);
    }

    @Override
    public Triangle flipOrient() {
        // Reversing the order from p1,p2,p3 to p3,p2,p1 reverses the winding, so a ccw-based
        // normal or plane comes out the other way.
        return new Triangle(p3, p2, p1);
    }

    @Override
    public AABox getBoundingBox(AABox aabb) {
        aabb.add(p1);
        aabb.add(p2);
        aabb.add(p3);
        return aabb;
    }

    @Override
    public boolean getBakeTransform() {
        return true;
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
    public Triangle transform(TransformInfo ti, int options) {
        // An identity transform skips the matrix work and the allocation by returning this
        // triangle.
        if ( ti.isIdentity() ) return this;
        final Matrix4d xform = ti.getMatrix();
        return new Triangle(Util3D.xform(xform, p1),
                            Util3D.xform(xform, p2),
                            Util3D.xform(xform, p3));
    }

    public final Point3d p1;
    public final Point3d p2;
    public final Point3d p3;

    @Override
    public int getNumLoops() {
        return 1;
    }
    @Override
    public int getNumPoints(int loop) {
        return 3;
    }
    @Override
    public Point3d getPoint(int loop, int ix) {
        // The loop index is ignored because there is only one loop; an index outside 0..2 yields
        // null rather than throwing.
        switch (ix) {
        case 0: return p1;
        case 1: return p2;
        case 2: return p3;
        default:
            return null;
        }
    }
    @Override
    public void getBoundary(List<ICurve> boundary) {
        PolyUtil.getBoundary(boundary, this);
    }
    @Override
    public Vector3d getNormalIfValid(boolean ccw) {
        return Util3D.simplePolygonNormal(Arrays.asList(p1, p2, p3), ccw, 0.0);
    }
    @Override
    public Plane3d getPlane(boolean ccw) {
        final Plane3d plane = Util3D.simplePolygonPlane(Arrays.asList(p1, p2, p3), ccw, 0.0);
        // When the helper gives no plane, a plane with a zero normal through p1 is returned, so
        // getPlane never returns null, while getPlaneIfValid passes the null on.
        if (plane != null) return plane;
        return new Plane3d(GeomConstants.VEC3D_ZERO, p1);
    }
    @Override
    public Plane3d getPlaneIfValid(boolean ccw) {
        return Util3D.simplePolygonPlane(Arrays.asList(p1, p2, p3), ccw, 0.0);
    }
    @Override
    public Pair<Mesh, Boolean> triangulate(double errorTol, boolean ccw) {
        final Point3d[] verts = new Point3d[] {p1, p2, p3};
        // Index triple 0,1,2 keeps the vertex order, and the ccw flag is handed back unchanged in
        // the pair.
        final int[] ixes = new int[] {0, 1, 2};
        return new Pair<>(new Mesh(verts, ixes, (byte) 2), ccw);
    }

    @Override
    public Supplier<Point3d> getPointGenerator(Random r) {
        // The supplier captures r, so each call draws a fresh point from that same random source.
        return () -> Util3D.getRandomPointInTri(p1, p2, p3, r);
    }
}
