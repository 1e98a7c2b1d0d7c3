/*
 * Joins an ordered array of sub-curves into one curve and fans most operations out to each part.
 * Bounding boxes accumulate into a single box, and segment meshes are merged. Picking passes
 * through to each part, and projection keeps the nearest result. Reverse, transform and optimize
 * build new sub-curve arrays. Manipulation wraps each manipulatable part's handles in a Handle
 * that remembers the part's index. While a drag is active, that Handle substitutes the changed
 * part into a working copy of the array. `begin` must run before `modify` or `end`, because it
 * creates that copy.
 */
package melvotra.geometry.objs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import melvotra.geometry.AABox;
import melvotra.geometry.ConvexHull;
import melvotra.geometry.manip.IHandle;
import melvotra.geometry.manip.IManipulatable;
import melvotra.geometry.manip.ManipException;
import melvotra.geometry.objs.node.IGeomNode;
import melvotra.geometry.objs.transform.TransformInfo;
import melvotra.geometry.search.ITest;
import melvotra.scene3d.navtools.SnapMode;
import melvotra.scene3d.picking.GeomType;
import melvotra.scene3d.picking.IIsectFilter;
import melvotra.scene3d.picking.ISnapConstraint;
import melvotra.util.CancelledException;
import melvotra.util.Pair;

public class PolyCurve extends ACurve implements ICurve, IManipulatable {
    private static final long serialVersionUID = 1L;

    /**
     * The constructor stores the varargs array reference as given.
     */
    public final ICurve[] curves;

    public PolyCurve(ICurve ...curves) {
        this.curves = curves;
    }

    @Override
    public AABox getBoundingBox(AABox aabb) {
        for (ICurve curve : this.curves) {
            curve.getBoundingBox(aabb);
        }
        return aabb;
    }

    @Override
    public PolyCurve reverse() {
        // Both the order and each part are reversed. For example, parts [A, B, C] become [C
        // reversed, B reversed, A reversed], since slot m takes index end-m.
        ICurve[] curves = new ICurve[this.curves.length];
        int end = this.curves.length-1;
        for (int m=0; m<this.curves.length; m++) {
            curves[m] = this.curves[end-m].reverse();
        }
        return new PolyCurve(curves);
    }

