package melvotra.geometry;

import java.util.ArrayList;
import java.util.List;

import javax.vecmath.Point2d;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

/** 3D intersection and proximity queries */
public class Inter3D {
    
    public static enum PointClassify {INSIDE, ON_BOUNDARY, OUTSIDE}
    
    public static double nearestTOnLine(Point3d p, Vector3d dir, Point3d q) {
        return Util3D.tOnLine(p, dir, q);
    }
    
    public static Point3d nearestPointOnLine(Point3d p, Vector3d dir, Point3d q) {
        return Util3D.linePoint(p, dir, nearestTOnLine(p, dir, q));
    }
    
    /** Parameter (0..1) of the point of segment p1-p2 nearest to q */
    public static double nearestTOnLineSeg(Point3d p1, Point3d p2, Point3d q) {
        return Math.max(0, Math.min(1, Util3D.tOnLineSeg(p1, p2, q)));
    }
    
    public static Point3d nearestPointOnLineSeg(Point3d p1, Point3d p2, Point3d q) {
        return Util3D.linesegPoint(p1, p2, nearestTOnLineSeg(p1, p2, q));
    }
    
    /** Parameters {t1, t2} of the closest points of the lines p1 + t1*d1 and p2 + t2*d2,
     *  or null if they are parallel within tol */
    public static double[] lineLineProximityT(Point3d p1, Vector3d d1, Point3d p2, Vector3d d2, double tol) {
        final Vector3d r = Util3D.vector(p2, p1);
        final double a = d1.dot(d1), b = d1.dot(d2), c = d2.dot(d2);
        final double d = d1.dot(r), e = d2.dot(r);
        final double denom = a * c - b * b;
        if (a == 0 || c == 0 || Math.abs(denom) <= tol * a * c) return null;
        return new double[] {(b * e - c * d) / denom, (a * e - b * d) / denom};
    }
    
    /** Closest points of a line and a segment; rayPt (may be null) receives the point on the line,
     *  segPt the point on the segment.
     *  @return false if they are parallel */
    public static boolean lineLineSegProximity(Point3d rayPt, Point3d segPt, Point3d p, Vector3d dir, Point3d p1, Point3d p2) {
        final Vector3d segDir = Util3D.vector(p1, p2);
        final double[] t = lineLineProximityT(p, dir, p1, segDir, 1e-12);
        if (t == null) return false;
        final double ts = Math.max(0, Math.min(1, t[1]));
        final Point3d sp = Util3D.linesegPoint(p1, p2, ts);
        if (segPt != null) segPt.set(sp);
        if (rayPt != null) rayPt.set(nearestPointOnLine(p, dir, sp));
        return true;
    }
    
    /** Parameters {t1, t2} (each 0..1) of the closest points of segments a1-a2 and b1-b2,
     *  or null if they are parallel */
    public static double[] getNearestTLinesegLineSeg(Point3d a1, Point3d a2, Point3d b1, Point3d b2, double tol) {
        final Vector3d da = Util3D.vector(a1, a2), db = Util3D.vector(b1, b2);
        final double[] t = lineLineProximityT(a1, da, b1, db, tol);
        if (t == null) return null;
        double t1 = Math.max(0, Math.min(1, t[0]));
        double t2 = Math.max(0, Math.min(1, Util3D.tOnLine(b1, db, Util3D.linePoint(a1, da, t1))));
        t1 = Math.max(0, Math.min(1, Util3D.tOnLine(a1, da, Util3D.linePoint(b1, db, t2))));
        return new double[] {t1, t2};
    }
    
    /** Parameter t of p + t*dir on the plane, NaN if parallel */
    public static double linePlaneIntersectionT(Point3d p, Vector3d dir, Plane3d plane, double tol) {
        final double denom = plane.x * dir.x + plane.y * dir.y + plane.z * dir.z;
        final double nlen = Math.sqrt(plane.x * plane.x + plane.y * plane.y + plane.z * plane.z) * dir.length();
        if (nlen == 0 || Math.abs(denom) <= tol * nlen) return Double.NaN;
        return -plane.dot(p) / denom;
    }
    
    public static Point3d linePlaneIntersection(Point3d p, Vector3d dir, Plane3d plane, double tol) {
        final double t = linePlaneIntersectionT(p, dir, plane, tol);
        return Double.isNaN(t) ? null : Util3D.linePoint(p, dir, t);
    }
    
    /** Intersection of segment p1-p2 with the plane, or null */
    public static Point3d lineSegPlaneIntersection(Point3d p1, Point3d p2, Plane3d plane, double tol) {
        final Vector3d dir = Util3D.vector(p1, p2);
        final double t = Util.clampTIfValid(linePlaneIntersectionT(p1, dir, plane, tol), 0.0, 1.0, tol);
        return Double.isNaN(t) ? null : Util3D.linePoint(p1, dir, t);
    }
    
