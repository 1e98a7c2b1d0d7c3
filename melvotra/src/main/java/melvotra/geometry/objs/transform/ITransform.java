/*
 * Contract for 3D transforms that expose a 4x4 matrix, combine through concatenate, invert, and
 * hand out ITransformer objects that change points and vectors in place.
 */
package melvotra.geometry.objs.transform;

import java.awt.geom.NoninvertibleTransformException;
import java.io.Serializable;

import javax.vecmath.Matrix4d;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

public interface ITransform extends Serializable {

	public Matrix4d toMatrix(boolean modifiable);

	public default ITransform concatenate(ITransform xform) {
		// this.concatenate(x) means x is applied first; an identity x makes this object itself the
		// result.
		if (xform.isIdentity()) {
			return this;
		}
		return new ConcatTransform(this, xform);
	}

	public default ITransform optimize() {
		return this;
	}

	public default ITransformer getTransformer() {
		// The matrix is fetched once, when the transformer is created, and reused for every later
		// call.
		final Matrix4d mat = toMatrix(false);
		return new ITransformer() {
			@Override
			public void transform(Point3d p) {
				mat.transform(p);
			}

			@Override
			public void transform(Vector3d v) {
				mat.transform(v);
			}
		};
	}

	public abstract boolean isIdentity();

	public ITransform invert() throws NoninvertibleTransformException;

	public boolean isInvertible();

	public default TransformInfo getInfo() {
		return new TransformInfo(this);
	}

	public static interface ITransformer {
		/**
		 * Runs the single-point overload on each argument in order, changing each in place.
		 */
		public default void transform(Point3d... points) {
			for (Point3d p : points) {
				transform(p);
			}
		}

		public void transform(Point3d p);

		public default void transform(Vector3d... vectors) {
			for (Vector3d p : vectors) {
				transform(p);
			}
		}

		public void transform(Vector3d p);
	}

}
