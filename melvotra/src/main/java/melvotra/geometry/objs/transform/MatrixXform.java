/*
 * Transform backed by one Matrix4d held by reference: read-only requests get that matrix itself,
 * modifiable ones a copy, and concatenating two MatrixXforms multiplies them into a new one
 * instead of nesting a ConcatTransform.
 */
package melvotra.geometry.objs.transform;

import java.awt.geom.NoninvertibleTransformException;

import javax.vecmath.Matrix4d;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import melvotra.Intl;
import melvotra.geometry.GeomConstants;

public class MatrixXform implements ITransform {

	static final long serialVersionUID = 1L;

	public final Matrix4d xform;

	public MatrixXform(Matrix4d xform) {
		this.xform = xform;
	}

	@Override
	public Matrix4d toMatrix(boolean modifiable) {
		if (!modifiable) {
			return xform;
		}
		return new Matrix4d(xform);
	}

	@Override
	public ITransform concatenate(ITransform xform) {
		if (xform instanceof MatrixXform) {
			// Works on a copy so neither operand changes; the product this * other applies the
			// other transform first.
			final Matrix4d result = toMatrix(true);
			result.mul(((MatrixXform) xform).xform);
			return new MatrixXform(result);
		}
		return ITransform.super.concatenate(xform);
	}

	@Override
	public ITransform invert() throws NoninvertibleTransformException {
		final Matrix4d mat = toMatrix(true);
		try {
			// Matrix4d.invert raises an unchecked error for a singular matrix; it is turned into
			// the checked exception the interface declares.
			mat.invert();
		}
		catch (Throwable t) {
			throw new NoninvertibleTransformException(Intl.intl("Non-invertible transform matrix."));
		}
		return new MatrixXform(mat);
	}

	@Override
	public boolean isInvertible() {
		try {
			// Decides by actually inverting a copy and discarding the result.
			invert();
			return true;
		}
		catch (NoninvertibleTransformException e) {
			// intentional fall-through...
		}
		return false;
	}

	@Override
	public ITransform optimize() {
		// An exact element-wise match with the identity constant maps to the shared IdentityXform,
		// which later concatenations drop.
		if (isIdentity()) {
			return IdentityXform.INSTANCE;
		}
		return ITransform.super.optimize();
	}

	@Override
	public ITransformer getTransformer() {
		return new ITransformer() {
			@Override
			public void transform(Point3d p) {
				xform.transform(p);
			}

			@Override
			public void transform(Vector3d v) {
				xform.transform(v);
			}
		};
	}

	@Override
	public boolean isIdentity() {
		return xform.equals(GeomConstants.IDENTITY4d);
	}

	@Override
	public String toString() {
		return String.format("Matrix: %s", xform.toString());
	}

}
