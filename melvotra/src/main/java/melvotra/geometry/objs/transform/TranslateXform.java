/*
 * Shifts points by a fixed offset and leaves direction vectors untouched. Two translations combine
 * by adding offsets, and the inverse negates the offset, so inversion always succeeds. The info
 * object is created with negative scale preset to false, since the matrix has determinant 1.
 */
package melvotra.geometry.objs.transform;

import java.awt.geom.NoninvertibleTransformException;
import java.io.Serializable;

import javax.vecmath.Matrix4d;
import javax.vecmath.Point3d;
import javax.vecmath.Tuple3d;
import javax.vecmath.Vector3d;

/**
 * Immutable translation.
 */
public class TranslateXform implements ITransform, Serializable
{
    private static final long serialVersionUID = 1L;

    /** Translation. */
    public final double x;
    public final double y;
    public final double z;

    public TranslateXform(Tuple3d vec)
    {
        this(vec.x, vec.y, vec.z);
    }

    public TranslateXform(double x, double y, double z)
    {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    @Override
    public boolean equals(Object obj)
    {
        return (obj == this
                || (obj instanceof TranslateXform
                        && ((TranslateXform) obj).x == this.x
                        && ((TranslateXform) obj).y == this.y
                        && ((TranslateXform) obj).z == this.z));
    }

    @Override
    public int hashCode()
    {
        // Addition binds tighter than XOR, so the constant is XORed with the sum of the three
        // component hashes.
        return 0x123498fe ^ Double.hashCode(this.x)
                + Double.hashCode(this.y)
                + Double.hashCode(this.z);
    }

    @Override
    public Matrix4d toMatrix(boolean modifiable)
    {
        // The offset occupies the last column of an otherwise identity matrix, so a point with w =
        // 1 is shifted and a direction with w = 0 is not.
        return new Matrix4d(
                1.0, 0.0, 0.0, this.x,
                0.0, 1.0, 0.0, this.y,
                0.0, 0.0, 1.0, this.z,
                0.0, 0.0, 0.0, 1.0);
    }

    @Override
    public TransformInfo getInfo()
    {
        // The matrix has determinant 1, so negative scale is known to be false without computing
        // it.
        return new TransformInfo(this, false);
    }

    @Override
    public ITransform concatenate(ITransform xform)
    {
        if (xform instanceof TranslateXform)
        {
            // just add translations instead of going through matrices
            TranslateXform txform = (TranslateXform) xform;
            // Translations commute, so order does not matter; (1, 2, 3) with (4, 5, 6) gives (5,
            // 7, 9).
            return new TranslateXform(this.x + txform.x, this.y + txform.y, this.z + txform.z);
        }
        else
            return ITransform.super.concatenate(xform);
    }

    @Override
    public ITransform invert() throws NoninvertibleTransformException
    {
        // Negating each component undoes the shift for any finite offset, which is why
        // isInvertible can return true without checks.
        return new TranslateXform(-this.x, -this.y, -this.z);
    }

    @Override
    public boolean isInvertible()
    {
        return true;
    }

    @Override
    public ITransform optimize()
    {
        if (isIdentity())
            return IdentityXform.INSTANCE;
        else
            return ITransform.super.optimize();
    }

    @Override
    public ITransformer getTransformer()
    {
        return new ITransformer()
        {
            @Override
            public void transform(Point3d p)
            {
                p.x += TranslateXform.this.x;
                p.y += TranslateXform.this.y;
                p.z += TranslateXform.this.z;
            }

            // Direction vectors carry no position, matching the zero w column in toMatrix.
            @Override
            public void transform(Vector3d v)
            {
                // no effect to vector
            }
        };
    }

    @Override
    public boolean isIdentity()
    {
        // Only exact zeros count; -0.0 also compares equal to 0.
        return this.x == 0 && this.y == 0 && this.z == 0;
    }

    @Override
    public String toString()
    {
        return String.format(
                "Translate: (%s, %s, %s)",
                Double.toString(this.x), Double.toString(this.y), Double.toString(this.z));
    }
}
