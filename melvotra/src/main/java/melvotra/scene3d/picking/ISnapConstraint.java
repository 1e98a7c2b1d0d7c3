package melvotra.scene3d.picking;

import javax.vecmath.Matrix4d;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import melvotra.util.Pair;

/** Constrains snapped points to a point, line or plane */
public interface ISnapConstraint {
    public Point3d snapPoint(Point3d inp);
    /** Returns the nearest ray point and the constrained point */
    public Pair<Point3d, Point3d> snapRay(Point3d rayBegin, Vector3d rayDir);
    public ISnapConstraint transform(Matrix4d matrix);
}
