package melvotra.geometry;

import javax.vecmath.Matrix4d;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

/** A 3D curve over t in [0,1] */
public interface IParametric3D {
    public boolean isLinear();
    public Point3d get(double t);
    public Vector3d getTangent(double t);
    public double length();
    /** Parameter of the curve point nearest to point */
    public double getClosestT(Point3d point);
    /** Parameters where the curve crosses the plane */
    public double[] getIsects(Plane3d plane, double tol);
    /** Projects the curve onto the plane and maps it with wlXform into 2D */
    public IParametric2D projectToPlane(Plane3d plane, Matrix4d wlXform);
    public IParametric3D transform(Matrix4d xform);
    /** Transforms the curve and drops z */
    public IParametric2D transform2D(Matrix4d xform);
    public IParametric3D reverse();
    /** The part from t1 to t2 (reversed if t1 > t2) */
    public default IParametric3D trim(double t1, double t2) {
        if (t1 == 0 && t2 == 1) return this;
        return new TrimmedCurve3D(this, t1, t2);
    }
}
