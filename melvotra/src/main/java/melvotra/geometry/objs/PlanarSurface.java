/*
 * Represents an unbounded oriented plane as a face. Reorienting and transforming it produce new
 * surfaces from a negated or transformed plane, and an identity transform returns this same
 * object. Its bounding box is flat along an axis when the plane normal lies along that axis, and
 * is infinite in every direction otherwise. It has no boundary curves and an empty triangulation.
 * Ray picking reports at most one hit, where the ray segment meets the plane.
 */
package melvotra.geometry.objs;

import java.util.List;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import melvotra.geometry.AABox;
import melvotra.geometry.ConvexHull;
import melvotra.geometry.Inter3D;
import melvotra.geometry.Plane3d;
import melvotra.geometry.objs.transform.TransformInfo;
import melvotra.geometry.search.ITest;
import melvotra.scene3d.picking.GeomType;
import melvotra.scene3d.picking.IIsectFilter;
import melvotra.util.CancelledException;
import melvotra.util.Pair;
import melvotra.util.theUtil;

/**
 * Planar surface, or 'infinite face', oriented in three dimensions
 *
 */
public class PlanarSurface extends AFace {
    private static final long serialVersionUID = 1L;
    public final Plane3d plane;

    public PlanarSurface(Plane3d plane) {
        this.plane = plane;
    }

    @Override
    public PlanarSurface flipOrient() {
        return new PlanarSurface(plane.negate());
    }

    private static final AABox s_infBox = new AABox(
            Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY,
            Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY);

    @Override
    public AABox getBoundingBox(AABox aabb) {
        // A component counts as zero when it is within 1e-09, so a normal that is almost aligned
        // with an axis still gives a flat box.
        final boolean x0 = theUtil.eq0(plane.x, 1e-09);
        final boolean y0 = theUtil.eq0(plane.y, 1e-09);
        if (x0 && y0) {
            // For a plane stored as (0, 0, 1, -5), -plane.z * plane.w is 5, so the box is infinite
            // in x and y and pinned at z = 5.
            aabb.add(new AABox(
                    Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY, -plane.z * plane.w,
                    Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY, -plane.z * plane.w));
            return aabb;
        }
        final boolean z0 = theUtil.eq0(plane.z, 1e-09);
        if (x0 && z0) {
            aabb.add(new AABox(
                    Double.NEGATIVE_INFINITY, -plane.y * plane.w, Double.NEGATIVE_INFINITY,
                    Double.POSITIVE_INFINITY, -plane.y * plane.w, Double.POSITIVE_INFINITY));
            return aabb;
        }
        if (y0 && z0) {
            aabb.add(new AABox(
                    -plane.x * plane.w, Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY,
                    -plane.x * plane.w, Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY));
            return aabb;
        }
        // If the normal is not along a single axis, the whole of space is added, since the plane
        // reaches unbounded coordinates on every axis.
        aabb.add(s_infBox);
        return aabb;
    }

    @Override
    public void getBoundary(List<ICurve> boundary) {
    }

    @Override
    public boolean getBakeTransform() {
        return true;
    }

    @Override
    public IDOF getDOF() {
        return IDOF.FREE;
    }

    @Override
    public IDOF getRetainingDOF() {
        return IDOF.FREE;
    }

    @Override
    public IFace optimize(IPointOptimizer pool) {
        // nothing to do
        return this;
    }

    @Override
    public IFace transform(TransformInfo ti, int options) {
        if (ti.isIdentity()) {
            return this;
        }
        // The plane carries the full orientation, so transforming it is enough to produce the new
        // surface.
        return new PlanarSurface(plane.transformBy(ti.getMatrix()));
    }

    @Override
    public Pair<Mesh, Boolean> triangulate(double errorTol, boolean ccw) {
        // an infinite plane cannot be triangulated
        return new Pair<>(new Mesh(new Point3d[0], new int[0], (byte) 2), ccw);
    }

    @Override
    public void pickBox(Object source, IIsectFilter filter, ConvexHull region,
        IBoxCollector isects) throws CancelledException {
        if (filter.acceptGeomType(source, GeomType.FACE)) {
        }
    }

    @Override
    public void pickPoints(IIsectCollector isects, IIsectFilter filter,
        Object source, Point3d rayBegin, Point3d rayEnd, Vector3d rayDirN,
        ITest<AABox> tester) {
        if (filter.acceptGeomType(source, GeomType.FACE)) {
            // The ray is treated as the finite segment from rayBegin to rayEnd, with tolerance
            // 1e-06; a null result means no hit and nothing is reported.
            Point3d p = Inter3D
                .lineSegPlaneIntersection(rayBegin, rayEnd, plane, 1e-06);
            if (p != null) {
                // A single hit is reported with primitive index 0; the face and its normal are
                // passed as suppliers and are produced only if the collector asks for them.
                isects.addFace(source, p, 0, () -> this, plane::getNormal);
            }
        }
    }

    @Override
    public Point3d project(Point3d p) {
        return plane.projectOntoPlane(p);
    }

    @Override
    public IFace.PointClassify classify(Point3d p, double tol) {
        // The result is INSIDE for every point and tolerance, whether or not the point lies on the
        // plane.
        return IFace.PointClassify.INSIDE;
    }
}
