/*
 * Gives tool functions neutral defaults so that subclasses override only what they need.
 * Activation, deactivation, cancel and the key and mouse-enter/exit hooks do nothing, and there is
 * no status message, snap constraint or default constraint. Snapping is off, drag guides are
 * hidden, and drawing, zoom about point, Alt menu access and animate are all enabled by returning
 * true. The cursor and the press, drag, move and release handlers are left to subclasses.
 */
package melvotra.scene3d.navtools;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import melvotra.animate.IAnimSession;
import melvotra.scene3d.picking.IIsectFilter;
import melvotra.scene3d.picking.ISnapConstraint;
import melvotra.util.Pair;

/**
 * Helper class for CursorTool functions.
 */
public abstract class AToolFunction<T extends CursorTool> implements IToolFunction<T> {
    @Override
    public void activate(T tool) {}
    
    @Override
    public void deactivate(T tool) {}
    
    @Override
    public void cancel(T tool) {}
    
    @Override
    public String getStatusMessage(T tool) { return null; }
    
    @Override
    public boolean showDragGuides(T tool) {
        return false;
    }
    
    @Override
    public boolean isDrawable(T tool) {
        return true;
    }
    
    @Override
    public boolean enableZoomAboutPoint(T tool) {
        return true;
    }
    
    @Override
    public boolean isAltMenuAccessEnabled() { return true; }

    @Override
    public Pair<SnapMode, IIsectFilter> getSnapInfo(T tool) {
        // Reports snap mode NONE with a null filter.
        return new Pair<>(SnapMode.NONE, null);
    }

    /* Return null by default */
    @Override
    public ISnapConstraint getSnapConstraint(T tool) {
        return null;
    }
    
    @Override
    public ISnapConstraint getDefaultConstraint(T tool) {
        return null;
    }

    @Override
    public boolean animate(T tool, IAnimSession session) { return true; }
    
    @Override
    public void keyPressed(T tool, KeyEvent e) {}

    @Override
    public void keyReleased(T tool, KeyEvent e) {}
    
    @Override
    public void mouseEntered(T tool, MouseEvent e) {}
    
    @Override
    public void mouseExited(T tool, MouseEvent e) {}
}
