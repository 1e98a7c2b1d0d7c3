package melvotra.geometry.objs.transform;

import java.util.concurrent.CancellationException;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.vecmath.AxisAngle4d;
import javax.vecmath.Quat4d;

import melvotra.geometry.Plane3d;

/**
 * Utility functions for transforms.
 */
public class TransformUtil
{
    /**
     * The identity transform.
     */
    public static final IdentityXform IDENTITY = IdentityXform.INSTANCE;

    /**
     * Built once so callers can share the identity's cached information.
     */
    public static final TransformInfo IDENTITY_INFO = IDENTITY.getInfo();

    /**
     * Returns the {@link RotateXform} for the given axis-angle, or an {@link IdentityXform} if null
     * rotation.
     */
    public static ITransform rotate(double x, double y, double z, double angle)
    {
        // Only an angle of exactly 0 yields the shared identity; the axis is then ignored.
        if (angle == 0)
            return IDENTITY;
        else
            return new RotateXform(x, y, z, angle);
    }

    /**
     * Returns the {@link RotateXform} for the given axis-angle, or an {@link IdentityXform} if null
     * rotation.
     */
    public static ITransform rotate(AxisAngle4d rotation)
    {
        if (rotation.angle == 0)
            return IDENTITY;
        else
            return new RotateXform(rotation);
    }

    /**
     * Returns the {@link RotateXform} for the given quaternion, or an {@link IdentityXform} if
     * null rotation.
     */
    public static ITransform rotate(Quat4d rotation)
    {
        // Only w exactly 1 short-circuits to identity; any other quaternion becomes a RotateXform.
        if (rotation.w == 1)
            return IDENTITY;
        else
            return new RotateXform(rotation);
    }

    /**
     * Returns a new scale transformation. Returns {@link #IDENTITY} iff unit scale factors.
     */
    public static ITransform scale(double sx, double sy, double sz)
    {
        // Exactly unit factors give the shared identity, matching ScaleXform.isIdentity.
        if (sx == 1 && sy == 1 && sz == 1)
            return IDENTITY;
        else
            return new ScaleXform(sx, sy, sz);
    }

    /**
     * Returns a {@link TranslateXform} unless the parameters result in an pure identity transform,
     * in which case {@link #IDENTITY} is returned.
     */
    public static ITransform translate(double x, double y, double z)
    {
        // Only an exactly zero offset gives the shared identity, matching
        // TranslateXform.isIdentity.
        if (x == 0 && y == 0 && z == 0)
            return IDENTITY;
        else
            return new TranslateXform(x, y, z);
    }

    /**
     * Returns a new {@link MirrorXform}.
     */
    public static ITransform mirror(Plane3d plane)
    {
        return new MirrorXform(plane);
    }

    /**
     * Calls the given consumer with all simple transforms in the given composite, which may be the
     * given transform itself (never null) if it is not a composite (a {@link ConcatTransform}).
     */
    public static void iterateLastToFirst(
            ITransform xform, Consumer<ITransform> consumer)
    {
        if (xform instanceof ConcatTransform)
        {
            ConcatTransform cxform = (ConcatTransform) xform;

            // Visits the left operand's leaves before the right operand's, recursing through
            // nested composites.
            iterateLastToFirst(cxform.left, consumer);
            iterateLastToFirst(cxform.right, consumer);
        }
        else
            consumer.accept(xform);
    }

    /**
     * Calls the given consumer with all simple transforms in the given composite, which may be the
     * given transform itself (never null) if it is not a composite (a {@link ConcatTransform}).
     */
    public static void iterateFirstToLast(
            ITransform xform, Consumer<ITransform> consumer)
    {
        if (xform instanceof ConcatTransform)
        {
            ConcatTransform cxform = (ConcatTransform) xform;

            // The reverse of iterateLastToFirst: right operand's leaves first, then the left's.
            iterateFirstToLast(cxform.right, consumer);
            iterateFirstToLast(cxform.left, consumer);
        }
        else
            consumer.accept(xform);
    }

    public static ITransform findTransformLastToFirst(
            ITransform xform, Predicate<ITransform> test)
    {
        // A one-element array lets the lambda store its match.
        final ITransform result[] = new ITransform[1];
        try
        {
            TransformUtil.iterateLastToFirst(xform, txform ->
            {
                if (test.test(txform))
                {
                    result[0] = txform;
                    // Aborts the recursive walk at the first match, so later transforms are never
                    // tested.
                    throw new CancellationException();
                }
            });
        }
        catch (java.util.concurrent.CancellationException e)
        {
            // thrown to stop the iteration once a match is found
        }

        // Null when no transform matches.
        return result[0];
    }

    /**
     * Filter predicate that returns true for non-trivial scaling transformations.
     */
    public static final Predicate<ITransform> SCALING_FILTER = (txform) ->
            !(txform instanceof TranslateXform)
                    && !(txform instanceof RotateXform)
                    && !(txform instanceof MirrorXform)
                    && !(txform.isIdentity());
}
