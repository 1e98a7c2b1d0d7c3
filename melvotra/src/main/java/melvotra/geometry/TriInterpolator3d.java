/*
 * Maps triangle ABC into a 2D frame with A at the origin, B on the x axis and C in the xy plane.
 * Any 3D point can then be expressed in that frame and passed to Util2D, which yields
 * interpolation parameters for blending per-vertex values. The rotation and the 2D vertices are
 * computed once in the constructor and reused by every query.
 */
package melvotra.geometry;

import java.io.Serializable;

import javax.vecmath.Matrix3d;
import javax.vecmath.Point2d;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

public class TriInterpolator3d implements Serializable
{
	static final long serialVersionUID = 1L;
	
	public final Point3d A;
	public final Point2d A2d;
	public final Point2d B2d;
	public final Point2d C2d;
	public final Matrix3d rot;
	
	public TriInterpolator3d(Point3d A, Point3d B, Point3d C)
	{
		this.A = A;
		Vector3d e1 = new Vector3d(1,0,0);
		Vector3d e2 = new Vector3d(0,1,0);
		Vector3d e3 = new Vector3d(0,0,1);
		// translated points
		Point3d Btrans = new Point3d(B.x-A.x, B.y-A.y, B.z-A.z);
		Point3d Ctrans = new Point3d(C.x-A.x, C.y-A.y, C.z-A.z);
		// Translated basis
		Vector3d e1t = new Vector3d(Btrans);
		// The normal is AB x AC, and e2t lies in the triangle plane, perpendicular to AB on C's
		// side. A, B and C must not be collinear, or these vectors cannot be normalised.
		Vector3d e3t = Util3D.cross(e1t, new Vector3d(Ctrans));
		Vector3d e2t = Util3D.cross(e3t, e1t);
		e1t.normalize(); e2t.normalize(); e3t.normalize();
		// The rows are the local basis vectors, so rot maps a world vector to local coordinates.
		// For A=(0,0,0), B=(2,0,0), C=(0,3,0) it is the identity, giving B2d=(2,0) and C2d=(0,3).
		rot = new Matrix3d(
				e1.dot(e1t), e2.dot(e1t), e3.dot(e1t), 
				e1.dot(e2t), e2.dot(e2t), e3.dot(e2t), 
				e1.dot(e3t), e2.dot(e3t), e3.dot(e3t) 
				);
		rot.transform(Btrans);
		rot.transform(Ctrans);
		A2d = new Point2d(0,0);
		B2d = new Point2d(Btrans.x, Btrans.y);
		C2d = new Point2d(Ctrans.x, Ctrans.y);
	}
	
	public double[] getParams(Point3d P)
	{
		Vector3d Ptrans = Util3D.vector(A, P);
		// Dropping the local z projects P orthogonally onto the triangle's plane.
		rot.transform(Ptrans);
		Point2d P2d = new Point2d(Ptrans.x, Ptrans.y);
		return Util2D.getInterpolateParams(A2d, B2d, C2d, P2d);
	}
	
	/**
	 * Lets one set of parameters from getParams be reused for several value triples at the same
	 * point.
	 */
	public double interpolate(double[] pparams, double valA, double valB, double valC){
		return Util2D.interpolate(valA, valB, valC, pparams);
	}
	
	
	public double interpolate(Point3d P, double valA, double valB, double valC)
	{
		// When all three values are equal, the result is that value, so the projection is skipped.
		if (valA == valB && valA == valC){
			return valA;
		} else {
			double[] pparams = getParams(P);
			return interpolate(pparams, valA, valB, valC);
		}
	}

}
