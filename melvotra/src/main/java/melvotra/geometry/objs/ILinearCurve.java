/*
 * Describes a curve defined by an indexed vertex list. Its default manipulation support creates
 * one handle per vertex. During a drag, a handle snapshots all vertices in begin, overwrites its
 * own vertex on each modify, and rebuilds the curve through newCurve. The handle keeps the latest
 * curve, which end returns.
 */
package melvotra.geometry.objs;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.vecmath.Point3d;

import melvotra.geometry.manip.IHandle;
import melvotra.geometry.manip.IManipulatable;
import melvotra.geometry.manip.ManipException;
import melvotra.geometry.objs.node.GeomNodeUtil;
import melvotra.geometry.objs.node.IGeomNode;
import melvotra.geometry.objs.transform.TransformInfo;
import melvotra.scene3d.navtools.SnapMode;
import melvotra.scene3d.picking.IIsectFilter;
import melvotra.scene3d.picking.ISnapConstraint;
import melvotra.util.Pair;

public interface ILinearCurve extends ICurve, IManipulatable {
    // ------------------------------------------------
    // General accessors
    /** Returns the number of verts in this curve */
    public int getNumVerts();
    
    /** Returns vertex at specified index, indexed from 0. */
    public Point3d getVert(int ix);
    
    
    // ------------------------------------------------
    // Geometric operations
    public ILinearCurve transform(TransformInfo ti, int options);
    
    public ILinearCurve optimize(IPointOptimizer pool);
    
    
    // ------------------------------------------------
    // Manipulatable operations (subcomponent editors)
    /** Creates a curve of the same kind with the given verts */
    public ILinearCurve newCurve(Point3d... verts);
    
    /** Returns new version of curve with reversed verts */
    @Override public ILinearCurve reverse();
    
    /**
     * Vertex m gets a handle with index m. A curve with no vertices yields an empty list.
     */
    @Override public default Collection<? extends IHandle> generateManipHandles() {
        List<IHandle> handles = new ArrayList<>(getNumVerts());
        for(int m=0;m<getNumVerts();++m) handles.add(new Handle(this, m));
        return handles;
    }
    class Handle implements IHandle {
        private ILinearCurve d_geom;
        private final int d_ix;
        
        /**
         * t_verts exists only between begin and end. modify requires begin to have run first.
         */
        private Point3d[] t_verts;
        
        public Handle(ILinearCurve geom, int ix) {
            d_geom = geom;
            d_ix = ix;
        }
        
        /**
         * Only the vertex index is compared, not the curve, so handles for the same index on
         * different curves are equal.
         */
        @Override public boolean equals(Object obj) {return obj == this || (obj instanceof Handle && ((Handle)obj).d_ix == d_ix);}
        
        /**
         * The node is built from the vertex of the latest curve, so it follows the drag.
         */
        @Override public IGeomNode getGeom() {return GeomNodeUtil.newNode(new Point(d_geom.getVert(d_ix)));}
        @Override public Pair<SnapMode,IIsectFilter> getPickFilter() {return null;}
        @Override public ISnapConstraint getConstraint(Point3d handleLoc) {return null;}
        
        @Override public void begin(Point3d handleLoc, ISnapConstraint constraint) {
            // The snapshot is taken from the current d_geom. Each modify reuses this array, so
            // earlier moves of this vertex are overwritten rather than accumulated.
            t_verts = new Point3d[d_geom.getNumVerts()];
            for(int m=0;m<t_verts.length;++m) t_verts[m] = d_geom.getVert(m);
        }
        @Override public Object modify(Point3d newLoc) throws ManipException {
            // The new location replaces slot d_ix and the vertex count stays the same. For
            // example, in a 4-vertex curve with d_ix 2, newCurve receives 4 points with the third
            // one moved.
            t_verts[d_ix] = newLoc;
            d_geom = d_geom.newCurve(t_verts);
            return d_geom;
        }
        @Override public Object end() {
            // If modify was never called, the original curve is returned.
            t_verts = null;
            return d_geom;
        }
    }
}
