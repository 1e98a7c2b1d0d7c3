/*
 * Snap constraint to one fixed point, onto which every input collapses.
 */
package melvotra.scene3d.picking;

import javax.vecmath.Matrix4d;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import melvotra.geometry.Inter3D;
import melvotra.geometry.Util3D;
import melvotra.util.Pair;

public class PointConstraint implements ISnapConstraint
{
    public final Point3d p;

    public PointConstraint(Point3d p)
    {
        this.p=p;
    }

    public Point3d snapPoint(Point3d inp)
    {
        // Returns the stored instance itself and ignores inp.
        return p;
    }

    public Pair<Point3d, Point3d> snapRay(Point3d rayBegin,
                                          Vector3d rayDir)
    {
        // The first entry is the point on the ray's line nearest p; it is not clamped at rayBegin
        // as it is in LineConstraint.
        Point3d nearest = Inter3D.nearestPointOnLine(rayBegin, rayDir, p);
        return new Pair<>(nearest, p);
    }

    public ISnapConstraint transform(Matrix4d matrix)
    {
        return new PointConstraint(Util3D.xform(matrix, p));
    }

}
