/*
 * Evaluates a 3D curve made of one cubic polynomial in t per axis, from twelve immutable
 * coefficients; subclasses supply reverse. Points, tangents and plane crossings come directly from
 * the polynomials. Segments, length, bounding box and both kinds of picking all use the same fixed
 * 25-sample polyline over t in [0, 1] built by getSegments. Plane crossings are likewise kept only
 * for t in [0, 1] within tol.
 */
package melvotra.geometry.objs;

import java.util.ArrayList;
import java.util.List;

import javax.vecmath.Matrix4d;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import melvotra.geometry.AABox;
import melvotra.geometry.ConvexHull;
import melvotra.geometry.Plane3d;
import melvotra.geometry.Util;
import melvotra.geometry.Util3D;
import melvotra.geometry.search.ITest;
import melvotra.scene3d.picking.IIsectFilter;
import melvotra.util.CancelledException;
import melvotra.util.theMath;
import melvotra.util.theUtil;

/**
 * Abstract base class for cubic splines
 * 
 * <br>x = ax * t^3 + bx * t^2 + cx * t + dx
 * <br>y = ...
 * 
 */
public abstract class ACubicSpline extends ACurve implements IParametricCurve {
	static final long serialVersionUID = 1;
	
	/**
	 * For each axis the a, b, c and d fields multiply t^3, t^2, t and 1.
	 */
	public final double ax;
	public final double bx;
	public final double cx;
	public final double dx;
	public final double ay;
	public final double by;
	public final double cy;
	public final double dy;
	public final double az;
	public final double bz;
	public final double cz;
	public final double dz;
	
	public ACubicSpline(double ax, double bx, double cx, double dx,
					double ay, double by, double cy, double dy,
					double az, double bz, double cz, double dz) {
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
	 * 
	 * @param coefficients {ax, bx, cx, dx, ay, by, cy, dy, az, bz, cz, dz}
	 */
	public ACubicSpline(double[] coefficients) {
		// The array is grouped by axis, not by power, and needs at least twelve entries.
		this(coefficients[0], coefficients[1], coefficients[2], coefficients[3],
			 coefficients[4], coefficients[5], coefficients[6], coefficients[7],
			 coefficients[8], coefficients[9], coefficients[10], coefficients[11]);
	}

	@Override
	public abstract ACubicSpline reverse();
	
	@Override
	public Point3d get(double t) {
		double t2 = t*t;
		double t3 = t2*t;
		return new Point3d(ax * t3 + bx * t2 + cx * t + dx,
							ay * t3 + by * t2 + cy * t + dy,
							az * t3 + bz * t2 + cz * t + dz);
	}

	@Override
	public Vector3d getTangent(double t, ICurve.Orient orient, boolean normalize) {
		double t2 = t*t;
		// Derivative of each cubic: 3a·t² + 2b·t + c.
		Vector3d result = new Vector3d(3 * this.ax * t2 + 2 * this.bx * t + this.cx,
										3 * this.ay * t2 + 2 * this.by * t + this.cy,
										3 * this.az * t2 + 2 * this.bz * t + this.cz);
		if (orient == ICurve.Orient.NEGATIVE) {
			result.negate();
		}
		if(normalize) {
			Util3D.safeNormalize(result, 1e-12);
		}
		return result;
	}

	public double[] getIsects(Plane3d plane, double tol) {
		// Substituting the curve into plane·p + w = 0 gives a cubic in t whose coefficients are a,
		// b, c and d.
		double a = plane.x * this.ax + plane.y * this.ay + plane.z * this.az;
		double b = plane.x * this.bx + plane.y * this.by + plane.z * this.bz;
		double c = plane.x * this.cx + plane.y * this.cy + plane.z * this.cz;
		double d = plane.x * this.dx + plane.y * this.dy + plane.z * this.dz + plane.w;
		double[] roots = theMath.solveCubic(a, b, c, d);
		
		List<Double> rootlist = new ArrayList<>(roots.length);
		for(int m = 0; m < roots.length; m++) {
			// Roots that clampTIfValid rejects as outside [0, 1] beyond tol come back as NaN and
			// are dropped.
			double clamp = Util.clampTIfValid(roots[m], 0, 1, tol);
			if(!Double.isNaN(clamp)) {
				rootlist.add(clamp);
			}
		}
		return theUtil.toDoubleArray(rootlist);
	}
	
	protected static Point3d project(Point3d p, Plane3d plane, Matrix4d wlXform) {
		Point3d proj = plane.projectOntoPlane(p);
		// The world-to-local transform is applied after projecting, to the projected point.
		wlXform.transform(proj);
		return proj;
	}

	@Override
	public Mesh getSegments(double errorTol) {
		// The sample count is fixed at 25 whatever errorTol is, giving 24 segments at a t step of
		// 1/24.
		int numPoints = 25;
		Point3d[] points = new Point3d[numPoints];
		double mult = 1d/(numPoints - 1);
		for(int m = 0; m < points.length; m++) {
			points[m] = this.get(m * mult);
		}
		// Pairs (m, m+1) index consecutive samples, so 24 segments need 48 indices.
		int[] ixes = new int[2 * (numPoints - 1)];
		for(int m = 0; m < points.length - 1; m++) {
			ixes[m*2] = m;
			ixes[m*2+1] = m+1;
		}
		// primitive type 1: line segments
		return new Mesh(points, ixes, (byte) 1);
	}

	/**
	 * Sums the chord lengths of the sampled polyline, which never exceed the arc length; tol does
	 * not change the sampling.
	 */
	public double length(double tol) {
		double len = 0;
		Mesh segments = this.getSegments(tol);
		for(int m = 0; m < segments.indices.length; m+=2) {
			Point3d p1 = segments.vertices[segments.indices[m]];
			Point3d p2 = segments.vertices[segments.indices[m+1]];
			len += p1.distance(p2);
		}
		return len;
	}

	@Override
	public AABox getBoundingBox(AABox aabb) {
		// The box covers the samples only, so the curve between samples can bulge past it.
		return getSegments(0.001).getBoundingBox(aabb);
	}

	@Override
	public void pickPoints(IIsectCollector isects, IIsectFilter filter, Object source,
			Point3d rayBegin, Point3d rayEnd, Vector3d rayDirN, ITest<AABox> tester) {
		Mesh mesh = getSegments(0.001);
		mesh.pickPoints(isects, filter, source, rayBegin, rayEnd, rayDirN, tester);
	}

	@Override
	public void pickBox(Object source, IIsectFilter filter, ConvexHull region, IBoxCollector isects) throws CancelledException {
		getSegments(0.001).pickBox(source, filter, region, isects);
	}
}
