/*
 * Models a sphere's surface as a face, defined only by a center and a radius. Transforming maps
 * the center and one surface point, and uses their distance as the new radius, so the result
 * always stays a sphere. Projection, bounds and pooling work from those two values. Classification
 * accepts every point, and triangulation, boundary and box or ray picking either throw or do
 * nothing.
 */
package melvotra.geometry.objs;

import java.util.List;

import javax.vecmath.Matrix4d;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import melvotra.geometry.AABox;
import melvotra.geometry.ConvexHull;
import melvotra.geometry.Util3D;
import melvotra.geometry.objs.transform.TransformInfo;
import melvotra.geometry.search.ITest;
import melvotra.scene3d.picking.IIsectFilter;
import melvotra.util.CancelledException;
import melvotra.util.Pair;

/**
 * A spherical face.
 */
public class Sphere extends AFace
{
    private static final long serialVersionUID = 1;
    
    public final Point3d center;
    public final double radius;

    public Sphere(Point3d center, double radius)
    {
        this.center = center;
        this.radius = radius;
    }


    @Override
    public Sphere transform(TransformInfo ti, int options)
    {
        if (ti.isIdentity())
            return this;

        // For example, center (0,0,0) with radius 2 under a uniform scale of 3: ref (2,0,0) goes
        // to (6,0,0), so the new radius is 6. Under a non-uniform scale, only the stretch along
        // the x direction sets the radius.
        Matrix4d xform = ti.getMatrix();
        Point3d newCenter = new Point3d(center);
        Point3d ref = new Point3d(center.x + radius, center.y, center.z);
        xform.transform(newCenter);
        xform.transform(ref);
        double newRadius = ref.distance(newCenter);
        // A rotation about the center leaves both values unchanged, so this is returned as is.
        if (newCenter.equals(center) && newRadius == radius)
            return this;

        return new Sphere(newCenter, newRadius);
    }
    
    @Override
    public IFace optimize(IPointOptimizer pool)
    {
        // Swaps in the pool's equal point so centers can be shared. The sphere itself is returned
        // when the pool already holds this exact instance.
        Point3d c = pool.getExisting(center);
        if (c == center)
            return this;
        
        return new Sphere(c, radius);
    }

    @Override
    public Pair<Mesh, Boolean> triangulate(double errorTol, boolean ccw)
    {
        throw new UnsupportedOperationException();
    }
    
    @Override
    public void getBoundary(List<ICurve> boundary)
    {
        // NA
    }

    @Override
    public Point3d project(Point3d p)
    {
        Vector3d dir = Util3D.vector(center, p);
        double len = Util3D.safeNormalize(dir, 1e-09);
        // When p lies at the center there is no direction, so the point at +x on the surface is
        // returned.
        if (len == 0)
            return new Point3d(center.x + radius, center.y, center.z);

        dir.scale(radius);
        return Util3D.add(center, dir);
    }

    @Override
    public PointClassify classify(Point3d p, double tol)
    {
        // Every point is INSIDE, whatever p and tol are.
        return IFace.PointClassify.INSIDE;
    }

    @Override
    public AABox getBoundingBox(AABox aabb)
    {
        // An axis-aligned cube of side 2 * radius around the center.
        aabb.add(new AABox(center.x - radius,
                center.y - radius,
                center.z - radius,
                center.x + radius,
                center.y + radius,
                center.z + radius));
        return aabb;
    }

    @Override
    public IDOF getDOF()
    {
        return IDOF.FREE;
    }

    @Override
    public IDOF getRetainingDOF()
    {
        return IDOF.FREE;
    }

    @Override
    public Sphere flipOrient()
    {
        // The sphere has no orientation state, so flipping returns the same sphere.
        return this;
    }

    @Override
    public void pickBox(Object source, IIsectFilter filter, ConvexHull region, IBoxCollector isects) throws CancelledException
    {
        // NA
    }
    
    @Override
    public void pickPoints(IIsectCollector isects, IIsectFilter filter, Object source, Point3d rayBegin, Point3d rayEnd, Vector3d rayDirN, ITest<AABox> tester)
    {
        // NA
    }
}
