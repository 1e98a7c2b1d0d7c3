package melvotra.geometry;

import javax.vecmath.Point3d;

/** A six-sided convex hull, e.g. a view frustum, from its near (p1-p4) and far (p5-p8) corners,
 *  each given around the face in the same order. */
public class Box3d extends ConvexHull {
    
    public Box3d(Point3d p1, Point3d p2, Point3d p3, Point3d p4, Point3d p5, Point3d p6, Point3d p7, Point3d p8) {
        super(inward(new Point3d[] {p1, p2, p3, p4, p5, p6, p7, p8},
            new Plane3d(true, p1, p2, p3, p4), new Plane3d(true, p5, p6, p7, p8),
            new Plane3d(true, p1, p5, p6, p2), new Plane3d(true, p2, p6, p7, p3),
            new Plane3d(true, p3, p7, p8, p4), new Plane3d(true, p4, p8, p5, p1)));
    }
    
    /** Turns each plane to face away from the centroid of the corners */
    private static Plane3d[] inward(Point3d[] corners, Plane3d... planes) {
        final Point3d c = new Point3d();
        for (final Point3d p : corners) c.add(p);
        c.scale(1.0 / corners.length);
        for (int m = 0; m < planes.length; ++m) {
            if (planes[m].dot(c) > 0) planes[m] = planes[m].negate();
        }
        return planes;
    }
}
