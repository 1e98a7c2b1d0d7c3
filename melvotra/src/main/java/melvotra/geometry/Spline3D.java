/*
 * A cubic Bézier curve in 3D, stored both as its four control points and as per-axis power-basis
 * coefficients, so each coordinate is a*t^3 + b*t^2 + c*t + d. Point evaluation, tangents and
 * plane intersections use the coefficients. Reversal, projection and transforms rebuild a new
 * curve from the control points. Quadratic reuses Cubic with a zero cubic term and passes its
 * single control point as both inner points, so it overrides each method that rebuilds from the
 * four points.
 */
package melvotra.geometry;

import java.io.Serializable;
import java.util.ArrayList;

import javax.vecmath.Matrix4d;
import javax.vecmath.Point2d;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import melvotra.util.theMath;
import melvotra.util.theUtil;

public interface Spline3D extends IParametric3D
{

	public static class Cubic implements Spline3D, Serializable
	{
		static final long serialVersionUID = 1L;
		
		private final Point3d p1;
		private final Point3d c1;
		private final Point3d c2;
		private final Point3d p2;
		
		/**
		 * Coefficients for each axis: a multiplies t^3, b t^2, c t and d is the constant. The
		 * protected constructor takes them grouped by power (ax, ay, az, bx, ...), not in this
		 * declaration order.
		 */
		private final double ax;
		private final double bx;
		private final double cx;
		private final double dx;
		private final double ay;
		private final double by;
		private final double cy;
		private final double dy;
		private final double az;
		private final double bz;
		private final double cz;
		private final double dz;

		public Cubic(Point3d p1, Point3d c1, Point3d c2, Point3d p2)
		{
			// These are the Bernstein form expanded into powers of t. For example, p1=(0,0,0),
			// c1=(1,0,0), c2=(2,0,0) and p2=(3,0,0) give ax=0, bx=0, cx=3, dx=0, so x(t)=3t.
			this(p1, c1, c2, p2,
					// ax, ay, az, bx, by, bz, cx, cy, cz, dx, dy, dz
					p2.x-3.0*c2.x+3.0*c1.x-p1.x,
					p2.y-3.0*c2.y+3.0*c1.y-p1.y,
					p2.z-3.0*c2.z+3.0*c1.z-p1.z,
					3.0*c2.x-6.0*c1.x+3.0*p1.x,
					3.0*c2.y-6.0*c1.y+3.0*p1.y,
					3.0*c2.z-6.0*c1.z+3.0*p1.z,
					3.0*c1.x-3.0*p1.x,
					3.0*c1.y-3.0*p1.y,
					3.0*c1.z-3.0*p1.z,
					p1.x,
					p1.y,
					p1.z
					);
		}
		
		/**
		 * Stores the point references as given and trusts the coefficients to match them;
		 * Quadratic relies on this to pass its own quadratic coefficients.
		 */
		protected Cubic(
				Point3d p1, Point3d c1, Point3d c2, Point3d p2, 
				double ax, double ay, double az,
				double bx, double by, double bz,
				double cx, double cy, double cz,
				double dx, double dy, double dz )
		{
			this.p1 = p1;
			this.c1 = c1;
			this.c2 = c2;
			this.p2 = p2;
			
			this.ax = ax;
			this.ay = ay;
			this.az = az;
			this.bx = bx;
			this.by = by;
			this.bz = bz;
			this.cx = cx;
			this.cy = cy;
			this.cz = cz;
			this.dx = dx;
			this.dy = dy;
			this.dz = dz;
		}

		/**
		 * Reports false even when the control points are collinear, as in the example above.
		 */
		@Override public boolean isLinear()
		{
			return false;
		}
		
		@Override
		public IParametric3D reverse()
		{
			// Coefficients are recomputed from the swapped points, so the result at t equals this
			// curve at 1 - t.
			return new Cubic(p2, c2, c1, p1);
		}

		@Override
		public Point3d get(double t)
		{
			// Returns p2 directly at t=1, so the end point matches exactly instead of carrying
			// rounding from the polynomial sum; any other t, including values outside [0,1], is
			// evaluated by the polynomial.
			if (t == 1d) return new Point3d(p2);
			double t2 = t*t;
			double t3 = t2*t;
			return new Point3d(
					ax*t3 + bx*t2 + cx*t + dx,
					ay*t3 + by*t2 + cy*t + dy,
					az*t3 + bz*t2 + cz*t + dz
					 );
		}
		
		@Override public Vector3d getTangent( double t )
		{
			// Derivative of the polynomial, not normalised; at t=0 it equals 3*(c1 - p1).
			double t2 = t*t;
			return new Vector3d(
				3.0*ax*t2 + 2.0*bx*t + cx,
				3.0*ay*t2 + 2.0*by*t + cy,
				3.0*az*t2 + 2.0*bz*t + cz
					);
		}

		public Point3d getP1() {
			return p1;
		}

		public Point3d getP2() {
			return p2;
		}
		
		public Point3d getC1() {
			return c1;
		}

		public Point3d getC2() {
			return c2;
		}