    /** Intersects the line p + t*dir with the plane z = zval; result receives the point */
    public static boolean lineZPlaneIntersection(Point3d result, Point3d p, Vector3d dir, double zval, double tol) {
        if (Math.abs(dir.z) <= tol) return false;
        final double t = (zval - p.z) / dir.z;
        result.set(p.x + dir.x * t, p.y + dir.y * t, zval);
        return true;
    }
    
    /** Slab test of the ray p + t*dir against a box.
     *  @return {tnear, tfar} or null if the line misses the box or the box lies behind the ray */
    public static double[] rayAABoxIsect(Point3d p, Vector3d dir, Point3d min, Point3d max, double tol) {
        final double[] t = lineAABoxIsect(p, dir, min, max, tol);
        return t == null || t[1] < -tol ? null : t;
    }
    
    /** Intersection of the segment p1-p2 (dir = p2 - p1) with a box.
     *  @return {t1, t2} (clamped to 0..1) or null */
    public static double[] linesegAABoxIsect(Point3d p1, Point3d p2, Vector3d dir, Point3d min, Point3d max, double tol) {
        final double[] t = lineAABoxIsect(p1, dir, min, max, tol);
        if (t == null) return null;
        final double len = dir.length();
        final double ttol = len == 0 ? 0 : tol / len;
        if (t[1] < -ttol || t[0] > 1 + ttol) return null;
        return new double[] {Math.max(0, t[0]), Math.min(1, t[1])};
    }
    
    private static double[] lineAABoxIsect(Point3d p, Vector3d dir, Point3d min, Point3d max, double tol) {
        double tnear = Double.NEGATIVE_INFINITY, tfar = Double.POSITIVE_INFINITY;
        final double[] o = {p.x, p.y, p.z}, d = {dir.x, dir.y, dir.z};
        final double[] lo = {min.x - tol, min.y - tol, min.z - tol}, hi = {max.x + tol, max.y + tol, max.z + tol};
        for (int a = 0; a < 3; ++a) {
            if (d[a] == 0) {
                if (o[a] < lo[a] || o[a] > hi[a]) return null;
                continue;
            }
            double t1 = (lo[a] - o[a]) / d[a], t2 = (hi[a] - o[a]) / d[a];
            if (t1 > t2) {final double s = t1; t1 = t2; t2 = s;}
            tnear = Math.max(tnear, t1);
            tfar = Math.min(tfar, t2);
            if (tnear > tfar) return null;
        }
        return new double[] {tnear, tfar};
    }
    
    /** Classifies p against the triangle a, b, c (p assumed in its plane) */
    public static PointClassify classifyConvexPolyPoint(double tol, Point3d p, Point3d a, Point3d b, Point3d c) {
        final Vector3d n = Util3D.cross(Util3D.vector(a, b), Util3D.vector(a, c));
        if (n.length() == 0) return PointClassify.OUTSIDE;
        n.normalize();
        final Point3d[] tri = {a, b, c};
        boolean onEdge = false;
        for (int m = 0; m < 3; ++m) {
            final Point3d p1 = tri[m], p2 = tri[(m + 1) % 3];
            final Vector3d edge = Util3D.vector(p1, p2);
            final double elen = edge.length();
            // signed distance of p from the edge, positive inside
            final double dist = Util3D.cross(edge, Util3D.vector(p1, p)).dot(n) / elen;
            if (dist < -tol) return PointClassify.OUTSIDE;
            if (dist <= tol) onEdge = true;
        }
        return onEdge ? PointClassify.ON_BOUNDARY : PointClassify.INSIDE;
    }
    
    /** Classifies p (projected into the plane) against a polygon of loops by the even-odd rule */
    public static PointClassify classifySimplePolyPoint(double tol, Point3d p, Plane3d plane, Point3d[][] loops) {
        final javax.vecmath.Matrix4d wl = Util.getWorldToLocalXform(plane);
        final List<Point2d[]> loops2d = new ArrayList<>(loops.length);
        for (final Point3d[] loop : loops) {
            final Point2d[] pts = new Point2d[loop.length];
            for (int m = 0; m < pts.length; ++m) pts[m] = Util3D.xform2d(wl, loop[m]);
            loops2d.add(pts);
        }
        return classifySimplePolyPoint(tol, Util3D.xform2d(wl, p), loops2d);
    }
    
    /** Classifies q against a polygon of 2D loops by the even-odd rule */
    public static PointClassify classifySimplePolyPoint(double tol, Point2d q, List<Point2d[]> loops) {
        boolean inside = false;
        for (final Point2d[] loop : loops) {
            for (int m = 0; m < loop.length; ++m) {
                final Point2d a = loop[m], b = loop[(m + 1) % loop.length];
                if (Inter2D.nearestToLineSeg(q, a, b).distance(q) <= tol) return PointClassify.ON_BOUNDARY;
                if ((a.y > q.y) != (b.y > q.y) && q.x < a.x + (q.y - a.y) * (b.x - a.x) / (b.y - a.y)) {
                    inside = !inside;
                }
            }
        }
        return inside ? PointClassify.INSIDE : PointClassify.OUTSIDE;
    }
}
