/*
 * Represents a straight 3D segment as a parametric curve, where t=0 is p1 and t=1 is p2; point
 * evaluation, closest parameters, plane hits and trimming all use that range. Most geometric work
 * goes to the Util3D and Inter3D helpers. The class itself orders coordinates for bounds, fits
 * plane-hit parameters to the segment, and drops z when mapping to 2D. Endpoints are held by
 * reference, so the constructor and reverse share Point3d objects with their source, while clone
 * copies them.
 */
package melvotra.geometry;

import java.io.Serializable;

import javax.vecmath.Matrix4d;
import javax.vecmath.Point2d;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

public class LineSeg3D implements IParametric3D, Serializable, Cloneable {
    static final long serialVersionUID = 1l;
    
    /**
     * Final only as references: the Point3d objects are mutable and may be shared with other
     * segments.
     */
    public final Point3d p1;
    public final Point3d p2;
    
    public LineSeg3D(final Point3d p1, final Point3d p2) {
        this.p1 = p1;
        this.p2 = p2;
    }
    
    @Override
    public boolean isLinear() {
        return true;
    }
    
    @Override
    public Object clone() {
        // Copies both endpoints so the clone can be changed without affecting this segment.
        return new LineSeg3D(new Point3d(p1), new Point3d(p2));
    }
    
    public Vector3d getDir() {
        Vector3d dir = new Vector3d();
        dir.sub(p2, p1);
        return dir;
    }
    
    public Vector3d getDirN() {
        Vector3d dir = getDir();
        dir.normalize();
        return dir;
    }

    @Override
    public Vector3d getTangent(final double t) {
        // Ignores t, so every parameter gets the same vector.
        return Util3D.vector(p1, p2);
    }
    
    @Override
    public int hashCode() {
        // Sums the endpoint hashes so swapped endpoints hash alike, matching equals, which treats
        // p1->p2 and p2->p1 as the same segment.
        return 153629939 + p1.hashCode() + p2.hashCode();
    }
    
    @Override
    public boolean equals(final Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof LineSeg3D)) {
            return false;
        }
        final LineSeg3D seg = (LineSeg3D) obj;
        return ((p1.equals(seg.p1) && p2.equals(seg.p2)) || (p1.equals(seg.p2) && p2.equals(seg.p1)));
    }
    
    public Point3d getMidpoint() {
        return Util3D.getMidPoint(p1, p2);
    }
    
    @Override
    public Point3d get(final double t) {
        return Util3D.linesegPoint(p1, p2, t);
    }
    
    public double getT(final Point3d p) {
        return Util3D.tOnLineSeg(p1, p2, p);
    }
    
    public Point3d getP1() {
        return p1;
    }
    
    public Point3d getP2() {
        return p2;
    }
    
    @Override
    public String toString() {
        return "LineSeg: " + p1 + " -> " + p2;
    }
    
    @Override
    public double length() {
        return p1.distance(p2);
    }
    
    public double lengthSq() {
        return p1.distanceSquared(p2);
    }
    
    public boolean lengthZero() {
        // Uses exact equality with no tolerance, so nearly coincident endpoints still count as a
        // non-zero length.
        return p1.equals(p2);
    }
    
    /**
     * Orders each axis on its own; e.g. p1=(3,0,5), p2=(1,2,5) gives min (1,0,5) and max (3,2,5),
     * a box that is flat in z.
     */
    public AABox getBoundingBox() {
        double minx, maxx, miny, maxy, minz, maxz;
        if (p1.x <= p2.x) {
            minx = p1.x;
            maxx = p2.x;
        } else {
            minx = p2.x;
            maxx = p1.x;
        }
        if (p1.y <= p2.y) {
            miny = p1.y;
            maxy = p2.y;
        } else {
            miny = p2.y;
            maxy = p1.y;
        }
        if (p1.z <= p2.z) {
            minz = p1.z;
            maxz = p2.z;
        } else {
            minz = p2.z;
            maxz = p1.z;
        }
        return new AABox(new Point3d(minx, miny, minz), new Point3d(maxx, maxy, maxz));
    }
    
    @Override
    public LineSeg3D transform(final Matrix4d xform) {
        return new LineSeg3D(Util3D.xform(xform, p1), Util3D.xform(xform, p2));
    }

    @Override
    public double getClosestT(final Point3d point) {
        return Inter3D.nearestTOnLineSeg(p1, p2, point);
    }

    @Override
    public double[] getIsects(final Plane3d plane, final double tol) {
        // Uses the unnormalized direction p2-p1, so the returned t is in segment parameter units,
        // where 0 and 1 are the endpoints.
        double isectt = Inter3D.linePlaneIntersectionT(p1, getDir(), plane, tol);
        // Values just outside [0,1] within tol are clamped onto the range; a NaN after clamping
        // yields an empty array, otherwise a single parameter is returned.
        isectt = Util.clampTIfValid(isectt, 0.0D, 1.0D, tol);
        if (Double.isNaN(isectt)) {
            return new double[0];
        }
        return new double[] {isectt};
    }

    @Override
    public IParametric2D projectToPlane(final Plane3d plane, final Matrix4d wlXform) {
        final Point3d p1p = plane.projectOntoPlane(p1);
        final Point3d p2p = plane.projectOntoPlane(p2);
        // wlXform is applied in place to the projected copies, and only x and y of the results are
        // kept, so the transformed z is dropped.
        wlXform.transform(p1p);
        wlXform.transform(p2p);
        return new LineSeg2D(new Point2d(p1p.x, p1p.y), new Point2d(p2p.x, p2p.y));
    }
    
    @Override
    public IParametric2D transform2D(final Matrix4d xform) {
        final Point3d p1t = Util3D.xform(xform, p1);
        final Point3d p2t = Util3D.xform(xform, p2);
        // Only x and y of the transformed endpoints are kept; z is discarded.
        return new LineSeg2D(new Point2d(p1t.x, p1t.y), new Point2d(p2t.x, p2t.y));
    }

    @Override
    public IParametric3D reverse() {
        // Shares the same endpoint objects, only swapped.
        return new LineSeg3D(p2, p1);
    }

    @Override
    public IParametric3D trim(final double t1, final double t2) {
        // Exact full-range trims return this or a reversed segment without evaluating any points;
        // any other pair builds a new segment, which points the other way when t1 > t2.
        if (t1 == 0.0D && t2 == 1.0D) {
            return this;
        }
        if (t2 == 0.0D && t1 == 1.0D) {
            return reverse();
        }
        return new LineSeg3D(get(t1), get(t2));
    }

}
