/*
 * Holds a 3D rotation as a quaternion, built from an axis and angle or passed in directly. The
 * same quaternion feeds the matrix form, the axis-angle read-back, string output and an in-place
 * point and vector rotator. Two rotations combine by quaternion product without building matrices;
 * any other transform goes to the interface's default. A quaternion passed to the Quat4d
 * constructor is stored as is, not copied, so later changes made through another reference show up
 * here.
 */
package melvotra.geometry.objs.transform;

import java.awt.geom.NoninvertibleTransformException;
import java.io.Serializable;

import javax.vecmath.AxisAngle4d;
import javax.vecmath.Matrix4d;
import javax.vecmath.Point3d;
import javax.vecmath.Quat4d;
import javax.vecmath.Tuple3d;
import javax.vecmath.Vector3d;

import melvotra.Intl;

/**
 * Rotation from axis-angle.
 */
public class RotateXform implements ITransform, Serializable
{
    private static final long serialVersionUID = 1L;

    /**
     * The rotation.
     */
    public final Quat4d rotation;

    public RotateXform(double x, double y, double z, double angle)
    {
        this(new AxisAngle4d(x, y, z, angle));
    }

    public RotateXform(AxisAngle4d rotation)
    {
        this(toQuat(rotation));
    }

    public RotateXform(Quat4d rotation)
    {
        this.rotation = rotation;
    }

    /**
     * Quat4d.set normalizes the axis and sets w = cos(angle/2) and xyz = axis * sin(angle/2); for
     * example axis (0, 0, 2) with angle π gives x = 0, y = 0, z = 1 and w about 0.
     */
    private static Quat4d toQuat(AxisAngle4d rotation)
    {
        Quat4d result = new Quat4d();
        result.set(rotation);
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        return (obj == this
                || (obj instanceof RotateXform
                        && ((RotateXform)obj).rotation.equals(this.rotation)));
    }

    @Override
    public int hashCode()
    {
        // Quat4d.equals and hashCode both work from the four components, so equal rotations get
        // equal hashes.
        return 0x0239fa83 ^ this.rotation.hashCode();
    }

    @Override
    public Matrix4d toMatrix(boolean modifiable)
    {
        // Matrix4d.set(Quat4d) fills the 3x3 rotation part and leaves zero translation and unit
        // scale; a new matrix is built on every call whatever modifiable says.
        Matrix4d mat = new Matrix4d();
        mat.set(this.rotation);
        return mat;
    }

    @Override
    public TransformInfo getInfo()
    {
        // A rotation from a unit quaternion has determinant +1, so negative scale is preset to
        // false and the determinant need not be computed for it.
        return new TransformInfo(this, false);
    }

    public double getAngle()
    {
        // Reverses w = cos(angle/2); for example w ≈ 0.7071 gives acos ≈ π/4 and an angle of π/2,
        // and the result always lies in [0, 2π] when w is in [-1, 1].
        return 2 * Math.acos(this.rotation.w);
    }

    public Vector3d getAxis()
    {
        return getAxis(getAngle());
    }

    /**
     * Divides the vector part by sin(angle/2) to undo the scaling applied when the quaternion was
     * built; for example (0, 0, 0.7071, 0.7071) at angle π/2 gives axis (0, 0, 1).
     */
    private Vector3d getAxis(double angle)
    {
        final double sinHalfAngle = Math.sin(angle / 2);
        if (sinHalfAngle == 0)
            // any axis is valid for a zero rotation; use the AxisAngle4d default
            return new Vector3d(0, 0, 1);
        final double invSinAngle = 1 / sinHalfAngle;
        return new Vector3d(
                this.rotation.x * invSinAngle,
                this.rotation.y * invSinAngle,
                this.rotation.z * invSinAngle);
    }

    public AxisAngle4d getAxisAngle()
    {
        final double angle = getAngle();
        // The angle is computed once and reused for the axis rather than being recomputed inside
        // getAxis.
        final Vector3d axis = getAxis(angle);
        return new AxisAngle4d(axis, angle);
    }

