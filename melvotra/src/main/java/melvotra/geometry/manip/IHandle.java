package melvotra.geometry.manip;

import javax.vecmath.Point3d;

import melvotra.geometry.objs.node.IGeomNode;
import melvotra.scene3d.navtools.SnapMode;
import melvotra.scene3d.picking.IIsectFilter;
import melvotra.scene3d.picking.ISnapConstraint;
import melvotra.util.Pair;

/** A handle that edits geometry by dragging: begin, modify, end */
public interface IHandle {
    /** Geometry that shows the handle */
    public IGeomNode getGeom();
    /** Snapping used while dragging, or null for the default */
    public Pair<SnapMode, IIsectFilter> getPickFilter();
    /** Constraint of the dragged point, or null */
    public ISnapConstraint getConstraint(Point3d handleLoc);
    public void begin(Point3d handleLoc, ISnapConstraint constraint);
    /** Returns the modified geometry */
    public Object modify(Point3d newLoc) throws ManipException;
    /** Returns the final geometry */
    public Object end();
}
