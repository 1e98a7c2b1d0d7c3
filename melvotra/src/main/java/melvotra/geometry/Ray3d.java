package melvotra.geometry;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

public class Ray3d
{
	/**
	 * Start point
	 */
	public final Point3d	origin;
	/**
	 * Direction (unit vector)
	 */
	public final Vector3d	dir;
	/**
	 * Length
	 */
	public final double		length;

	/**
	 * dir must already be a unit vector, since get and distance assume it. It is not checked here.
	 */
	public Ray3d(Point3d origin, Vector3d dir, double length)
	{
		this.origin = origin;
		this.dir = dir;
		this.length = length;
	}

	public Ray3d(final Point3d p1, final Point3d p2)
	{
		origin = p1;
		dir = Util3D.vector(p1, p2);
		// dir is normalized in place, and length takes the value returned by safeNormalize, so
		// p2() lands back on p2.
		length = Util3D.safeNormalize(dir, 0.0);
	}

	public Point3d p1()
	{
		return origin;
	}

	public Point3d p2()
	{
		return get(length);
	}

	/**
	 * Evaluates the ray at the given distance from the origin, <b>assuming the direction vector is normalized.</b>
	 * @param dist
	 * @return a new point at {origin + dist*dir}
	 */
	public Point3d evaluate(double dist)
	{
		return get(dist);
	}

	/**
	 * Evaluates the ray at the given distance from the origin, <b>assuming the direction vector is normalized.</b>
	 * @param dist
	 * @return a new point at {origin + dist*dir}
	 */
	public Point3d get(double dist)
	{
		return new Point3d(origin.x + dir.x*dist, origin.y + dir.y*dist, origin.z + dir.z*dist);
	}

	/**
	 * Signed distance of the projection of p onto the ray, measured from the origin along dir.
	 */
	public double distance(Point3d p)
	{
		double dx = p.x - origin.x;
		double dy = p.y - origin.y;
		double dz = p.z - origin.z;

		// Dot product with the unit direction, so the result is negative behind the origin.
		// Example: origin (0,0,0), dir (1,0,0), p (3,4,0) gives 3.
		return dx*dir.x + dy*dir.y + dz*dir.z;
	}

}
