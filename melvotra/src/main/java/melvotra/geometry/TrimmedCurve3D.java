/*
 * A base curve restricted to parameters d_t1..d_t2 and reparameterised to 0..1; d_t1 greater than
 * d_t2 runs backwards. Queries map a local t to a base t with baseT, or back with localT, and
 * delegate to the base curve. Transforms, reversal and trimming create new wrappers that keep the
 * interval.
 */
package melvotra.geometry;

import java.io.Serializable;

import javax.vecmath.Matrix4d;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

public class TrimmedCurve3D implements IParametric3D, Serializable
{
	static final long serialVersionUID = 1L;
	
	private final IParametric3D d_baseCurve;
	private final double d_t1;
	private final double d_t2;
	
	public TrimmedCurve3D( IParametric3D base, double t1, double t2 )
	{
		d_baseCurve = base;
		d_t1 = t1;
		d_t2 = t2;
	}
	
	@Override
	public boolean isLinear()
	{
		return d_baseCurve.isLinear();
	}
	
	public IParametric3D getBaseCurve()
	{
		return d_baseCurve;
	}
	
	private double baseT( double localT )
	{
		// For d_t1=0.2 and d_t2=0.6, a local 0.5 maps to a base 0.4; localT inverts this. When
		// d_t1 equals d_t2, localT divides by zero.
		return localT * (d_t2 - d_t1) + d_t1;
	}
	
	
	private double localT( double baseT )
	{
		return (baseT - d_t1) / (d_t2 - d_t1);
	}

	@Override
	public Point3d get( double t )
	{
		return d_baseCurve.get( baseT( t ) );
	}

	@Override
	public double getClosestT( Point3d point )
	{
		double baseT = d_baseCurve.getClosestT( point );
		double localT = localT(baseT);
		// A closest point outside the interval is clamped to whichever end is nearer in parameter.
		return Util.clampT(localT, 0, 1);
	}

	@Override
	public double[] getIsects( Plane3d plane, double tol )
	{
		double[] baseIsects = d_baseCurve.getIsects( plane, tol);
		// not all base curve intersections necessarily apply to trimmed curve
		double[] localIsects = new double[baseIsects.length];
		int ix = 0;
		for( double baseIsect : baseIsects ) {
			double localIsect = localT(baseIsect);
			localIsect = Util.clampTIfValid(localIsect, 0, 1, tol);
			if (!Double.isNaN(localIsect)) {
				localIsects[ix++] = localIsect;
			}
		}
		if (localIsects.length != ix) {
			double[] isects = new double[ix];
			for( int m=0; m<isects.length; m++ ) {
				isects[m] = localIsects[m];
			}
			localIsects = isects;
		}
		return localIsects;
	}

	@Override
	public double length()
	{
		// not correct in general
		double baseLength = d_baseCurve.length();
		// With a base length of 10, d_t1=0.2 and d_t2=0.6, this gives 4; abs keeps reversed trims
		// positive.
		return baseLength * Math.abs(d_t2 - d_t1);
	}

	@Override
	public Vector3d getTangent( double t )
	{
		Vector3d tangent = d_baseCurve.getTangent( baseT(t) );
		// Only the direction is adjusted; the magnitude stays the base curve's and is not scaled
		// by the interval width.
		if (d_t2 < d_t1) {
			tangent.negate();
		}
		return tangent;
	}
	
	@Override
	public IParametric2D projectToPlane(Plane3d plane, Matrix4d wlXform)
	{
		// Projects the whole base curve, then trims the 2D result with the same base parameters.
		return d_baseCurve.projectToPlane(plane, wlXform).subsegment(d_t1, d_t2);
	}

	@Override
	public IParametric3D transform( Matrix4d xform )
	{
		return new TrimmedCurve3D(d_baseCurve.transform(xform), d_t1, d_t2);
	}
	
	@Override
	public IParametric2D transform2D( Matrix4d xform )
	{
		return d_baseCurve.transform2D(xform).subsegment(d_t1, d_t2);
	}
	
	@Override
	public IParametric3D reverse()
	{
		return new TrimmedCurve3D(d_baseCurve, d_t2, d_t1);
	}
	
	@Override
	public IParametric3D trim( double t1, double t2 )
	{
		// Other intervals are mapped through the current one, so nested trims stay a single
		// wrapper on the original base. For example, with 0.2..0.6, trim(0.5,1) gives 0.4..0.6.
		if (t1 == 0 && t2 == 1) {
			return this;
		} else if (t1 == 1 && t2 == 0) {
			return reverse();
		} else {
			double len = d_t2 - d_t1;
			double t1a = t1 * len + d_t1;
			double t2a = t2 * len + d_t1;
			return new TrimmedCurve3D(d_baseCurve, t1a, t2a);
		}
	}
	
	@Override 
	public String toString()
	{
		return "TrimmedCurve: " + get(0) + " -> " + get(1);
	}

}
