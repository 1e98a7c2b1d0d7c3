/*
 * Holds an ordered list of child geometries and answers each geometry query by forwarding it to
 * every child in list order and combining the results. Bounding boxes accumulate into one box,
 * DOFs merge through IDOF.group, primitive counts add up, and transform or optimize build a new
 * group. During picking, the caller's collector is wrapped so that each child's face indices are
 * shifted by the primitive counts of the children before it, giving the whole group one index
 * space. Manipulation handles wrap a single child's handles and rebuild the group with that
 * child's slot replaced.
 */
package melvotra.geometry.objs;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Supplier;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import melvotra.geometry.AABox;
import melvotra.geometry.ConvexHull;
import melvotra.geometry.manip.IHandle;
import melvotra.geometry.manip.IManipulatable;
import melvotra.geometry.manip.ManipException;
import melvotra.geometry.objs.node.IGeomNode;
import melvotra.geometry.objs.transform.TransformInfo;
import melvotra.geometry.search.IResult;
import melvotra.geometry.search.ITest;
import melvotra.scene3d.navtools.SnapMode;
import melvotra.scene3d.picking.GeomType;
import melvotra.scene3d.picking.IIsectFilter;
import melvotra.scene3d.picking.ISnapConstraint;
import melvotra.util.CancelledException;
import melvotra.util.Pair;
import melvotra.util.TaskProgress;

/** Group of multiple IGeom objects. */
public class GeomGroup implements IGeom, IManipulatable {
    private static final long serialVersionUID = 1L;
    
    
    
    
    /**
     * List order sets both the primitive index offsets used in picking and the slot index that a
     * Handle edits.
     */
    public final List<IGeom> children;
    
    
    public GeomGroup(Collection<? extends IGeom> children) {
        // The constructor copies the given collection, so later changes to the caller's collection
        // do not affect the group.
        this.children = new ArrayList<>(children);
    }
    
    
    @Override
    public GeomGroup optimize(IPointOptimizer pool) {
        // Changes are detected by reference identity. If every child's optimize returns that same
        // child, the existing group is returned and no new group is allocated.
        boolean modified = false;
        List<IGeom> nchildren = new ArrayList<>(children.size());
        for(int m=0;m<children.size();++m) {
            IGeom child = children.get(m);
            IGeom nchild = child.optimize(pool);
            nchildren.add(nchild);
            modified |= child != nchild;
        }
        return modified ? new GeomGroup(nchildren) : this;
    }
    
    
    @Override
    public AABox getBoundingBox(AABox aabb) {
        // The same box is passed to each child in turn and then returned. With no children it
        // comes back unchanged.
        for(int m=0;m<children.size();++m)
            children.get(m).getBoundingBox(aabb);
        return aabb;
    }
    
    
    @Override
    public IDOF getDOF() {
        // The LinkedHashSet drops equal DOFs and keeps first-seen order. For example, two ALIGNED
        // children give a one-element set, so IDOF.group returns ALIGNED itself. An empty group
        // gives FREE.
        Set<IDOF> dofs = new LinkedHashSet<>();
        for(IGeom child:children)
            dofs.add(child.getDOF());
        return IDOF.group(dofs);
    }
    @Override
    public IDOF getRetainingDOF() {
        Set<IDOF> dofs = new LinkedHashSet<>();
        for(IGeom child:children)
            dofs.add(child.getRetainingDOF());
        return IDOF.group(dofs);
    }
    
    
    @Override
    public IGeom transform(TransformInfo ti, int options) {
        // An identity transform returns this same instance and copies nothing.
        if(ti.isIdentity()) return this;
        
        List<IGeom> newList = new ArrayList<>(children.size());
        for(IGeom child:children)
            newList.add(child.transform(ti, options));
        return new GeomGroup(newList);
        
    }
    
    
    @Override
    public boolean canExplode() {return !children.isEmpty();}
    @Override
    public int getNumPrims(int types) {
        int count = 0;
        for(int m=0;m<children.size();++m)
            count += children.get(m).getNumPrims(types);
        return count;
    }
    @Override
    public Collection<IGeom> explode(Collection<IGeom> prims) {
        // Only one level is exploded: the child geometries themselves are added, not their
        // primitives.
        prims.addAll(children);
        return prims;
    }
    @Override
    public boolean isAxisAlignedBlock(TransformInfo parentXform) {return false;}
    @Override
    public boolean isShell() {
        // An empty group counts as a shell. Otherwise one shell child is enough to make the group
        // a shell.
        if(children.isEmpty()) return true;
        for(int m=0;m<children.size();++m)
            if(children.get(m).isShell()) return true;
        return false;
    }
    
    
    @Override
    public void pickBox(final Object source, final IIsectFilter filter, final ConvexHull region, final IBoxCollector isects) throws CancelledException {
        // poffset is the running total of primitives in the children already visited. For example,
        // with children holding 3 and 5 primitives, the second child's primIx 0 is reported as 3.
        int poffset = 0;
        for(IGeom geom:children) {
            final int primOffset = poffset;
            
            // Shifts child primitive indices by the prims of the preceding children
            IBoxCollector childIsects = new IBoxCollector() {@Override public void addNonFace(Object obj) throws CancelledException {
                    isects.addNonFace(obj);
                }
                @Override public void addFace(Object obj, int primIx,  Supplier<Pair<Point3d,Vector3d>> getPointAndNormal) throws CancelledException {
                    isects.addFace(obj, primOffset+primIx, getPointAndNormal);
                }};
            
            
            // Non-face hits pass through unchanged. Only face indices are shifted.
            geom.pickBox(source, filter, region, childIsects);
            // The offset uses the same mask, 7, as pickPoints, so both pick paths produce
            // identical index numbering.
            poffset += geom.getNumPrims(7);
        }
    }
    
