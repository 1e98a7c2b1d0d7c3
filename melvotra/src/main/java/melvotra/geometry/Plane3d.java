/*
 * Stores a plane as the coefficients of x*X + y*Y + z*Z + w = 0, with (x, y, z) as the normal,
 * which need not be unit length. A plane can be built from a normal and a point, from raw
 * coefficients, or by fitting polygon points through Util3D; a failed fit leaves an all-zero,
 * invalid plane. projectOntoPlane, isParallel and the fast path of getPointOnPlane assume a unit
 * normal, while distance divides by the normal length and works for any scaling.
 */
package melvotra.geometry;

import java.io.Serializable;
import java.util.Arrays;

import javax.vecmath.Matrix4d;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;
import javax.vecmath.Vector4d;

import melvotra.util.theUtil;

public class Plane3d implements Serializable {
    static final long serialVersionUID = 1l;
    
    public double x;
    public double y;
    public double z;
    public double w;
    
    public Plane3d() {}
    
    public Plane3d(final Plane3d p) {
        this(p.x, p.y, p.z, p.w);
    }
    
    public Plane3d(final double x, final double y, final double z, final double w) {
        set(x, y, z, w);
    }
    
    public Plane3d(final Vector3d normal, final Point3d pointOnPlane) {
        this.x = normal.x;
        this.y = normal.y;
        this.z = normal.z;
        // w = -n·p, so dot(p) is zero; e.g. normal (0,0,1) and point (0,0,5) give w = -5, and
        // dot((0,0,7)) = 2.
        this.w = Plane3d.calcD(normal, pointOnPlane);
    }
    
    public Plane3d(final boolean ccw, final Point3d... points) {
        set(ccw, points);
    }
    
    public Plane3d normalize() {
        // A zero normal makes ilen infinite and the components non-finite, so check isValid first.
        final double ilen = 1.0D / Math.sqrt(this.x * this.x + this.y * this.y + this.z * this.z);
        return new Plane3d(this.x * ilen, this.y * ilen, this.z * ilen, this.w * ilen);
    }
    
    /**
     * Scales the same way as normalize, but in place on the given vector, which is also returned.
     */
    public static Vector4d normalizeEq(final Vector4d val) {
        final double ilen = 1.0D / Math.sqrt(val.x * val.x + val.y * val.y + val.z * val.z);
        val.x *= ilen;
        val.y *= ilen;
        val.z *= ilen;
        val.w *= ilen;
        return val;
    }
    
    public boolean isValid() {
        return !(this.x == 0.0D && this.y == 0.0D && this.z == 0.0D);
    }
    
    public boolean isParallel(final Plane3d plane, final double tol) {
        final double ndot = plane.x * this.x + plane.y * this.y + plane.z * this.z;
        // Compares |n1·n2| to 1, so the result only means something when both normals are unit
        // length; opposite normals also count as parallel.
        return theUtil.eq(Math.abs(ndot), 1.0D, tol);
    }
    
    public void set(final double tol, final boolean ccw, final Point3d... points) {
        // The points are wrapped in a list view, not copied; a null fit sets all coefficients to
        // zero, which isValid reports as invalid.
        Plane3d plane = Util3D.simplePolygonPlane(Arrays.asList(points), ccw, tol);
        if (plane == null) {
            set(0.0D, 0.0D, 0.0D, 0.0D);
        } else {
            set(plane);
        }
    }

    public void set(final boolean ccw, final Point3d... points) {
        set(0.0D, ccw, points);
    }
    
    public void set(final Vector4d vec) {
        set(vec.x, vec.y, vec.z, vec.w);
    }
    
    public void set(final Plane3d p) {
        set(p.x, p.y, p.z, p.w);
    }
    
