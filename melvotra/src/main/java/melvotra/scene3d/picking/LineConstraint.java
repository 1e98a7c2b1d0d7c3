/*
 * Snap constraint onto the infinite line through p along dir; it snaps rays and single points, and
 * builds a transformed copy.
 */
package melvotra.scene3d.picking;

import javax.vecmath.Matrix4d;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import melvotra.geometry.Inter3D;
import melvotra.geometry.Util3D;
import melvotra.util.Pair;

public class LineConstraint implements ISnapConstraint
{
    public final Point3d p;
    public final Vector3d dir;

    public LineConstraint(Point3d p, Vector3d dir)
    {
        this.p=p;
        this.dir=dir;
    }

    public Pair<Point3d, Point3d> snapRay(Point3d rayBegin,
                                          Vector3d rayDir)
    {
        // t[0] is the closest-approach parameter along the ray and t[1] the one along the
        // constraint line.
        double t[] = Inter3D.lineLineProximityT(rayBegin, rayDir, p, dir, 1e-9);
        if(t==null || Double.isNaN(t[1]) || Double.isNaN(t[0]))
            return null; // parallel lines or no solution

        // A closest approach behind the ray start is clamped to rayBegin, and the line point
        // nearest rayBegin is used instead; e.g. a ray from (0,0,5) heading +Z against the X axis
        // gives t[0]=-5, so the pair becomes (0,0,5) and the origin.
        if(t[0]<0d)
        {
            t[0]=0d;
            t[1]=Inter3D.nearestTOnLine(p, dir, rayBegin);
        }

        return new Pair<>(Util3D.linePoint(rayBegin, rayDir, t[0]),Util3D.linePoint(p, dir, t[1]));
    }

    public Point3d snapPoint(Point3d p)
    {
        return Inter3D.nearestPointOnLine(this.p, dir, p);
    }

    public ISnapConstraint transform(Matrix4d xform)
    {
        Point3d pa = Util3D.xform(xform, p);
        Vector3d da = Util3D.xform(xform, dir);
        return new LineConstraint(pa, da);
    }

}
