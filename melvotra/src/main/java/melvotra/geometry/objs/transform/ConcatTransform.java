/*
 * Composes two transforms without multiplying them up front: matrices, transformers, inversion and
 * identity checks are each derived from the two parts when asked, and optimize folds them back
 * together through concatenate.
 */
package melvotra.geometry.objs.transform;

import java.awt.geom.NoninvertibleTransformException;

import javax.vecmath.Matrix4d;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

/**
 * ConcatTransform is a combination of two ITransforms. Points are transformed by (Right) first and
 * then by (Left), i.e. the resulting matrix is Left * Right.
 */
public class ConcatTransform implements ITransform {

	static final long serialVersionUID = 1L;

	public final ITransform left, right;

	public ConcatTransform(ITransform left, ITransform right) {
		this.left = left;
		this.right = right;
	}

	@Override
	public boolean equals(Object obj) {
		// Equal only to another ConcatTransform whose parts are equal in the same positions, so
		// swapping left and right gives an unequal object.
		return (obj == this)
				|| (obj instanceof ConcatTransform
				&& ((ConcatTransform) obj).left.equals(left)
				&& ((ConcatTransform) obj).right.equals(right));
	}

	@Override
	public int hashCode() {
		// Because + binds tighter than ^, the constant is XORed with the sum of the two part
		// hashes.
		return 0xb89b23fa
				^ left.hashCode()
				+ right.hashCode();
	}

	@Override
	public Matrix4d toMatrix(boolean modifiable) {
		// Left's matrix is requested modifiable so the in-place mul can write Left * Right into
		// it.
		final Matrix4d xform = left.toMatrix(true);
		xform.mul(right.toMatrix(false));
		return xform;
	}

	@Override
	public ITransform invert() throws NoninvertibleTransformException {
		// (Left * Right)^-1 = Right^-1 * Left^-1, so the inverted parts swap places; a
		// non-invertible part throws from its own invert.
		return new ConcatTransform(right.invert(), left.invert());
	}

	@Override
	public boolean isInvertible() {
		return left.isInvertible() && right.isInvertible();
	}

	@Override
	public ITransform optimize() {
		// Re-concatenating the optimized parts lets identity parts drop out and lets a left
		// MatrixXform absorb a right MatrixXform into one matrix.
		ITransform oleft = left.optimize();
		ITransform oright = right.optimize();
		return oleft.concatenate(oright);
	}

	@Override
	public ITransformer getTransformer() {
		// Right's transformer runs first on each point or vector, then left's, matching Left *
		// Right.
		final ITransformer tright = right.getTransformer();
		final ITransformer tleft = left.getTransformer();
		return new ITransformer() {
			@Override
			public void transform(Point3d p) {
				tright.transform(p);
				tleft.transform(p);
			}

			@Override
			public void transform(Vector3d v) {
				tright.transform(v);
				tleft.transform(v);
			}
		};
	}

	@Override
	public boolean isIdentity() {
		return left.isIdentity() && right.isIdentity();
	}

	@Override
	public String toString() {
		final StringBuilder builder = new StringBuilder();
		builder.append(left.toString());
		builder.append(" <- ");
		builder.append(right.toString());
		return builder.toString();
	}

}
