/*
 * Reflection across a plane given by four coefficients x, y, z, w. It is its own inverse, so
 * invert returns it and mirroring twice across an equal plane concatenates to IdentityXform; other
 * combinations use the default concatenate.
 */
package melvotra.geometry.objs.transform;

import java.awt.geom.NoninvertibleTransformException;
import java.io.Serializable;

import javax.vecmath.Matrix4d;

import melvotra.geometry.Plane3d;

public class MirrorXform implements ITransform, Serializable {
	private static final long serialVersionUID = 1L;

	// reflection plane
	public final Plane3d plane;

	public MirrorXform(Plane3d plane) {
		this.plane = plane;
	}

	@Override
	public boolean equals(Object obj) {
		return obj == this || obj instanceof MirrorXform && ((MirrorXform) obj).plane.equals(plane);
	}

	@Override
	public int hashCode() {
		return 0x013bea8f ^ plane.hashCode();
	}

	@Override
	public Matrix4d toMatrix(boolean modifiable) {
		// The matrix maps p to p - 2(x*px + y*py + z*pz + w)(x, y, z), a reflection when (x, y, z)
		// has unit length; with x=1, y=z=0, w=-1 the point (3,0,0) goes to (-1,0,0). A new matrix
		// is built on every call.
		final double px2 = 2.0 * plane.x;
		final double py2 = 2.0 * plane.y;
		final double pz2 = 2.0 * plane.z;
		return new Matrix4d(
				1.0 - px2 * plane.x, -px2 * plane.y, -px2 * plane.z, -px2 * plane.w,
				-py2 * plane.x, 1.0 - py2 * plane.y, -py2 * plane.z, -py2 * plane.w,
				-pz2 * plane.x, -pz2 * plane.y, 1.0 - pz2 * plane.z, -pz2 * plane.w, 0, 0, 0, 1
		);
	}

	@Override
	public ITransform concatenate(ITransform xform) {
		if (xform instanceof MirrorXform) {
			MirrorXform mxform = (MirrorXform) xform;
			if (mxform.plane.equals(plane)) {
				return IdentityXform.INSTANCE;
			}
		}
		return ITransform.super.concatenate(xform);
	}

	@Override
	public ITransform invert() throws NoninvertibleTransformException {
		return this;
	}

	@Override
	public boolean isInvertible() {
		return true;
	}

	@Override
	public boolean isIdentity() {
		return false;
	}

	@Override
	public String toString() {
		return String.format("Mirror: (%s, %s, %s, %s)",
				Double.toString(plane.x),
				Double.toString(plane.y),
				Double.toString(plane.z),
				Double.toString(plane.w));
	}

}