    public void set(final double x, final double y, final double z, final double w) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.w = w;
    }
    
    public Vector4d toVec4d() {
        return new Vector4d(this.x, this.y, this.z, this.w);
    }
    
    @Override
    public boolean equals(final Object o) {
        if (!(o instanceof Plane3d)) {
            return false;
        }
        final Plane3d p = (Plane3d) o;
        if (this == p) {
            return true;
        }
        // Compares components exactly, so a plane and its negation, or any scaled copy, describe
        // the same surface yet are not equal.
        return (this.x == p.x && this.y == p.y && this.z == p.z && this.w == p.w);
    }
    
    public boolean epsilonEquals(final Plane3d p2, final double epsilon) {
        if (this == p2) {
            return true;
        }
        // Takes the largest absolute component difference (L-infinity) and compares it to epsilon.
        double linf = Math.max(Math.abs(this.x - p2.x), Math.abs(this.y - p2.y));
        linf = Math.max(linf, Math.abs(this.z - p2.z));
        linf = Math.max(linf, Math.abs(this.w - p2.w));
        return linf <= epsilon;
    }
    
    public Vector3d getNormal() {
        return new Vector3d(this.x, this.y, this.z);
    }
    
    public void getNormal(final Vector3d normal) {
        normal.set(this.x, this.y, this.z);
    }
    
    public void negateEq() {
        this.x = -this.x;
        this.y = -this.y;
        this.z = -this.z;
        this.w = -this.w;
    }
    
    public Plane3d negate() {
        return new Plane3d(-this.x, -this.y, -this.z, -this.w);
    }
    
    private static double calcD(final Vector3d normal, final Point3d pointOnPlane) {
        return -normal.x * pointOnPlane.x - normal.y * pointOnPlane.y - normal.z * pointOnPlane.z;
    }
    
    public double distance(final Point3d p) {
        // Dividing by the normal length keeps this correct for unnormalized planes.
        final double m = Math.abs(this.x * p.x + this.y * p.y + this.z * p.z + this.w);
        final double n = Math.sqrt(this.x * this.x + this.y * this.y + this.z * this.z);
        return m / n;
    }
    
    public Point3d projectOntoPlane(Point3d p) {
        // Moves p back along the normal by its signed value, which is the true orthogonal
        // projection only for a unit normal; e.g. plane (0,0,1,-5) and p (1,2,7) give dot 2 and
        // the result (1,2,5). The input point is copied, not changed.
        final double dist = dot(p);
        p = new Point3d(p);
        p.x -= this.x * dist;
        p.y -= this.y * dist;
        p.z -= this.z * dist;
        return p;
    }
    
    public double dot(final Point3d p) {
        return this.x * p.x + this.y * p.y + this.z * p.z + this.w;
    }
    
    public double dot(final double px, final double py, final double pz) {
        return this.x * px + this.y * py + this.z * pz + this.w;
    }
    
    public Point3d getPointOnPlane() {
        // For a unit normal, -w*n is the point closest to the origin. Otherwise the intercept on
        // the first axis whose normal component is not near zero is used, e.g. (2,0,0,-4) gives
        // (2,0,0); an all-zero normal falls back to the origin.
        if (theUtil.eq(1.0D, this.x * this.x + this.y * this.y + this.z * this.z, 1e-09)) {
            return new Point3d(-this.x * this.w, -this.y * this.w, -this.z * this.w);
        }
        if (!theUtil.eq0(this.x, 1e-09)) {
            return new Point3d(-this.w / this.x, 0.0D, 0.0D);
        }
        if (!theUtil.eq0(this.y, 1e-09)) {
            return new Point3d(0.0D, -this.w / this.y, 0.0D);
        }
        if (!theUtil.eq0(this.z, 1e-09)) {
            return new Point3d(0.0D, 0.0D, -this.w / this.z);
        }
        return new Point3d(0.0D, 0.0D, 0.0D);
    }
    
    @Override
    public String toString() {
        return "(" + this.x + ", " + this.y + ", " + this.z + ", " + this.w + ")";
    }
    
    public Plane3d transformBy(final Matrix4d xform) {
        final Vector3d lx = new Vector3d();
        final Vector3d ly = new Vector3d();
        // Transforms two in-plane axes and a point instead of the normal, so the plane stays
        // correct under non-uniform scaling; vecmath's vector transform ignores translation, which
        // only the point receives, and the rebuilt normal is unit length.
        Util.constructOrthogonalAxes(getNormal(), lx, ly);
        final Point3d pOnPlane = getPointOnPlane();
        xform.transform(pOnPlane);
        xform.transform(lx);
        xform.transform(ly);
        final Vector3d normal = Util3D.cross(lx, ly);
        normal.normalize();
        return new Plane3d(normal, pOnPlane);
    }
    
}