    @Override
    public ITransform concatenate(ITransform xform)
    {
        if (xform instanceof RotateXform)
        {
            // combine the quaternions directly instead of going through matrices
            RotateXform rxform = (RotateXform) xform;
            Quat4d newRot = new Quat4d(this.rotation);
            // mul leaves this * other, so on a point the argument's rotation acts first and this
            // one second, because (a*b) v (a*b)⁻¹ = a (b v b⁻¹) a⁻¹.
            newRot.mul(rxform.rotation);
            return new RotateXform(newRot);
        }
        else
            return ITransform.super.concatenate(xform);
    }

    @Override
    public ITransform invert() throws NoninvertibleTransformException
    {
        try
        {
            // Inverted on a copy so this transform's quaternion stays unchanged.
            Quat4d inverted = new Quat4d(this.rotation);
            inverted.inverse();
            return new RotateXform(inverted);
        }
        catch (Throwable t)
        {
            // Any throwable raised while inverting, not only arithmetic ones, is reported as a
            // non-invertible transform.
            throw new NoninvertibleTransformException(Intl
                    .intl("Non-invertible rotation transform."));
        }
    }

    @Override
    public boolean isInvertible()
    {
        try
        {
            // Invertibility is decided by trying the inversion and throwing the result away.
            invert();
            return true;
        }
        catch (NoninvertibleTransformException e)
        {
            return false;
        }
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
                // Points and vectors are rotated the same way, since a rotation has no translation
                // part.
                transform((Tuple3d) p);
            }

            @Override
            public void transform(Vector3d v)
            {
                transform((Tuple3d) v);
            }

            private void transform(Tuple3d v)
            {
                // rotates v in place by the quaternion: q * v * conjugate(q)
                double tw = -RotateXform.this.rotation.x * v.x
                        - RotateXform.this.rotation.y * v.y
                        - RotateXform.this.rotation.z * v.z;
                double tx = RotateXform.this.rotation.w * v.x + RotateXform.this.rotation.y * v.z
                        - RotateXform.this.rotation.z * v.y;
                double ty = RotateXform.this.rotation.w * v.y - RotateXform.this.rotation.x * v.z
                        + RotateXform.this.rotation.z * v.x;
                double tz = RotateXform.this.rotation.w * v.z + RotateXform.this.rotation.x * v.y
                        - RotateXform.this.rotation.y * v.x;
                // tw, tx, ty and tz hold the product q * (0, v); these lines multiply it by the
                // conjugate of q and keep only the vector part, which is a pure rotation only when
                // q has unit length, otherwise v is also scaled by the squared length of q.
                v.x = -tw * RotateXform.this.rotation.x + tx * RotateXform.this.rotation.w
                        - ty * RotateXform.this.rotation.z + tz * RotateXform.this.rotation.y;
                v.y = -tw * RotateXform.this.rotation.y + tx * RotateXform.this.rotation.z
                        + ty * RotateXform.this.rotation.w - tz * RotateXform.this.rotation.x;
                v.z = -tw * RotateXform.this.rotation.z - tx * RotateXform.this.rotation.y
                        + ty * RotateXform.this.rotation.x + tz * RotateXform.this.rotation.w;
            }
        };
    }

    @Override
    public boolean isIdentity()
    {
        // Only an exact w of 1 counts, so a quaternion whose w rounds to just below 1 is not
        // treated as identity.
        return this.rotation.w == 1;
    }

    @Override
    public String toString()
    {
        final Vector3d axis = getAxis();
        final double angle = getAngle();

        // A quaternion with w ≈ 0.7071 and z ≈ 0.7071 prints its axis (0, 0, 1) and an angle of
        // about 90 degrees.
        return String.format(
                "Rotate: %s %s deg",
                axis, Double.toString(Math.toDegrees(angle)));
    }
}
