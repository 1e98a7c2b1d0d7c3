package melvotra.geometry;

import java.util.Random;

import javax.vecmath.Point2d;
import javax.vecmath.Vector2d;

/** 2D vector helpers */
public class Util2D {
    
    public static Vector2d vector(Point2d from, Point2d to) {
        return new Vector2d(to.x - from.x, to.y - from.y);
    }
    
    public static double cross(Vector2d v1, Vector2d v2) {
        return v1.x * v2.y - v1.y * v2.x;
    }
    
    /** p1 + t * (p2 - p1) */
    public static Point2d linePoint(Point2d p1, Point2d p2, double t) {
        return new Point2d(p1.x + (p2.x - p1.x) * t, p1.y + (p2.y - p1.y) * t);
    }
    
    /** p + t * dir */
    public static Point2d linePoint(Point2d p, Vector2d dir, double t) {
        return new Point2d(p.x + dir.x * t, p.y + dir.y * t);
    }
    
    /** Parameter of the projection of q on the line p + t * dir */
    public static double tOnLine(Point2d p, Vector2d dir, Point2d q) {
        final double lsq = dir.lengthSquared();
        if (lsq == 0) return 0;
        return ((q.x - p.x) * dir.x + (q.y - p.y) * dir.y) / lsq;
    }
    
    /** Signed angle (radians, counter-clockwise positive) from (x1,y1) to (x2,y2) */
    public static double sAngle(double x1, double y1, double x2, double y2) {
        return Math.atan2(x1 * y2 - y1 * x2, x1 * x2 + y1 * y2);
    }
    
    /** Signed angle (radians) from v1 to v2 */
    public static double angle(Vector2d v1, Vector2d v2) {
        return sAngle(v1.x, v1.y, v2.x, v2.y);
    }
    
    /** True if the vectors are parallel: the squared sine of their angle (times their squared
     *  lengths over the longer) is within tolSq */
    public static boolean areLinesParallel(Vector2d v1, Vector2d v2, double tolSq) {
        final double c = cross(v1, v2);
        final double lsq = Math.max(v1.lengthSquared(), v2.lengthSquared());
        return lsq == 0 || c * c / lsq <= tolSq;
    }
    
    /** True if the lines are parallel and p2 lies on line 1, within distance tol */
    public static boolean areLinesAligned(Point2d p1, Vector2d v1, Point2d p2, Vector2d v2, double tol) {
        final double l1 = v1.length(), l2 = v2.length();
        if (l1 == 0 || l2 == 0) return false;
        if (Math.abs(cross(v1, v2)) / l1 > tol * l2 / l1 + tol) return false;
        return Math.abs(cross(v1, vector(p1, p2))) / l1 <= tol;
    }
    
    /** Random unit vector */
    public static Vector2d newRandomVec2D(Random r) {
        final double a = 2 * Math.PI * r.nextDouble();
        return new Vector2d(Math.cos(a), Math.sin(a));
    }
    
    /** Rounds the coordinates to multiples of step (step 0 leaves them) */
    public static Point2d round(Point2d p, double step) {
        if (step <= 0) return new Point2d(p);
        return new Point2d(Math.round(p.x / step) * step, Math.round(p.y / step) * step);
    }
    
    /** Barycentric weights {wa, wb, wc} of p in triangle a, b, c */
    public static double[] getInterpolateParams(Point2d a, Point2d b, Point2d c, Point2d p) {
        final double det = (b.y - c.y) * (a.x - c.x) + (c.x - b.x) * (a.y - c.y);
        if (det == 0) return new double[] {1, 0, 0};
        final double wa = ((b.y - c.y) * (p.x - c.x) + (c.x - b.x) * (p.y - c.y)) / det;
        final double wb = ((c.y - a.y) * (p.x - c.x) + (a.x - c.x) * (p.y - c.y)) / det;
        return new double[] {wa, wb, 1 - wa - wb};
    }
    
    public static double interpolate(double valA, double valB, double valC, double[] params) {
        return valA * params[0] + valB * params[1] + valC * params[2];
    }
}
