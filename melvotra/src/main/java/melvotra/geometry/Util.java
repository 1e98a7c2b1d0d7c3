package melvotra.geometry;

import javax.vecmath.AxisAngle4d;
import javax.vecmath.Matrix4d;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

/** Parameter clamping and transform helpers */
public class Util {
    
    public static double clampT(double t, double min, double max) {
        return t < min ? min : t > max ? max : t;
    }
    
    /** Clamps t to [min,max] if it lies within tol of the range, else returns NaN */
    public static double clampTIfValid(double t, double min, double max, double tol) {
        if (Double.isNaN(t) || t < min - tol || t > max + tol) return Double.NaN;
        return clampT(t, min, max);
    }
    
    /** Clamps every value in place like {@link #clampTIfValid(double, double, double, double)}.
     *  @return false if ts is null or a value lies outside the range */
    public static boolean clampTIfValid(double[] ts, double min, double max, double tol) {
        if (ts == null) return false;
        for (int m = 0; m < ts.length; ++m) {
            ts[m] = clampTIfValid(ts[m], min, max, tol);
            if (Double.isNaN(ts[m])) return false;
        }
        return true;
    }
    
    /** True if min - tol <= val <= max + tol */
    public static boolean checkRange(double min, double max, double val, double tol) {
        return val >= min - tol && val <= max + tol;
    }
    
    /** Clamps both ends of a parameter range to [0,1] */
    public static double[] clampTRange(double t1, double t2) {
        return new double[] {clampT(t1, 0, 1), clampT(t2, 0, 1)};
    }
    
    /** Fills x and y with unit axes so that x, y, normal form a right-handed frame */
    public static void constructOrthogonalAxes(Vector3d normal, Vector3d x, Vector3d y) {
        final Vector3d n = new Vector3d(normal);
        n.normalize();
        final Vector3d ref = Math.abs(n.x) < 0.9 ? new Vector3d(1, 0, 0) : new Vector3d(0, 1, 0);
        y.cross(n, ref);
        y.normalize();
        x.cross(y, n);
        x.normalize();
    }
    
    /** Transform from the plane's local frame (plane at z=0, z along the normal) to world */
    public static Matrix4d getLocalToWorldXform(Plane3d plane) {
        final Plane3d unit = plane.normalize();
        final Vector3d n = unit.getNormal();
        final Vector3d x = new Vector3d(), y = new Vector3d();
        constructOrthogonalAxes(n, x, y);
        final Point3d o = unit.projectOntoPlane(new Point3d());
        return new Matrix4d(x.x, y.x, n.x, o.x,
                            x.y, y.y, n.y, o.y,
                            x.z, y.z, n.z, o.z,
                            0, 0, 0, 1);
    }
    
    /** Transform from world to the plane's local frame (plane at z=0) */
    public static Matrix4d getWorldToLocalXform(Plane3d plane) {
        final Matrix4d m = getLocalToWorldXform(plane);
        m.invert();
        return m;
    }
    
    /** The world plane of the local z=0 plane of a local-to-world transform */
    public static Plane3d getPlane(Matrix4d lwXform) {
        final Vector3d n = new Vector3d(0, 0, 1);
        final Point3d o = new Point3d();
        final Matrix4d normalXform = new Matrix4d(lwXform);
        normalXform.invert();
        normalXform.transpose();
        normalXform.transform(n);
        lwXform.transform(o);
        n.normalize();
        return new Plane3d(n, o);
    }
    
    /** Rotation by angle (radians) about the axis x, y, z */
    public static Matrix4d rotMat(double x, double y, double z, double angle) {
        final Matrix4d m = new Matrix4d();
        m.set(new AxisAngle4d(x, y, z, angle));
        return m;
    }
    
    public static Matrix4d scaleMat(double sx, double sy, double sz) {
        return new Matrix4d(sx, 0, 0, 0, 0, sy, 0, 0, 0, 0, sz, 0, 0, 0, 0, 1);
    }
    
    public static Matrix4d translateMat(double tx, double ty, double tz) {
        return new Matrix4d(1, 0, 0, tx, 0, 1, 0, ty, 0, 0, 1, tz, 0, 0, 0, 1);
    }
}
