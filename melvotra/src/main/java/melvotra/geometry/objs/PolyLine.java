/*
 * Models an open chain of straight segments through an ordered vertex array; a chain with n
 * vertices has n-1 segments. Segmenting, box picking, ray picking and projection all walk
 * consecutive vertex pairs m and m+1. Optimizing swaps in pooled vertex instances, and
 * transforming maps every vertex into a new PolyLine.
 */
package melvotra.geometry.objs;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import melvotra.geometry.AABox;
import melvotra.geometry.ConvexHull;
import melvotra.geometry.Inter3D;
import melvotra.geometry.Util3D;
import melvotra.geometry.manip.IManipulatable;
import melvotra.geometry.objs.transform.TransformInfo;
import melvotra.geometry.search.ITest;
import melvotra.scene3d.picking.GeomType;
import melvotra.scene3d.picking.IIsectFilter;
import melvotra.util.CancelledException;

public class PolyLine extends ACurve implements ILinearCurve, IManipulatable {
    private static final long serialVersionUID = 1L;

    /**
     * The constructor keeps the passed array reference, and `getVert` returns its elements
     * directly.
     */
    public final Point3d[] verts;

    public PolyLine(Point3d... verts) {
        this.verts = verts;
        // Checked only when assertions are enabled. With fewer than two vertices there are no
        // segments, so `project` returns null and `getSegments` builds an empty index array.
        assert verts.length > 1;
    }

    @Override
    public AABox getBoundingBox(AABox aabb) {
        aabb.add(this.verts);
        return aabb;
    }

    @Override
    public PolyLine reverse() {
        return new PolyLine(GeomUtil.reverse(this.verts, Point3d.class));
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
    public int getNumVerts() {
        return this.verts.length;
    }

    @Override
    public Point3d getVert(int ix) {
        return this.verts[ix];
    }

    @Override
    public ILinearCurve optimize(IPointOptimizer pool) {
        // A NullOptimizer returns this right away, without visiting any vertex.
        if (pool instanceof NullOptimizer) return this;
        boolean modified = false;
        Point3d[] newVerts = new Point3d[this.verts.length];
        for (int m=0; m<this.verts.length; m++) {
            Point3d ov = this.verts[m];
            // Replacement is detected by reference, so a single swapped vertex is enough to
            // produce a new PolyLine.
            Point3d nv = pool.getExisting(ov);
            modified |= nv != ov;
            newVerts[m] = nv;
        }
        return modified ? new PolyLine(newVerts) : this;
    }

    @Override
    public ILinearCurve transform(TransformInfo ti, int options) {
        if (ti.isIdentity()) return this;
        return new PolyLine(GeomUtil.xformVerts(this.verts, ti.getMatrix()));
    }

    @Override
    public Mesh getSegments(double errorTol) {
        // Each segment contributes its two vertex indices. For example, 3 vertices give length
        // (3-1)*2 = 4 and indices [0, 1, 1, 2].
        int[] indices = new int[(this.verts.length-1)*2];
        int indexix = 0;
        int m = 0;
        while (m < this.verts.length-1) {
            indices[indexix++] = m++;
            indices[indexix++] = m;
        }
        return new Mesh(this.verts, indices, (byte) 1);
    }

    @Override
    public void pickBox(Object source, IIsectFilter filter, ConvexHull region, IBoxCollector isects) throws CancelledException {
        // When EDGE is accepted, vertices are not tested on their own. The source is added once
        // per segment that meets the region, so one polyline can be added several times.
        if (filter.acceptGeomType(source, GeomType.EDGE)) {
            for (int m = 0; m < this.verts.length - 1; m++) {
                Point3d p1 = this.verts[m];
                Point3d p2 = this.verts[m + 1];
                if (region.intersectsLineSeg(p1, p2, 1e-6)) {
                    isects.addNonFace(source);
                }
            }
        } else if (filter.acceptGeomType(source, GeomType.EDGE_VERTEX)) {
            for (Point3d p : this.verts) {
                if (region.contains(p, 1e-6)) {
                    isects.addNonFace(source);
                }
            }
        }
    }

    @Override
    public void pickPoints(IIsectCollector isects, IIsectFilter filter, Object source, Point3d rayBegin, Point3d rayEnd, Vector3d rayDirN, ITest<AABox> tester) {
        // Every vertex is reported when EDGE_VERTEX is accepted, whatever the ray; edge hits below
        // can be reported for the same source as well.
        if (filter.acceptGeomType(source, GeomType.EDGE_VERTEX)) {
            for (Point3d p : this.verts) {
                isects.addNonFace(source, p, GeomType.EDGE_VERTEX);
            }
        }
        if (filter.acceptGeomType(source, GeomType.EDGE)) {
            for (int m=0; m<this.verts.length-1; m++) {
                Point3d p1 = this.verts[m];
                Point3d p2 = this.verts[m+1];
                // `isect[1]` is used as the position along p1–p2 when the hit point is built by
                // `linesegPoint`.
                double[] isect = Inter3D.getNearestTLinesegLineSeg(rayBegin, rayEnd, p1, p2, 1e-6);
                if (isect != null) {
                    // a hit at a segment's end is reported by the next segment, except for the last one
                    if (isect[1] != 1.0 || m >= this.verts.length-2) {
                        isects.addNonFace(source, Util3D.linesegPoint(p1, p2, isect[1]), GeomType.EDGE);
                    }
                }
            }
        }
    }

    @Override
    public Point3d project(Point3d p, double tol) {
        // Tests every segment and keeps the closest point found; a tie keeps the earlier segment
        // because the comparison is strict.
        Point3d nearestp = null;
        double nearestDistSq = Double.MAX_VALUE;
        for (int m=0; m<this.verts.length-1; m++) {
            Point3d p1 = this.verts[m];
            Point3d p2 = this.verts[m+1];
            Point3d nearp = Inter3D.nearestPointOnLineSeg(p1, p2, p);
            double distsq = p.distanceSquared(nearp);
            if (distsq < nearestDistSq) {
                nearestDistSq = distsq;
                nearestp = nearp;
            }
        }
        return nearestp;
    }

    @Override
    public ILinearCurve newCurve(Point3d... points) {
        // Builds a PolyLine from the given points, so the same two-vertex assertion applies.
        return new PolyLine(points);
    }
}
