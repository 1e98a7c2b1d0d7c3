/*
 * Pans the view by keeping the world point under the cursor fixed. On press it records where the
 * pick ray meets the camera's reference plane. On each drag it translates the camera by the offset
 * from the new hit point back to that anchor, then repaints. Release and move do nothing, and
 * drawing is off.
 */
package melvotra.scene3d.navtools;

import java.awt.Cursor;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import melvotra.geometry.Inter3D;
import melvotra.geometry.Plane3d;
import melvotra.gui.guiUtil;
import melvotra.scene3d.nativebuffered.Camera;

/**
 * Implements a basic view dragging/panning function.
 */
public class DragFunc extends AToolFunction<CursorTool> {
    public static final Cursor CURSOR = guiUtil.createTeciCursor("Drag", "DRAG.gif", 15, 15);
    public static final Icon ICON = guiUtil.loadTeciIcon("drag16.gif");
    
    private Point3d d_iniPickPos;
    
    @Override
    public Cursor getCursor(CursorTool tool) {
        return CURSOR;
    }
    
    @Override
    public boolean isDrawable(CursorTool tool) {
        return false;
    }
    
    private Point3d getPickPos(CursorTool tool) {
        Camera c = tool.getView().getCamera();
        Plane3d refPlane = c.getRefPlane();
        CursorTool.Ray pickRay = tool.getPickRay();
        // The intersection may be null, and mouseDragged skips the step when either point is null.
        return Inter3D.linePlaneIntersection(pickRay.begin, pickRay.dir, refPlane, 1e-9);
    }
    
    @Override
    public void mousePressed(CursorTool tool, MouseEvent e) {
        // The anchor is set only on press and stays fixed for the whole drag, while the camera
        // moves to bring it back under the cursor.
        d_iniPickPos = getPickPos(tool);
    }
    
    @Override
    public void mouseDragged(CursorTool tool, MouseEvent e) { 
        Point3d newPickPos = getPickPos(tool);
        if (d_iniPickPos != null && newPickPos != null) {
            Vector3d moveDir = new Vector3d();
            // moveDir is the anchor minus the current hit, so an anchor at (0,0,0) and a hit at
            // (2,0,0) give (-2,0,0).
            moveDir.sub(d_iniPickPos, newPickPos);
            Camera c = tool.getView().getCamera();
            c.translateWorld(moveDir, true);
            tool.repaintSurface();
        }
    }
    
    @Override
    public void mouseReleased(CursorTool tool, MouseEvent e) { }
    @Override
    public void mouseMoved(CursorTool tool, MouseEvent e) { }
}
