/*
 * Represents a single located vertex. Its bounding box grows by that one location, and a transform
 * produces a new Point at the mapped location. It reports that location as a VERTEX hit when
 * picked, and it offers one manipulation handle. None of the operations writes to `loc`; a changed
 * position always yields a new Point, and an unchanged one returns this.
 */
package melvotra.geometry.objs;

import java.util.Arrays;
import java.util.Collection;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import melvotra.geometry.AABox;
import melvotra.geometry.ConvexHull;
import melvotra.geometry.Util3D;
import melvotra.geometry.manip.IHandle;
import melvotra.geometry.manip.IManipulatable;
import melvotra.geometry.manip.ManipException;
import melvotra.geometry.objs.node.GeomNodeUtil;
import melvotra.geometry.objs.node.IGeomNode;
import melvotra.geometry.objs.transform.TransformInfo;
import melvotra.geometry.search.ITest;
import melvotra.scene3d.navtools.SnapMode;
import melvotra.scene3d.picking.GeomType;
import melvotra.scene3d.picking.IIsectFilter;
import melvotra.scene3d.picking.ISnapConstraint;
import melvotra.util.CancelledException;
import melvotra.util.Pair;

public class Point extends APrimitive implements IPrimitive, IManipulatable {
    private static final long serialVersionUID = 1L;

    public final Point3d loc;

    public Point(Point3d location) {
        this.loc = location;
    }

    @Override
    public Point optimize(IPointOptimizer pool) {
        // The pool result is compared by reference, not with equals, so a pooled point with equal
        // coordinates still produces a new Point that shares the pooled instance.
        Point3d nloc = pool.getExisting(this.loc);
        return nloc != this.loc ? new Point(nloc) : this;
    }

    @Override
    public int hashCode() {
        // Derived only from `loc`'s value hash, so two Points that are equal under equals (same
        // coordinates) get the same hash.
        return 0xfe3f+this.loc.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        return o == this || (o instanceof Point && ((Point)o).loc.equals(this.loc));
    }

    @Override
    public AABox getBoundingBox(AABox aabb) {
        // Grows the caller's box in place and returns that same box, so calls can be chained
        // across primitives.
        aabb.add(this.loc);
        return aabb;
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
    public IPrimitive transform(TransformInfo ti, int options) {
        // An identity transform returns this, so no copy is made.
        if (ti.isIdentity()) return this;
        return new Point(Util3D.xform(ti.getMatrix(), this.loc));
    }

    @Override
    protected int getPrimType() {
        return 4;
    }

    @Override
    public void pickBox(Object source, IIsectFilter filter, ConvexHull region, IBoxCollector isects) throws CancelledException {
        // Both conditions must hold: the filter must accept VERTEX, and the location must lie
        // inside the region within a tolerance of 1e-6.
        if (filter.acceptGeomType(source, GeomType.VERTEX) && region.contains(this.loc, 1e-6)) {
            isects.addNonFace(source);
        }
    }

    @Override
    public void pickPoints(IIsectCollector isects, IIsectFilter filter, Object source, Point3d rayBegin, Point3d rayEnd, Vector3d rayDirN, ITest<AABox> tester) {
        // No distance to the ray is computed here; the stored location itself is handed to the
        // collector as the hit point whenever VERTEX is accepted.
        if (filter.acceptGeomType(source, GeomType.VERTEX)) {
            isects.addNonFace(source, this.loc, GeomType.VERTEX);
        }
    }

    @Override
    public Collection<? extends IHandle> generateManipHandles() {
        // A Point always yields exactly one handle, which covers the whole point.
        return Arrays.asList(new Handle(this));
    }

    /**
     * Holds the current Point, which `modify` replaces. `getGeom` and `end` report the latest
     * replacement, or the original Point if `modify` was never called.
     */
    private static class Handle implements IHandle {
        private Point geom;

        public Handle(Point geom) {
            this.geom = geom;
        }

        @Override
        public boolean equals(Object obj) {
            // Equality does not look at the wrapped Point, so any two instances of this Handle
            // compare equal.
            return obj == this || obj instanceof Handle;
        }

        @Override
        public IGeomNode getGeom() {
            return GeomNodeUtil.newNode(this.geom);
        }

        @Override
        public Pair<SnapMode, IIsectFilter> getPickFilter() {
            return null;
        }

        @Override
        public ISnapConstraint getConstraint(Point3d handleLoc) {
            return null;
        }

        @Override
        public void begin(Point3d handleLoc, ISnapConstraint constraint) {
        }

        @Override
        public Object modify(Point3d newLoc) throws ManipException {
            // The previous location plays no part; the new Point stores the passed `newLoc`
            // reference directly.
            this.geom = new Point(newLoc);
            return this.geom;
        }

        @Override
        public Object end() {
            return this.geom;
        }
    }
}