    @Override
    public ICurve optimize(IPointOptimizer pool) {
        // Tracks whether any part came back as a different object; if none did, this is returned
        // and no array is kept.
        boolean modified = false;
        ICurve[] newCurves = new ICurve[this.curves.length];
        for (int m=0; m<this.curves.length; m++) {
            ICurve subCurve = this.curves[m];
            ICurve newSubCurve = subCurve.optimize(pool);
            modified |= subCurve != newSubCurve;
            newCurves[m] = newSubCurve;
        }
        return modified ? new PolyCurve(newCurves) : this;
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
    public PolyCurve transform(TransformInfo ti, int options) {
        // An identity transform returns this, skipping the per-part transforms.
        if (ti.isIdentity()) return this;
        ICurve[] newCurves = new ICurve[this.curves.length];
        for (int m=0; m<this.curves.length; m++) {
            newCurves[m] = this.curves[m].transform(ti, options);
        }
        return new PolyCurve(newCurves);
    }

    @Override
    public Mesh getSegments(double errorTol) {
        // Every part is segmented with the same tolerance before the meshes are merged into one.
        Mesh[] meshes = new Mesh[this.curves.length];
        for (int m=0; m<this.curves.length; m++) {
            meshes[m] = this.curves[m].getSegments(errorTol);
        }
        return Mesh.merge(meshes);
    }

    @Override
    public void pickBox(Object source, IIsectFilter filter, ConvexHull region, IBoxCollector isects) throws CancelledException {
        for (ICurve geom : this.curves) {
            geom.pickBox(source, filter, region, isects);
        }
    }

    @Override
    public void pickPoints(IIsectCollector isects, IIsectFilter filter, Object source, Point3d rayBegin, Point3d rayEnd, Vector3d rayDirN, ITest<AABox> tester) {
        for (ICurve geom : this.curves) {
            // Polls the collector's progress once before each part.
            isects.getProgress().check();
            geom.pickPoints(isects, filter, source, rayBegin, rayEnd, rayDirN, tester);
        }
    }

    @Override
    public Point3d project(Point3d p, double tol) {
        // With no parts, the loop never runs and null is returned. Because the comparison is
        // strict, a tie keeps the earlier part. For example, if parts 0 and 1 both give distance²
        // = 4, part 0's point wins.
        Point3d nearestp = null;
        double nearestDistSq = Double.MAX_VALUE;
        for (ICurve curve : this.curves) {
            Point3d nearp = curve.project(p, tol);
            double distsq = p.distanceSquared(nearp);
            if (distsq < nearestDistSq) {
                nearestDistSq = distsq;
                nearestp = nearp;
            }
        }
        return nearestp;
    }

    @Override
    public Collection<? extends IHandle> generateManipHandles() {
        ArrayList<IHandle> handles = new ArrayList<>();
        // Only parts that are IManipulatable contribute. The index m is stored so each wrapped
        // handle knows which slot to replace.
        for (int m=0; m<this.curves.length; m++) {
            ICurve curve = this.curves[m];
            if (curve instanceof IManipulatable) {
                for (IHandle handle : ((IManipulatable)curve).generateManipHandles()) {
                    handles.add(new Handle(this, m, handle));
                }
            }
        }
        return handles;
    }

    /**
     * Adapts a sub-curve handle to the whole curve. `d_geom` is the current composite, `d_curveIx`
     * is the slot being edited, and `d_curveHandle` is the delegate. `t_curves` is the working
     * array, which is valid only between `begin` and `end`.
     */
    private static class Handle implements IHandle {
        private PolyCurve d_geom;
        private final int d_curveIx;
        private final IHandle d_curveHandle;
        private ICurve[] t_curves;

        public Handle(PolyCurve geom, int curveIx, IHandle curveHandle) {
            this.d_geom = geom;
            this.d_curveIx = curveIx;
            this.d_curveHandle = curveHandle;
        }

        @Override
        public boolean equals(Object obj) {
            // Two handles are equal when they target the same slot and their delegate handles are
            // equal.
            return obj == this
                    || (obj instanceof Handle && ((Handle)obj).d_curveIx == this.d_curveIx &&
                            ((Handle)obj).d_curveHandle.equals(this.d_curveHandle));
        }

        @Override
        public IGeomNode getGeom() {
            // Shows only the edited part's geometry, not the whole composite.
            return this.d_curveHandle.getGeom();
        }

        @Override
        public Pair<SnapMode, IIsectFilter> getPickFilter() {
            return this.d_curveHandle.getPickFilter();
        }

        @Override
        public ISnapConstraint getConstraint(Point3d handleLoc) {
            return this.d_curveHandle.getConstraint(handleLoc);
        }

        @Override
        public void begin(Point3d handleLoc, ISnapConstraint constraint) {
            // Works on a copy so that substituting a part never writes into the `curves` array of
            // the PolyCurve the drag started from.
            this.t_curves = Arrays.copyOf(this.d_geom.curves, this.d_geom.curves.length);
            this.d_curveHandle.begin(handleLoc, constraint);
        }

        @Override
        public Object modify(Point3d newLoc) throws ManipException {
            // The delegate's result is turned into a new composite only if it is an ICurve;
            // otherwise the current composite is returned unchanged.
            Object curveMod = this.d_curveHandle.modify(newLoc);
            this.d_geom = replace(curveMod);
            return this.d_geom;
        }

        @Override
        public Object end() {
            // Takes the delegate's final result and then clears the working array, so another
            // `begin` is required before further `modify` calls.
            this.d_geom = replace(this.d_curveHandle.end());
            this.t_curves = null;
            return this.d_geom;
        }

        private PolyCurve replace(Object modified) {
            PolyCurve result = this.d_geom;
            // A result that is not an ICurve leaves `d_geom` as it was.
            if (modified instanceof ICurve) {
                this.t_curves[this.d_curveIx] = (ICurve)modified;
                result = new PolyCurve(this.t_curves);
            }
            return result;
        }
    }
}
