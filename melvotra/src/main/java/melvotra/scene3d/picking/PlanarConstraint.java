/*
 * Snap constraint onto a plane: rays snap to where they cross it, points snap to their projection,
 * and transform maps the plane itself.
 */
package melvotra.scene3d.picking;

import javax.vecmath.Matrix4d;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import melvotra.geometry.Inter3D;
import melvotra.geometry.Plane3d;
import melvotra.util.Pair;

public class PlanarConstraint implements ISnapConstraint
{
    public final Plane3d plane;

    public PlanarConstraint(Plane3d plane)
    {
        this.plane=plane;
    }

    public Pair<Point3d, Point3d> snapRay(Point3d rayBegin,
                                          Vector3d rayDir)
    {
        Point3d p=Inter3D.linePlaneIntersection(rayBegin, rayDir, plane, 1e-9);
        // Both pair entries are the same crossing point; the result is null when Inter3D finds no
        // crossing within 1e-9.
        return p==null ? null : new Pair<>(p, p);
    }

    public Point3d snapPoint(Point3d p)
    {
        return plane.projectOntoPlane(p);
    }

    public ISnapConstraint transform(Matrix4d xform)
    {
        return new PlanarConstraint(plane.transformBy(xform));
    }

}