		// Approximation: length of the control polygon
		@Override public double length()
		{
			// For a Bézier curve the control polygon is never shorter than the curve; the two are
			// equal when the points lie in order on one line.
			return p1.distance(c1) + c1.distance(c2) + c2.distance(p2);
		}

		// Closest point is not computed for splines
		@Override
		public double getClosestT( Point3d point )
		{
			// Callers must treat NaN as "no answer" rather than as a parameter.
			return Double.NaN;
		}

		@Override
		public double[] getIsects(Plane3d plane, double tol)
		{
			// ax, ay, az, bx, by, bz, cx, cy, cz, dx, dy, dz
			double a = plane.x * ax + plane.y * ay + plane.z * az;
			double b = plane.x * bx + plane.y * by + plane.z * bz;
			double c = plane.x * cx + plane.y * cy + plane.z * cz;
			// Substituting the curve into the plane equation x*X + y*Y + z*Z + w = 0 gives a cubic
			// in t whose coefficients are the plane normal dotted with each coefficient vector; w
			// goes into the constant term only.
			double d = plane.x * dx + plane.y * dy + plane.z * dz + plane.w;

			// Ax3 + Bx2 + Cx + D = 0
			double[] roots = theMath.solveCubic(a, b, c, d);
			ArrayList<Double> validRoots = new ArrayList<Double>(roots.length);
			for(int m = 0; m < roots.length; m++) {
				// A root is kept only when Util.clampTIfValid returns a number rather than NaN,
				// and the returned value is what gets stored.
				double clamp = Util.clampTIfValid(roots[m], 0, 1, tol);
				if (!Double.isNaN(clamp)) {
					validRoots.add(clamp);
				}
			}
			// Roots stay in the order solveCubic produced them; repeated roots are not merged.
			return theUtil.toDoubleArray(validRoots);
		}
		
		/**
		 * Projects onto the plane, applies wlXform, then keeps only x and y.
		 */
		protected static Point2d project(Point3d p, Plane3d plane, Matrix4d wlXform)
		{
			Point3d proj = plane.projectOntoPlane(p);
			wlXform.transform(proj);
			return new Point2d(proj.x, proj.y);
		}
		
		@Override
		public IParametric2D projectToPlane(Plane3d plane, Matrix4d wlXform)
		{
			return new Spline2D.Cubic( 
					project(p1, plane, wlXform),
					project(c1, plane, wlXform),
					project(c2, plane, wlXform),
					project(p2, plane, wlXform)
			);
		}
		
		@Override
		public IParametric3D transform( Matrix4d xform )
		{
			return new Spline3D.Cubic(
					Util3D.xform(xform, p1),
					Util3D.xform(xform, c1),
					Util3D.xform(xform, c2),
					Util3D.xform(xform, p2)
					);
		}
		
		@Override public IParametric2D transform2D( Matrix4d xform )
		{
			return new Spline2D.Cubic(
					xform2d(xform, p1),
					xform2d(xform, c1),
					xform2d(xform, c2),
					xform2d(xform, p2) );
		}

		protected static Point2d xform2d(Matrix4d xform, Point3d p) {
			Point3d pt = Util3D.xform(xform, p);
			return new Point2d(pt.x, pt.y);
		}
		
	}
	
	public static class Quadratic extends Cubic implements Spline3D
	{
		static final long serialVersionUID = 1L;
		
		public Quadratic(Point3d p1, Point3d c, Point3d p2)
		{
			// Quadratic Bézier expanded to powers of t with no cubic term. For example,
			// p1=(0,0,0), c=(1,1,0) and p2=(2,0,0) give b=(0,-2,0) and c=(2,2,0), so t=0.5 yields
			// (1,0.5,0).
			super(p1, c, c, p2,
					0.0, 0.0, 0.0,
					p2.x-2.0*c.x+p1.x,
					p2.y-2.0*c.y+p1.y,
					p2.z-2.0*c.z+p1.z,
					2.0*c.x-2.0*p1.x,
					2.0*c.y-2.0*p1.y,
					2.0*c.z-2.0*p1.z,
					p1.x,
					p1.y,
					p1.z
					);
		}
		
		@Override public IParametric2D projectToPlane(Plane3d plane, Matrix4d wlXform)
		{
			return new Spline2D.Quadratic(
					project(getP1(), plane, wlXform),
					project(getC1(), plane, wlXform),
					project(getP2(), plane, wlXform)
			);
		}
		
		@Override
		public IParametric3D transform( Matrix4d xform )
		{
			return new Spline3D.Quadratic(
					Util3D.xform(xform, getP1()),
					Util3D.xform(xform, getC1()),
					Util3D.xform(xform, getP2())
					);
		}
		
		@Override public IParametric2D transform2D( Matrix4d xform )
		{
			return new Spline2D.Quadratic(
					xform2d(xform, getP1()),
					xform2d(xform, getC1()),
					xform2d(xform, getP2()) );
		}
		
		@Override
		public IParametric3D reverse()
		{
			// The single control point stays in place; only the ends swap.
			return new Spline3D.Quadratic(getP2(), getC1(), getP1());
		}
		
	}

}
