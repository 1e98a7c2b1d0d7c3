package melvotra.geometry.objs;

import javax.vecmath.Matrix4d;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import melvotra.geometry.AABox;
import melvotra.geometry.ConvexHull;
import melvotra.geometry.Inter3D;
import melvotra.geometry.Util3D;
import melvotra.geometry.manip.IManipulatable;
import melvotra.geometry.objs.transform.TransformInfo;
import melvotra.geometry.search.ITest;
import melvotra.scene3d.picking.GeomType;
import melvotra.scene3d.picking.IIsectFilter;
import melvotra.util.CancelledException;

/**
 * Line segment
 *
 */
public class LineSeg
    extends ACurve
    implements ILinearCurve, IManipulatable, IParametricCurve {
    /**
     * Points are stored as given, not copied, so a caller that mutates a Point3d it passed in also
     * moves this segment.
     */
    static final long serialVersionUID = 1l;
    /** Starting point */
    final public Point3d p1;
    /** Ending point */
    final public Point3d p2;

    /**
     * Construct a line segment.
     * @param p1 Starting point
     * @param p2 Ending point
     */
    public LineSeg(Point3d p1, Point3d p2) {
        this.p1 = p1;
        this.p2 = p2;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof LineSeg)) {
            return false;
        }
        // Orientation counts here, so a segment and its reverse are not equal under this method.
        return equals((LineSeg)obj, true);
    }

    /**
     * Check if this linesegment is equal to another, optionally ignoring
     * inverted orientation.
     * @param seg Linesegment to compare
     * @param compareOrient if true, differing orientation counts as not equal
     * @return true if equal
     */
    public boolean equals(LineSeg seg, boolean compareOrient) {
        if (seg == this) {
            return true;
        }
        if (!compareOrient) {
            // Unordered match: the segment from A to B equals the segment from B to A.
            return (p1.equals(seg.p1) && p2.equals(seg.p2)) ||
                (p1.equals(seg.p2) && p2.equals(seg.p1));
        } else {
            return p1.equals(seg.p1) && p2.equals(seg.p2);
        }
    }

    @Override
    public int getNumVerts() {
        return 2;
    }

    @Override
    public Point3d getVert(int ix) {
        // Index 0 gives p1 and every other index, even one out of range, gives p2.
        return ix == 0 ? p1 : p2;
    }

    public double getT(Point3d p) {
        return Util3D.tOnLineSeg(p1, p2, p);
    }

    /**
     * Get point on linesegment.
     * @param t t value in range [0, 1]
     * @return Point at t
     */
    @Override
    public Point3d get(double t) {
        return Util3D.linesegPoint(p1, p2, t);
    }

    @Override
    public LineSeg optimize(IPointOptimizer pool) {
        // Returning this when both pooled points are the same objects lets callers detect "no
        // change" by reference.
        Point3d np1 = pool.getExisting(p1), np2 = pool.getExisting(p2);
        return (np1 == p1 && np2 == p2) ? this : new LineSeg(np1, np2);
    }

    @Override
    public AABox getBoundingBox(AABox aabb) {
        // Grows the box passed in rather than resetting it, so one box can collect several curves.
        aabb.add(p1);
        aabb.add(p2);
        return aabb;
    }

    @Override
    public Vector3d getTangent(double t, ICurve.Orient orient, boolean normalize) {
        Vector3d tan;
        // Any orientation other than POSITIVE runs from p2 to p1. The tangent is the same for
        // every t.
        switch (orient) {
            case POSITIVE:
                tan = Util3D.vector(p1, p2);
                break;
            default:
                tan = Util3D.vector(p2, p1);
                break;
        }
        if (normalize) {
            Util3D.safeNormalize(tan, 1e-09);
        }
        return tan;
    }

    /**
     * Eval parameter t on segment.
     * @param t t value
     */
    public Point3d evaluate(double t) {
        // Exact 0 and 1 return fresh copies of the endpoints, so the ends carry no interpolation
        // rounding and are not shared with this segment.
        if (t == 0.0) {
            return new Point3d(p1);
        } else if (t == 1.0) {
            return new Point3d(p2);
        }
        return Util3D.linesegPoint(p1, p2, t);
    }

    /**
     * Negate linesegment (ie swap ends)
     * @return line segment with points swapped
     */
    public LineSeg negate() {
        return new LineSeg(p2, p1);
    }

    /**
     * Trim to sub-segment of this segment
     * @param t1 Beginning t param to keep.
     * @param t2 Ending t param to keep.
     * @return Trimmed segment
     */
    public LineSeg trim(double t1, double t2) {
        // The full range returns this segment itself. Any other range builds new endpoint objects
        // through evaluate.
        if (t1 == 0.0 && t2 == 1.0) {
            return this;
        }
        return new LineSeg(evaluate(t1), evaluate(t2));
    }

    /**
     * Get cartesian length of segment
     * @return length
     */
    public double length() {
        return p1.distance(p2);
    }


    /**
     * Get squared cartesian length of segment
     * @return squared length
     */
    public double lengthSq() {
        return p1.distanceSquared(p2);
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
    public LineSeg transform(TransformInfo ti, int options) {
        // An identity transform returns this segment unchanged, so the result may be the same
        // object as the input.
        if (ti.isIdentity()) {
            return this;
        }
        Matrix4d xform = ti.getMatrix();
        return new LineSeg(Util3D.xform(xform, p1), Util3D.xform(xform, p2));
    }

    @Override
    public Mesh getSegments(double errorTol) {
        // A single edge from index 0 to 1 that shares the endpoint objects with this segment.
        Point3d[] points = new Point3d[] { p1, p2 };
        return new Mesh(points, new int[] { 0, 1 }, (byte) 1);
    }

    @Override
    public void pickBox(Object source, IIsectFilter filter, ConvexHull region,
        IBoxCollector isects) throws CancelledException {
        if (filter.acceptGeomType(source, GeomType.EDGE)) {
            if (region.intersectsLineSeg(p1, p2, 1e-06)) {
                isects.addNonFace(source);
            }
        }
    }

    @Override
    public void pickPoints(IIsectCollector isects, IIsectFilter filter,
        Object source, Point3d rayBegin, Point3d rayEnd, Vector3d rayDirN,
        ITest<AABox> tester) {
        // Both endpoints are added with no distance test against the ray.
        if (filter.acceptGeomType(source, GeomType.EDGE_VERTEX)) {
            isects.addNonFace(source, p1, GeomType.EDGE_VERTEX);
            isects.addNonFace(source, p2, GeomType.EDGE_VERTEX);
        }
        if (filter.acceptGeomType(source, GeomType.EDGE)) {
            final double[] isect = Inter3D
                .getNearestTLinesegLineSeg(rayBegin, rayEnd, p1, p2, 1e-06);
            if (isect != null) {
                // Element 1 of the result is used as the parameter along p1 to p2.
                final Point3d ip = Util3D.linesegPoint(p1, p2, isect[1]);
                isects.addNonFace(source, ip, GeomType.EDGE);
            }
        }
    }

    @Override
    public Point3d project(Point3d p, double tol) {
        return Inter3D.nearestPointOnLineSeg(p1, p2, p);
    }

    @Override
    public ILinearCurve newCurve(Point3d... points) {
        // The assert holds only with assertions enabled. Otherwise only the first two points are
        // read.
        assert points.length == 2;
        return new LineSeg(points[0], points[1]);
    }

    @Override
    public LineSeg reverse() {
        // Same result as negate.
        return new LineSeg(p2, p1);
    }
}
