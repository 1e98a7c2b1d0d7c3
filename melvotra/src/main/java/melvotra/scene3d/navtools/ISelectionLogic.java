package melvotra.scene3d.navtools;

import java.awt.event.MouseEvent;
import java.util.Collection;

import javax.vecmath.Point2d;

import melvotra.scene3d.picking.GeomPicker;
import melvotra.scene3d.picking.IIsectFilter;
import melvotra.scene3d.picking.IsectInfo;
import melvotra.util.TaskProgress;

/**
 * Selection logic interface.
 *
 * This divorces event logic from selection behaviour.
 *
 */
public interface ISelectionLogic {
    /**
     * Pixel radius for single-click picks; the box variant of find does not use it.
     */
    public static final double PICK_TOL_PX = 10.0;
    
  /**
     * Select a single entity with a click.
     *
     * This should handle whatever is necessary to
     *  determine the list of entities (if necessary)
     * and how to process the result from a click selection mode
     * @param ct tool performing selection.
     * @param evt mouse event
     * @param p location at which to select.
     * @param picker geometry picker.
     */
    void selectSingle(CursorTool ct, MouseEvent evt, Point2d p,
            GeomPicker picker);
    
  /**
     * Select entities using a drag-rectangle.
     *
     * This should handle whatever is necessary to
     *  determine the list of entities (if necessary)
     * and how to process the result from a drag selection mode
     * @param ct tool performing selection.
     * @param evt mouse event
     * @param p1 start point on cursor space
     * @param p2 end point on cursor space
     * @param picker geometry picker.
     */
    void selectMultiple(CursorTool ct, MouseEvent evt, Point2d p1, Point2d p2,
            GeomPicker picker);
    
    /**
   * Select a single entity given a click.
     * 
     * @param ct tool performing the select
     * @param picker picker to use.
   * @param p position at which to select.
     * @param filter filters to apply for selecting entities.
   * @return isect info collection.
   */
    static Collection<IsectInfo> find(CursorTool ct, GeomPicker picker, Point2d p,
        IIsectFilter filter) {
        // Point pick within PICK_TOL_PX of p, with a fresh TaskProgress for each call.
        return picker.pick(new TaskProgress(), GeomPicker.Mode.PICK, p, PICK_TOL_PX, filter);
    }
    
    /**
     * Select multiple entities given a click-drag.
     * 
     * @param ct tool performing the select
     * @param picker picker to use.
     * @param p1 begin point
     * @param p2 end point.
     * @param filter filters to apply for selecting entities.
     * @return collection of picked objects.
     */
    static Collection<Object> find(CursorTool ct, GeomPicker picker,  Point2d p1, Point2d p2,
            IIsectFilter filter) {
        // Box pick between the two corners. It returns the picked objects themselves rather than
        // IsectInfo records.
        return  picker.pickBox(p1, p2, filter);
    }
}
