package melvotra.geometry;

import java.util.ArrayList;
import java.util.List;

import javax.vecmath.Point3d;

import melvotra.geometry.search.Containment;
import melvotra.geometry.search.ITest;

/** Convex region bounded by planes whose normals point outside (a point p is inside when
 *  plane.dot(p) <= 0 for every plane), like the view frustum of box selection. */
public class ConvexHull implements ITest<AABox> {
    
    private final Plane3d[] d_planes;
    
    public ConvexHull(Plane3d... planes) {
        d_planes = new Plane3d[planes.length];
        for (int m = 0; m < planes.length; ++m) {
            d_planes[m] = planes[m].isValid() ? planes[m].normalize() : planes[m];
        }
    }
    
    public Plane3d[] getPlanes() {
        return d_planes;
    }
    
    public boolean contains(Point3d p, double tol) {
        for (final Plane3d plane : d_planes) {
            if (plane.dot(p) > tol) return false;
        }
        return true;
    }
    
    /** True if some part of the segment lies in the hull */
    public boolean intersectsLineSeg(Point3d p1, Point3d p2, double tol) {
        double t0 = 0, t1 = 1;
        for (final Plane3d plane : d_planes) {
            final double d1 = tol - plane.dot(p1);
            final double d2 = tol - plane.dot(p2);
            if (d1 < 0 && d2 < 0) return false;
            if (d1 < 0) t0 = Math.max(t0, d1 / (d1 - d2));
            else if (d2 < 0) t1 = Math.min(t1, d1 / (d1 - d2));
            if (t0 > t1) return false;
        }
        return true;
    }
    
    /** True if the convex polygon verts (lying in polyPlane) overlaps the hull */
    public boolean intersectsConvexPoly(double tol, Plane3d polyPlane, Point3d[] verts) {
        List<Point3d> poly = new ArrayList<>(java.util.Arrays.asList(verts));
        for (final Plane3d plane : d_planes) {
            final List<Point3d> clipped = new ArrayList<>(poly.size() + 1);
            for (int m = 0; m < poly.size(); ++m) {
                final Point3d a = poly.get(m);
                final Point3d b = poly.get((m + 1) % poly.size());
                final double da = tol - plane.dot(a);
                final double db = tol - plane.dot(b);
                if (da >= 0) clipped.add(a);
                if ((da >= 0) != (db >= 0)) {
                    final Point3d p = new Point3d();
                    p.interpolate(a, b, da / (da - db));
                    clipped.add(p);
                }
            }
            if (clipped.isEmpty()) return false;
            poly = clipped;
        }
        return true;
    }
    
    @Override
    public Containment test(AABox bounds) {
        if (!bounds.isValid()) return Containment.OUTSIDE;
        final Point3d[] corners = bounds.getVerts(false);
        boolean allInside = true;
        for (final Plane3d plane : d_planes) {
            int numIn = 0;
            for (final Point3d c : corners) {
                if (plane.dot(c) <= 0) ++numIn;
            }
            if (numIn == 0) return Containment.OUTSIDE;
            if (numIn < corners.length) allInside = false;
        }
        return allInside ? Containment.INSIDE : Containment.INTERSECTS;
    }
}
