package melvotra.geometry;

import java.util.List;
import java.util.Random;

import javax.vecmath.Matrix4d;
import javax.vecmath.Point2d;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

/** 3D vector helpers. Methods return new objects and leave their arguments alone unless said. */
public class Util3D {
    
    public static Vector3d vector(Point3d from, Point3d to) {
        return new Vector3d(to.x - from.x, to.y - from.y, to.z - from.z);
    }
    
    public static Point3d add(Point3d p, Vector3d v) {
        return new Point3d(p.x + v.x, p.y + v.y, p.z + v.z);
    }
    
    /** p + offset, offset given as a point */
    public static Point3d add(Point3d p, Point3d offset) {
        return new Point3d(p.x + offset.x, p.y + offset.y, p.z + offset.z);
    }
    
    public static Vector3d add(Vector3d v1, Vector3d v2) {
        return new Vector3d(v1.x + v2.x, v1.y + v2.y, v1.z + v2.z);
    }
    
    /** p1 - p2 as a point (an offset) */
    public static Point3d sub(Point3d p1, Point3d p2) {
        return new Point3d(p1.x - p2.x, p1.y - p2.y, p1.z - p2.z);
    }
    
    public static Point3d sub(Point3d p, Vector3d v) {
        return new Point3d(p.x - v.x, p.y - v.y, p.z - v.z);
    }
    
    public static Vector3d sub(Vector3d v1, Vector3d v2) {
        return new Vector3d(v1.x - v2.x, v1.y - v2.y, v1.z - v2.z);
    }
    
    public static Vector3d scale(Vector3d v, double s) {
        return new Vector3d(v.x * s, v.y * s, v.z * s);
    }
    
    public static Vector3d cross(Vector3d v1, Vector3d v2) {
        final Vector3d result = new Vector3d();
        result.cross(v1, v2);
        return result;
    }
    
    /** Returns a normalized copy of v */
    public static Vector3d normalize(Vector3d v) {
        final Vector3d result = new Vector3d(v);
        result.normalize();
        return result;
    }
    
    /** Normalizes v in place if its length exceeds tol.
     *  @return the former length, or 0 if v was left as it is */
    public static double safeNormalize(Vector3d v, double tol) {
        final double len = v.length();
        if (len <= tol || len == 0) return 0;
        v.scale(1.0 / len);
        return len;
    }
    
    /** True if the vectors are perpendicular within tol (of their normalized dot product) */
    public static boolean testPerpendicular(Vector3d v1, Vector3d v2, double tol) {
        final double len = v1.length() * v2.length();
        return len == 0 || Math.abs(v1.dot(v2) / len) <= tol;
    }
    
    public static Point3d getMidPoint(Point3d p1, Point3d p2) {
        return new Point3d((p1.x + p2.x) / 2, (p1.y + p2.y) / 2, (p1.z + p2.z) / 2);
    }
    
    /** p + t * dir */
    public static Point3d linePoint(Point3d p, Vector3d dir, double t) {
        return new Point3d(p.x + dir.x * t, p.y + dir.y * t, p.z + dir.z * t);
    }
    
    /** p1 + t * (p2 - p1) */
    public static Point3d linesegPoint(Point3d p1, Point3d p2, double t) {
        return new Point3d(p1.x + (p2.x - p1.x) * t, p1.y + (p2.y - p1.y) * t, p1.z + (p2.z - p1.z) * t);
    }
    
    /** Parameter of the projection of q on the line p + t * dir */
    public static double tOnLine(Point3d p, Vector3d dir, Point3d q) {
        final double lsq = dir.lengthSquared();
        if (lsq == 0) return 0;
        return ((q.x - p.x) * dir.x + (q.y - p.y) * dir.y + (q.z - p.z) * dir.z) / lsq;
    }
    
    /** Parameter of the projection of q on the line through p1 (t=0) and p2 (t=1) */
    public static double tOnLineSeg(Point3d p1, Point3d p2, Point3d q) {
        return tOnLine(p1, vector(p1, p2), q);
    }
    
    public static Point3d xform(Matrix4d m, Point3d p) {
        return ShapeUtil.invXform(m, p);
    }
    
    public static Vector3d xform(Matrix4d m, Vector3d v) {
        return ShapeUtil.invXform(m, v);
    }
    
    /** Transforms p and drops z */
    public static Point2d xform2d(Matrix4d m, Point3d p) {
        return ShapeUtil.invXform2d(m, p);
    }
    
    /** Uniformly distributed unit vector */
    public static Vector3d newRandomVector(Random r) {
        final double z = 2 * r.nextDouble() - 1;
        final double a = 2 * Math.PI * r.nextDouble();
        final double s = Math.sqrt(1 - z * z);
        return new Vector3d(s * Math.cos(a), s * Math.sin(a), z);
    }
    
