package melvotra.geometry.objs;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

/** A curve defined over t in [0,1] */
public interface IParametricCurve extends ICurve {
    public Point3d get(double t);
    
    public Vector3d getTangent(double t, ICurve.Orient orient, boolean normalize);
}
