/*
 * Scales along the three axes independently with one factor per axis. Two scales combine by
 * multiplying their factors, the inverse takes reciprocals, and points and vectors are scaled in
 * place the same way.
 */
package melvotra.geometry.objs.transform;

import java.awt.geom.NoninvertibleTransformException;
import java.io.Serializable;

import javax.vecmath.Matrix4d;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import melvotra.Intl;

/**
 * Scaling transformation.
 */
public class ScaleXform implements ITransform, Serializable
{
    private static final long serialVersionUID = 1L;

    /**
     * Factors may be negative or zero, but any zero factor makes the transform non-invertible.
     */
    public final double x;
    public final double y;
    public final double z;

    public ScaleXform(double x, double y, double z)
    {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    @Override
    public boolean equals(Object obj)
    {
        // Exact == comparison, so 0.0 and -0.0 match while a NaN factor never equals another
        // instance.
        return (obj == this
                || (obj instanceof ScaleXform
                        && ((ScaleXform)obj).x == this.x
                        && ((ScaleXform)obj).y == this.y
                        && ((ScaleXform)obj).z == this.z));
    }

    @Override
    public int hashCode()
    {
        // Addition binds tighter than XOR, so the constant is XORed with the sum of the three
        // hashes.
        return 0x0239fa83 ^ Double.hashCode(this.x)
                + Double.hashCode(this.y)
                + Double.hashCode(this.z);
    }

    @Override
    public Matrix4d toMatrix(boolean modifiable)
    {
        // The factors sit on the diagonal and the translation column stays zero.
        return new Matrix4d(
                this.x, 0.0, 0.0, 0.0,
                0.0, this.y, 0.0, 0.0,
                0.0, 0.0, this.z, 0.0,
                0.0, 0.0, 0.0, 1.0);
    }

    @Override
    public ITransform concatenate(ITransform xform)
    {
        if (xform instanceof ScaleXform)
        {
            // just multiply scales instead of going through matrices
            ScaleXform sxform = (ScaleXform) xform;
            // Diagonal matrices commute, so order does not matter; (2, 3, 4) with (0.5, 1, 2)
            // gives (1, 3, 8).
            return new ScaleXform(this.x * sxform.x,
                    this.y * sxform.y,
                    this.z * sxform.z);
        }
        else
            return ITransform.super.concatenate(xform);
    }

    @Override
    public ITransform invert() throws NoninvertibleTransformException
    {
        // Checked first because 1/0 in double arithmetic gives infinity rather than throwing.
        if (!isInvertible())
            throw new NoninvertibleTransformException(Intl
                    .intl("Non-invertible scale transform: contains 0 scaling factor."));

        // For example (2, 4, 0.5) inverts to (0.5, 0.25, 2).
        return new ScaleXform(1 / this.x, 1 / this.y, 1 / this.z);
    }

    @Override
    public boolean isInvertible()
    {
        return this.x != 0 && this.y != 0 && this.z != 0;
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
                p.x *= ScaleXform.this.x;
                p.y *= ScaleXform.this.y;
                p.z *= ScaleXform.this.z;
            }

            @Override
            public void transform(Vector3d v)
            {
                // Unlike a translation, a scale changes vectors exactly as it changes points.
                v.x *= ScaleXform.this.x;
                v.y *= ScaleXform.this.y;
                v.z *= ScaleXform.this.z;
            }
        };
    }

    @Override
    public boolean isIdentity()
    {
        // Only exact factors of 1 count as identity.
        return this.x == 1 && this.y == 1 && this.z == 1;
    }

    @Override
    public String toString()
    {
        return String.format(
                "Scale: (%s, %s, %s)",
                Double.toString(this.x), Double.toString(this.y), Double.toString(this.z));
    }
}
