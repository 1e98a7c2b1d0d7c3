/*
 * Wraps one transform and lazily caches values derived from it, namely its matrix, determinant,
 * identity and invertibility flags, negative-scale flag and per-DOF acceptance. A null field means
 * "not yet computed", and each getter fills its field on first call under the object's lock.
 * Constructors can prefill the matrix or the negative-scale flag when the caller already knows
 * them.
 */
package melvotra.geometry.objs.transform;

import java.util.Map;

import javax.vecmath.Matrix4d;

import melvotra.geometry.AABox;
import melvotra.geometry.objs.GeomUtil;
import melvotra.geometry.objs.IDOF;
import melvotra.geometry.objs.IGeom;
import melvotra.util.ListMap;

/**
 * Stores an {@link ITransform} and caches information about it whose retrieval might be expensive.
 */
public class TransformInfo
{
    /**
     * The transform.
     */
    public final ITransform xform;

    /**
     * The cached matrix.
     */
    private Matrix4d d_matrix;

    /**
     * Each boxed cache stays null until its getter first runs.
     */
    private Double d_determinant;

    private Boolean d_isIdentity;

    private Boolean d_hasNegativeScale;

    private Map<IDOF, Boolean> d_dofCompatibility;

    private Boolean d_isInvertible;

    protected TransformInfo(ITransform xform)
    {
        this(xform, (Matrix4d) null);
    }

    public TransformInfo(Matrix4d matrix)
    {
        // The given matrix is both wrapped as the transform and stored as the cached matrix, so
        // getMatrix returns it without converting.
        this(new MatrixXform(matrix), matrix);
    }

    protected TransformInfo(ITransform xform, Matrix4d matrix)
    {
        this.xform = xform;
        this.d_matrix = matrix;
    }

    protected TransformInfo(ITransform xform, boolean hasNegativeScale)
    {
        this.xform = xform;
        this.d_matrix = null;
        // Lets transforms such as rotations and translations skip the determinant when asking for
        // negative scale.
        this.d_hasNegativeScale = hasNegativeScale;
    }

    public synchronized Matrix4d getMatrix()
    {
        // Asks for an unmodifiable matrix and returns the same instance on every later call, so
        // changes made by a caller would appear in later results.
        if (this.d_matrix == null)
            this.d_matrix = this.xform.toMatrix(false);
        return this.d_matrix;
    }

    public synchronized double getDeterminant()
    {
        if (this.d_determinant == null)
            this.d_determinant = getMatrix().determinant();

        return this.d_determinant;
    }

    public synchronized boolean isIdentity()
    {
        if (this.d_isIdentity == null)
            this.d_isIdentity = this.xform.isIdentity();

        return this.d_isIdentity;
    }

    public synchronized boolean isInvertible()
    {
        if (this.d_isInvertible == null)
            this.d_isInvertible = this.xform.isInvertible();

        return this.d_isInvertible;
    }

    public synchronized boolean isAccepted(IDOF dof)
    {
        // FREE is answered directly without creating the map or asking the DOF.
        if (dof == IDOF.FREE)
            return true;

        if (this.d_dofCompatibility == null)
            this.d_dofCompatibility = new ListMap<IDOF, Boolean>();

        // The DOF is asked at most once per distinct key; later calls read the stored answer.
        return this.d_dofCompatibility.computeIfAbsent(
                dof, (d) -> d.accept(this)).booleanValue();
    }

    public TransformInfo concatenate(ITransform xform)
    {
        final ITransform newXform = this.xform.concatenate(xform);
        // When concatenation returns the same transform object this info and its caches are
        // reused; otherwise a fresh info from the new transform is built with nothing carried
        // over.
        if (newXform == this.xform)
            return this;
        else
            return newXform.getInfo();
    }

    public synchronized boolean hasNegativeScale()
    {
        if (this.d_hasNegativeScale == null)
        {
            final double det = getDeterminant();
            // A NaN determinant counts as no negative scale; a mirror such as scale (-1, 1, 1) has
            // determinant -1 and gives true.
            this.d_hasNegativeScale = Double.isNaN(det) ? false : det < 0;
        }
        return this.d_hasNegativeScale;
    }

    public AABox getBounds(IGeom geom, AABox bounds)
    {
        return GeomUtil.getTransformedBounds(this, geom, bounds);
    }
}
