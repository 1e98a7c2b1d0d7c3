/*
 * A cubic Bezier curve from p1 to p2 shaped by control points c1 and c2. It is stored both as
 * those four points and, through the superclass, as per-axis polynomial coefficients. Transform,
 * optimize, reverse and plane projection all act on the four points and build a new spline from
 * them, and the bounds come from the points as well.
 */
package melvotra.geometry.objs;

import javax.vecmath.Matrix4d;
import javax.vecmath.Point3d;

import melvotra.geometry.AABox;
import melvotra.geometry.Plane3d;
import melvotra.geometry.Util3D;
import melvotra.geometry.objs.transform.TransformInfo;

/**
 * A subclass of {@link Curve}s in which this curve is represented by a parametric cubic spline with two
 * endpoints and two control points; this is a subclass of {@link ACubicSpline} with the parametric form:<br />
 * <pre>   x'(u) = p1 + (-3*p1 + 3*c1) * u + (3*p1 - 6*c1 + 3*c2) * u^2 + (-p1 + 3*c1 - 3*c2 + p2) * u^3</pre>
 */
public class CubicBezierSpline extends ACubicSpline
{
   static final long serialVersionUID = 1L;

   public final Point3d p1, c1, c2, p2;

   /**
    * Create a CubicBezierSpline given the control geometry.
    */
   public CubicBezierSpline(Point3d p1, Point3d c1, Point3d c2, Point3d p2) {
      // For each axis the four values are the u^3, u^2, u and constant coefficients of the class
      // formula. With x values p1=0, c1=1, c2=2, p2=3 they are 0, 0, 3 and 0, giving the straight
      // line x(u)=3u.
      super(
         p2.x - 3*c2.x + 3*c1.x - p1.x,
             3*c2.x -6*c1.x + 3*p1.x,
             3*c1.x -3*p1.x,
                     p1.x,
                                p2.y - 3*c2.y + 3*c1.y - p1.y,
                            3*c2.y -6*c1.y + 3*p1.y,
                            3*c1.y -3*p1.y,
                                     p1.y,
                                                                p2.z - 3*c2.z + 3*c1.z - p1.z,
                                                               3*c2.z -6*c1.z + 3*p1.z,
                                                               3*c1.z -3*p1.z,
                                                                        p1.z );
      this.p1 = p1;
      this.c1 = c1;
      this.c2 = c2;
      this.p2 = p2;
   }

   @Override
   public CubicBezierSpline reverse() {
      return new CubicBezierSpline(p2, c2, c1, p1);
   }

   @Override
   public Point3d get(double t) {
      // At the ends the stored endpoint objects are returned, rather than values evaluated from
      // the polynomial.
      if (t == 0)
         return p1;
      else if (t == 1)
         return p2;
      else
         return super.get(t);
   }

   public ACubicSpline projectToPlane(Plane3d plane, Matrix4d wlXform)
   {
      // Each of the four defining points goes through the three-argument project, and a new Bezier
      // is built from the results.
      return new CubicBezierSpline(
         project(p1, plane, wlXform),
         project(c1, plane, wlXform),
         project(c2, plane, wlXform),
         project(p2, plane, wlXform)
      );
   }

   @Override
   public IDOF getDOF()
   {
      return IDOF.FREE;
   }

   @Override
   public IDOF getRetainingDOF()
   {
      return IDOF.FREE;
   }

   @Override
   public CubicBezierSpline transform(TransformInfo ti, int options) {
      if (ti.isIdentity())
         return this;

      Matrix4d xform = ti.getMatrix();
      return new CubicBezierSpline(Util3D.xform(xform, p1), Util3D.xform(xform, c1),
                                   Util3D.xform(xform, c2), Util3D.xform(xform, p2));
   }

   @Override
   public CubicBezierSpline optimize(IPointOptimizer pool)
   {
      Point3d p1a = pool.getExisting(p1);
      Point3d c1a = pool.getExisting(c1);
      Point3d c2a = pool.getExisting(c2);
      Point3d p2a = pool.getExisting(p2);

      // The spline is rebuilt only when the pool substitutes at least one point.
      if (p1a == p1 && c1a == c1 && c2a == c2 && p2a == p2)
         return this;

      return new CubicBezierSpline(p1a, c1a, c2a, p2a);
   }

   @Override
   public Point3d project(Point3d p, double tol) {
      return p;
   }

   @Override
   public AABox getBoundingBox(AABox aabb) {
      // A Bezier curve lies inside the convex hull of its four points, so their box encloses it,
      // though the box can be larger than the curve's own extent.
      aabb.add(p1, c1, c2, p2);
      return aabb;
   }
}