    @Override
    public void pickPoints(
        final IIsectCollector isects,
        final IIsectFilter filter,
        final Object source,
        final Point3d rayBegin,
        final Point3d rayEnd,
        final Vector3d rayDirN,
        ITest<AABox> tester)
    {
        int poffset = 0;
        AABox testBox = new AABox();
        for(IGeom geom:children) {
            // Progress is checked once per child, before that child is tested.
            isects.getProgress().check();
            
            final int primOffset = poffset;
            
            // Shifts child primitive indices by the prims of the preceding children
            IIsectCollector childIsects = new IIsectCollector() {
                @Override public void addNonFace(Object obj, Point3d p, GeomType type) {
                    isects.addNonFace(obj, p, type);
                }
                @Override public void addFace(Object obj, Point3d p, int primIx, Supplier<IFace> getPrim, Supplier<Vector3d> getNormal) {
                    isects.addFace(obj, p, primOffset+primIx, getPrim, getNormal);
                }
                @Override public void addInfinite(Object obj, Point3d p, GeomType type, IPrimitive prim) {
                    isects.addInfinite(obj, p, type, prim);
                }
                @Override public TaskProgress getProgress() {
                    return isects.getProgress();
                }};
            
            // The shared box must be reset before each child, because getBoundingBox adds to the
            // box it is given.
            testBox.reset();
            geom.getBoundingBox(testBox);
            if(tester.test(testBox).positive)
                geom.pickPoints(childIsects, filter, source, rayBegin, rayEnd, rayDirN, tester);
            
            // The offset advances even for children whose box test failed and which were skipped,
            // so indices of later children stay consistent.
            poffset += geom.getNumPrims(7);
        }
    }
    
    
    @Override
    public void find(ITest<AABox> tester, IResult<? super IPrimitive> result) {
        AABox testBox = new AABox();
        for(IGeom geom:children) {
            testBox.reset();
            geom.getBoundingBox(testBox);
            // Children whose bounding box fails the test are skipped entirely. getAll below does
            // no such pruning.
            if(tester.test(testBox).positive) geom.find(tester, result);
        }
    }
    
    @Override
    public void getAll(IResult<? super IPrimitive> result) {
        for(IGeom geom:children) geom.getAll(result);
    }
    
    
    @Override
    public Collection<? extends IHandle> generateManipHandles() {
        if(children.size()>1) return Collections.emptyList();  //handles are only exposed for a single child
        ArrayList<IHandle> handles = new ArrayList<>();
        // This runs with zero or one child. The index m is recorded so that an edit replaces the
        // correct slot.
        for(int m=0;m<children.size();++m) {
            IGeom child = children.get(m);
            // Children that are not IManipulatable contribute no handles.
            if(child instanceof IManipulatable)
                for(IHandle handle:((IManipulatable)child).generateManipHandles())
                    handles.add(new Handle(this, m, handle));
        }
        return handles;
    }
    
    
    
    
    /**
     * Wraps a child's handle. Geometry, pick filter and constraint come straight from the inner
     * handle, while begin, modify and end rebuild the enclosing group around each change. begin
     * must run before modify or end, because t_children is only allocated there and is cleared in
     * end.
     */
    private static class Handle implements IHandle {
        private GeomGroup d_geom;
        private final int d_ix;
        private final IHandle d_handle;
        
        private List<IGeom> t_children;
        
        public Handle(GeomGroup geom, int childIx, IHandle handle) {
            d_geom = geom;
            d_ix = childIx;
            d_handle = handle;
        }
        
        @Override public boolean equals(Object obj) {
            // Equality compares the child slot and the inner handle, not the enclosing group.
            return obj == this || (obj instanceof Handle && ((Handle)obj).d_ix==d_ix && ((Handle)obj).d_handle.equals(d_handle));
        }
        
        @Override public IGeomNode getGeom() {return d_handle.getGeom();}
        @Override public Pair<SnapMode,IIsectFilter> getPickFilter() {return d_handle.getPickFilter();}
        @Override public ISnapConstraint getConstraint(Point3d handleLoc) {return d_handle.getConstraint(handleLoc);}
        
        @Override public void begin(Point3d handleLoc, ISnapConstraint constraint) {
            // A copy of the current children is taken at drag start. Each rebuild overwrites slot
            // d_ix in this copy, and the GeomGroup constructor copies it again.
            t_children = new ArrayList<IGeom>(d_geom.children);
            d_handle.begin(handleLoc, constraint);
        }
        @Override public Object modify(Point3d newLoc) throws ManipException {
            Object mod = d_handle.modify(newLoc);
            // d_geom always holds the latest rebuilt group. A later result that is not geometry
            // therefore keeps returning the most recent group.
            d_geom = modify(mod);
            return d_geom;
        }
        @Override public Object end() {
            d_geom = modify(d_handle.end());
            t_children = null;
            return d_geom;
        }
        private GeomGroup modify(Object mod) {
            // If the inner handle yields something other than an IGeom, the previous group is
            // returned unchanged.
            if(mod instanceof IGeom) {
                t_children.set(d_ix, (IGeom) mod);
                return new GeomGroup(t_children);
            } else {
                return d_geom;
            }
        }
    }
}
