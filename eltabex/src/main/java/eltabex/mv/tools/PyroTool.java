package eltabex.mv.tools;

import java.awt.Component;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

import eltabex.mv.tools.constraint.IConstraintGen;
import eltabex.mv.tools.popupmenu.IPopupMenuBuilder;

import melvotra.gui.MenuBuilder;
import melvotra.scene3d.nativebuffered.View;
import melvotra.scene3d.navtools.CursorTool;
import melvotra.scene3d.navtools.IToolController;
import melvotra.scene3d.picking.GeomPicker;
import melvotra.scene3d.picking.ISnapConstraint;

/**
 * The cursor tool of the model view: picks are held to the constraint the user chose from the popup menu, and a right
 * click that is not a drag opens the popup menu.
 */
public class PyroTool extends CursorTool implements IPyroTool {
    private IConstraintGen d_constraintGen;
    private IPopupMenuBuilder d_popupBuilder;

    public PyroTool(View _view, Component _comp, IToolController _controller, GeomPicker _picker) {
        super(_view, _comp, _controller, _picker);
    }

    @Override
    public IConstraintGen getConstraintGen() {
        return d_constraintGen;
    }

    @Override
    public void setConstraintGen(IConstraintGen _gen) {
        d_constraintGen = _gen;
    }

    public void setPopupMenuBuilder(IPopupMenuBuilder _builder) {
        d_popupBuilder = _builder;
    }

    @Override
    protected ISnapConstraint getToolConstraint() {
        return d_constraintGen == null ? null : d_constraintGen.getConstraint(this);
    }

    /** The popup menu for the tool's current state, or null if it would be empty. */
    public JPopupMenu buildPopupMenu() {
        if (d_popupBuilder == null) {
            return null;
        }
        MenuBuilder mb = new MenuBuilder();
        d_popupBuilder.buildMenu(this, mb);
        return mb.buildPopupMenu();
    }

    @Override
    protected void afterMouseReleased(MouseEvent _e) {
        if (_e.getButton() == MouseEvent.BUTTON3 && !dragAboveTolerance(2)) {
            JPopupMenu menu = buildPopupMenu();
            if (menu != null) {
                menu.show(getAttachedComponent(), _e.getX(), _e.getY());
            }
        }
    }
}
