package melvotra.geometry.objs;

import javax.vecmath.Point3d;

import melvotra.geometry.objs.transform.TransformInfo;

/** A curve primitive */
public interface ICurve extends IPrimitive {
    /** Direction along a curve */
    public static enum Orient {POSITIVE, NEGATIVE}
    
    @Override public ICurve transform(TransformInfo ti, int options);
    
    @Override public ICurve optimize(IPointOptimizer pool);
    
    /** Returns the curve with its direction reversed */
    public ICurve reverse();
    
    /** Returns line segments (mesh of primitive type 1) approximating the curve.
     *  @param errorTol Max deviation from the curve */
    public Mesh getSegments(double errorTol);
    
    /** Returns the nearest point on the curve to p */
    public Point3d project(Point3d p, double tol);
    
    public default boolean isClosed() {return false;}
}
