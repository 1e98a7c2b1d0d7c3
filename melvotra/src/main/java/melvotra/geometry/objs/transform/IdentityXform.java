/*
 * Single shared no-op transform: equality is by reference, deserialization resolves to the one
 * instance, concatenation returns the other transform, and the transformer leaves points and
 * vectors unchanged.
 */
package melvotra.geometry.objs.transform;

import java.awt.geom.NoninvertibleTransformException;
import java.io.ObjectStreamException;
import java.io.Serializable;

import javax.vecmath.Matrix4d;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import melvotra.geometry.GeomConstants;

public class IdentityXform implements ITransform, Serializable {

	private static final long serialVersionUID = 1L;

	public static final IdentityXform INSTANCE = new IdentityXform();

	private IdentityXform() {
	}

	@Override
	public boolean equals(Object obj) {
		return obj == this;
	}

	@Override
	public int hashCode() {
		return -31241841;
	}

	/**
	 * Keeps deserialized copies from breaking the reference-based equals.
	 */
	private Object readResolve() throws ObjectStreamException {
		return INSTANCE;
	}

	@Override
	public Matrix4d toMatrix(boolean modifiable) {
		// The shared constant is handed out when modifiable is false, so callers asking for a
		// read-only matrix must not change it.
		return modifiable ? new Matrix4d(GeomConstants.IDENTITY4d) : GeomConstants.IDENTITY4d;
	}

	@Override
	public ITransform concatenate(ITransform xform) {
		// Identity * X = X, so the argument itself is the combination.
		return xform;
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
	public ITransformer getTransformer() {
		return new ITransformer() {
			@Override
			public void transform(Point3d p) {
			}

			@Override
			public void transform(Vector3d v) {
			}
		};
	}

	@Override
	public boolean isIdentity() {
		return true;
	}

	@Override
	public String toString() {
		return "Identity";
	}
}
