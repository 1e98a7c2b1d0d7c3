package melvotra.geometry.objs;

import javax.vecmath.Matrix4d;
import javax.vecmath.Point3d;

import melvotra.geometry.Util3D;
import melvotra.geometry.objs.transform.TransformInfo;

/**
 * A subclass of {@link Curve}s in which this curve follows a line between p1 and p2, but is affected in shape
 * by the other two points (p0 and p3) as well.  This ends up meaning that if the endpoints are not connected with
 * any other splines, then the control points are actually not part of the geometry.
 */
public class CatmullRomSpline extends ACubicSpline
{
   static final long serialVersionUID = 1L;

   public static enum Type {
      /** Catmull-Rom spline using uniform steps */
      UNIFORM(0),

      /** Catmull-Rom spline using steps proportional to the distance between points */
      CHORDAL(1),

      /** Catmull-Rom spline using steps related to the square root of the distance between points */
      CENTRIPETAL(0.5);

      public final double alpha;

      private Type(double alpha) {
         this.alpha = alpha;
      }
   }

   public final Type type;

   public final Point3d p0;
   public final Point3d p1;
   public final Point3d p2;
   public final Point3d p3;

   public CatmullRomSpline(Type type, Point3d p0, Point3d p1, Point3d p2, Point3d p3) {
      super(getCoefficients(type, p0, p1, p2, p3));
      this.type = type;
      this.p0 = p0;
      this.p1 = p1;
      this.p2 = p2;
      this.p3 = p3;
   }

   private static final double[] getCoefficients(Type type, Point3d p0, Point3d p1, Point3d p2, Point3d p3) {
      double dalpha = type.alpha * 0.5;
      double dt0 = Math.pow(p0.distanceSquared(p1), dalpha);
      double dt1 = Math.pow(p1.distanceSquared(p2), dalpha);
      double dt2 = Math.pow(p2.distanceSquared(p3), dalpha);

      // check for repeated control points
      if (dt1 < 0.0001)
         dt1 = 1;
      if (dt0 < 0.0001)
         dt0 = dt1;
      if (dt2 < 0.0001)
         dt2 = dt1;

      // Build the a, b, c, and d coefficients for three parametric equations using Barry & Goldman's pyramid
      double[] c = new double[12];

      initNonuniformCatmullRom(c, 0, dt0,dt1,dt2, p0.x,p1.x,p2.x,p3.x);
      initNonuniformCatmullRom(c, 4, dt0,dt1,dt2, p0.y,p1.y,p2.y,p3.y);
      initNonuniformCatmullRom(c, 8, dt0,dt1,dt2, p0.z,p1.z,p2.z,p3.z);

      return c;
   }

   // Compute a non-uniform Catmull-Rom spline curve using Barry and Goldman's pyramid formulation.
   private static final void initNonuniformCatmullRom(double[] p, int offset, double dt0,double dt1,double dt2,
                                                      double x0,double x1,double x2,double x3)
   {
      // compute tangents when parameterized in [t1,t2]
      double t1 = (x1 - x0) / dt0 - (x2 - x0) / (dt0 + dt1) + (x2 - x1) / dt1;
      double t2 = (x2 - x1) / dt1 - (x3 - x1) / (dt1 + dt2) + (x3 - x2) / dt2;

      t1 *= dt1;
      t2 *= dt1;

      initCubicPoly(p, offset, x1, x2, t1, t2);
   }

   private static final void initCatmullRom(double[] p, int offset, double x0, double x1, double x2, double x3) {
      initCubicPoly(p, offset, x1, x2, .5*(x2-x0), .5*(x3-x1));
   }

   private static final void initCubicPoly(double[] p, int offset, double x0, double x1, double t0, double t1) {
      p[offset+3] = x0;
      p[offset+2] = t0;
      p[offset+1] = -3*x0 + 3*x1 - 2*t0 - t1;
      p[offset+0] = 2*x0 - 2*x1 + t0 + t1;
   }

   @Override
   public IDOF getDOF() {
      return IDOF.FREE;
   }
   @Override
   public IDOF getRetainingDOF() {
      return IDOF.FREE;
   }

   @Override
   public CatmullRomSpline transform(TransformInfo ti, int options) {
      if (ti.isIdentity())
         return this;

      Matrix4d xform = ti.getMatrix();
      return new CatmullRomSpline(type, Util3D.xform(xform, p0), Util3D.xform(xform, p1), Util3D.xform(xform, p2), Util3D.xform(xform, p3));
   }

   @Override
   public CatmullRomSpline optimize(IPointOptimizer pool)
   {
      Point3d p0a = pool.getExisting(p0);
      Point3d p1a = pool.getExisting(p1);
      Point3d p2a = pool.getExisting(p2);
      Point3d p3a = pool.getExisting(p3);

      if (p0a == p0 && p1a == p1 && p2a == p2 && p3a == p3)
         return this;

      return new CatmullRomSpline(type, p0a, p1a, p2a, p3a);
   }

   @Override
   public Point3d project(Point3d p, double tol)
   {
      return p;
   }

   @Override
   public Point3d get(double t) {
      if (t == 0)
         return p1;
      else if (t == 1)
         return p2;
      else
         return super.get(t);
   }

   @Override
   public CatmullRomSpline reverse() {
      return new CatmullRomSpline(type, p3, p2, p1, p0);
   }
}
