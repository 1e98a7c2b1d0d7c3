package melvotra.scene3d.picking;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import melvotra.geometry.Plane3d;
import melvotra.geometry.Util3D;
import melvotra.util.Pair;

/** Combining snap constraints. */
public class ConstraintUtil
{
    private static final double TOL = 1e-9;

    /** Thrown when two constraints have no point in common. */
    public static class NoIntersectionException extends Exception
    {
        private static final long serialVersionUID = 1L;
    }

    /**
     * Whether a move under one constraint can't be made under the other: a line across a plane or two lines that
     * are not parallel leave only a point. Null constraints conflict with nothing.
     */
    public static boolean conflict(ISnapConstraint c1, ISnapConstraint c2)
    {
        if(c1 instanceof PlanarConstraint && c2 instanceof LineConstraint)
            return conflict(c2, c1);
        if(c1 instanceof LineConstraint && c2 instanceof PlanarConstraint)
        {
            Vector3d n = Util3D.normalize(((PlanarConstraint)c2).plane.getNormal());
            return Math.abs(Math.abs(Util3D.normalize(((LineConstraint)c1).dir).dot(n)) - 1) < 1e-6;
        }
        if(c1 instanceof LineConstraint && c2 instanceof LineConstraint)
            return !parallel(((LineConstraint)c1).dir, ((LineConstraint)c2).dir);
        return false;
    }

    /** The points both constraints allow, as a constraint. */
    public static ISnapConstraint intersect(ISnapConstraint c1, ISnapConstraint c2) throws NoIntersectionException
    {
        if(c1 == null)
            return c2;
        if(c2 == null)
            return c1;
        if(c1 instanceof PointConstraint)
            return onConstraint(((PointConstraint)c1).p, c2, c1);
        if(c2 instanceof PointConstraint)
            return onConstraint(((PointConstraint)c2).p, c1, c2);
        if(c1 instanceof LineConstraint && c2 instanceof PlanarConstraint)
            return intersect(c2, c1);
        if(c1 instanceof PlanarConstraint && c2 instanceof PlanarConstraint)
            return intersectPlanes(((PlanarConstraint)c1).plane, ((PlanarConstraint)c2).plane, c1);
        if(c1 instanceof PlanarConstraint && c2 instanceof LineConstraint)
        {
            LineConstraint line = (LineConstraint)c2;
            Vector3d n = Util3D.normalize(((PlanarConstraint)c1).plane.getNormal());
            if(Math.abs(Util3D.normalize(line.dir).dot(n)) < 1e-9)
                return onConstraint(line.p, c1, line);
            Pair<Point3d, Point3d> p = c1.snapRay(line.p, line.dir);
            if(p == null)
                throw new NoIntersectionException();
            return new PointConstraint(p.v2);
        }
        if(c1 instanceof LineConstraint && c2 instanceof LineConstraint)
        {
            LineConstraint l1 = (LineConstraint)c1, l2 = (LineConstraint)c2;
            if(parallel(l1.dir, l2.dir))
                return onConstraint(l1.p, l2, l1);
            Pair<Point3d, Point3d> near = l2.snapRay(l1.p, l1.dir);
            if(near != null && near.v1.distance(near.v2) <= TOL)
                return new PointConstraint(near.v2);
            Vector3d back = new Vector3d(l1.dir);
            back.negate();
            near = l2.snapRay(l1.p, back);
            if(near != null && near.v1.distance(near.v2) <= TOL)
                return new PointConstraint(near.v2);
            throw new NoIntersectionException();
        }
        throw new NoIntersectionException();
    }

    private static ISnapConstraint intersectPlanes(Plane3d p1, Plane3d p2, ISnapConstraint c1) throws NoIntersectionException
    {
        Vector3d n1 = Util3D.normalize(p1.getNormal()), n2 = Util3D.normalize(p2.getNormal());
        Vector3d dir = new Vector3d();
        dir.cross(n1, n2);
        if(dir.lengthSquared() < 1e-18)
        {
            if(p2.projectOntoPlane(p1.projectOntoPlane(new Point3d())).distance(p1.projectOntoPlane(new Point3d())) <= TOL)
                return c1;
            throw new NoIntersectionException();
        }
        double h1 = n1.dot(new Vector3d(p1.projectOntoPlane(new Point3d())));
        double h2 = n2.dot(new Vector3d(p2.projectOntoPlane(new Point3d())));
        double d = n1.dot(n2);
        double det = 1 - d * d;
        Vector3d a = new Vector3d(n1);
        a.scale((h1 - h2 * d) / det);
        Vector3d b = new Vector3d(n2);
        b.scale((h2 - h1 * d) / det);
        a.add(b);
        return new LineConstraint(new Point3d(a), dir);
    }

    private static ISnapConstraint onConstraint(Point3d p, ISnapConstraint c, ISnapConstraint result) throws NoIntersectionException
    {
        Point3d s = c.snapPoint(p);
        if(s == null || s.distance(p) > TOL)
            throw new NoIntersectionException();
        return result;
    }

    private static boolean parallel(Vector3d d1, Vector3d d2)
    {
        Vector3d c = new Vector3d();
        c.cross(Util3D.normalize(d1), Util3D.normalize(d2));
        return c.lengthSquared() < 1e-12;
    }
}