    /** Uniformly distributed point in a triangle */
    public static Point3d getRandomPointInTri(Point3d p1, Point3d p2, Point3d p3, Random r) {
        double u = r.nextDouble(), v = r.nextDouble();
        if (u + v > 1) {u = 1 - u; v = 1 - v;}
        return new Point3d(p1.x + (p2.x - p1.x) * u + (p3.x - p1.x) * v,
                           p1.y + (p2.y - p1.y) * u + (p3.y - p1.y) * v,
                           p1.z + (p2.z - p1.z) * u + (p3.z - p1.z) * v);
    }
    
    /** Newell's sum: normal with length twice the polygon area, ccw about it */
    private static Vector3d newell(List<Point3d> points) {
        final Vector3d n = new Vector3d();
        final int num = points.size();
        for (int m = 0; m < num; ++m) {
            final Point3d a = points.get(m);
            final Point3d b = points.get((m + 1) % num);
            n.x += (a.y - b.y) * (a.z + b.z);
            n.y += (a.z - b.z) * (a.x + b.x);
            n.z += (a.x - b.x) * (a.y + b.y);
        }
        return n;
    }
    
    public static Vector3d simplePolygonNormal(List<Point3d> points, boolean ccw) {
        return simplePolygonNormal(points, ccw, 0);
    }
    
    /** Unit normal of a simple polygon, about which the points run counter-clockwise if ccw,
     *  or null if twice its area is not above tol */
    public static Vector3d simplePolygonNormal(List<Point3d> points, boolean ccw, double tol) {
        final Vector3d n = newell(points);
        final double len = n.length();
        if (len <= tol || len == 0) return null;
        n.scale((ccw ? 1 : -1) / len);
        return n;
    }
    
    public static Plane3d simplePolygonPlane(List<Point3d> points, boolean ccw) {
        return simplePolygonPlane(points, ccw, 0);
    }
    
    /** Plane of a simple polygon through its centroid, or null if it is degenerate */
    public static Plane3d simplePolygonPlane(List<Point3d> points, boolean ccw, double tol) {
        final Vector3d n = simplePolygonNormal(points, ccw, tol);
        if (n == null) return null;
        final Point3d c = new Point3d();
        for (final Point3d p : points) c.add(p);
        c.scale(1.0 / points.size());
        return new Plane3d(n, c);
    }
    
    /** Unsigned area of a simple planar polygon */
    public static double simplePolygonArea(List<Point3d> points) {
        return newell(points).length() / 2;
    }
    
    /** Area of a simple planar polygon, positive if it runs counter-clockwise about normal
     *  (clockwise if !ccw) */
    public static double simplePolygonArea(List<Point3d> points, boolean ccw, Vector3d normal) {
        final double len = normal.length();
        if (len == 0) return 0;
        final double area = newell(points).dot(normal) / (2 * len);
        return ccw ? area : -area;
    }
    
    /** Area centroid of a simple planar polygon */
    public static Point3d simplePolygonCentroid(Point3d[] points) {
        final Point3d avg = new Point3d();
        for (final Point3d p : points) avg.add(p);
        avg.scale(1.0 / points.length);
        final Vector3d n = newell(java.util.Arrays.asList(points));
        final double nlen = n.length();
        if (nlen == 0) return avg;
        // sum of triangle centroids (fan about the vertex average) weighted by signed area
        final Point3d c = new Point3d();
        double total = 0;
        for (int m = 0; m < points.length; ++m) {
            final Point3d a = points[m], b = points[(m + 1) % points.length];
            final double w = cross(vector(avg, a), vector(avg, b)).dot(n) / nlen;
            c.x += w * (avg.x + a.x + b.x) / 3;
            c.y += w * (avg.y + a.y + b.y) / 3;
            c.z += w * (avg.z + a.z + b.z) / 3;
            total += w;
        }
        if (total == 0) return avg;
        c.scale(1.0 / total);
        return c;
    }
    
    /** True if the planar polygon has no reflex vertex (within tol) */
    public static boolean isConvex(double tol, Point3d[] points) {
        final Vector3d n = simplePolygonNormal(java.util.Arrays.asList(points), true, 0);
        if (n == null) return false;
        for (int m = 0; m < points.length; ++m) {
            final Point3d a = points[(m + points.length - 1) % points.length];
            final Point3d b = points[m];
            final Point3d c = points[(m + 1) % points.length];
            if (cross(vector(a, b), vector(b, c)).dot(n) < -tol) return false;
        }
        return true;
    }
}
