package melvotra.scene3d.navtools;

import java.awt.Cursor;
import java.awt.event.MouseEvent;

import javax.vecmath.Point2d;

import melvotra.scene3d.picking.GeomPicker;

/**
 * Selection function: a click selects the object under the cursor, a drag selects the objects inside the dragged
 * rectangle. What selecting means is left to the {@link ISelectionLogic}.
 */
public class SelectionFunc extends AToolFunction<CursorTool> implements ISelector<CursorTool> {
    private static final int DRAG_TOL_PX = 3;

    private final ISelectionLogic d_logic;
    private final GeomPicker d_picker;
    private Point2d d_begin;

    public SelectionFunc(ISelectionLogic logic, GeomPicker picker) {
        d_logic = logic;
        d_picker = picker;
    }

    @Override
    public Cursor getCursor(CursorTool tool) {
        return Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
    }

    @Override
    public void select(CursorTool tool, MouseEvent e) {
        d_logic.selectSingle(tool, e, tool.getView().windowScreenToViewScreen(e.getPoint()), d_picker);
    }

    @Override
    public void mousePressed(CursorTool tool, MouseEvent e) {
        d_begin = tool.getView().windowScreenToViewScreen(e.getPoint());
    }

    @Override
    public void mouseReleased(CursorTool tool, MouseEvent e) {
        if (d_begin != null && e.getButton() == MouseEvent.BUTTON1 && tool.dragAboveTolerance(DRAG_TOL_PX)) {
            d_logic.selectMultiple(tool, e, d_begin, tool.getView().windowScreenToViewScreen(e.getPoint()), d_picker);
        } else {
            select(tool, e);
        }
        d_begin = null;
    }

    @Override
    public void mouseDragged(CursorTool tool, MouseEvent e) {
    }

    @Override
    public void mouseMoved(CursorTool tool, MouseEvent e) {
    }
}
