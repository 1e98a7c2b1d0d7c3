package melvotra.scene3d.navtools;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.vecmath.Matrix4d;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import melvotra.geometry.Util;
import melvotra.scene3d.nativebuffered.Camera;

/**
 * Orbits the camera about its reference point with a drag: left/right about the vertical axis, up/down about the
 * camera's horizontal axis. The distance from the eye to the reference point is kept.
 */
public class OrbitFunc extends AToolFunction<CursorTool> {
    /** The angle turned per pixel dragged, in radians. */
    private static final double s_radPerPx = 0.01;

    private Point d_lastPoint;

    @Override
    public Cursor getCursor(CursorTool tool) {
        return Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
    }

    @Override
    public boolean isDrawable(CursorTool tool) {
        return false;
    }

    @Override
    public void mousePressed(CursorTool tool, MouseEvent e) {
        d_lastPoint = e.getPoint();
    }

    @Override
    public void mouseDragged(CursorTool tool, MouseEvent e) {
        Camera c = tool.getView().getCamera();
        Camera.Position p = c.getPositionInfo();
        Vector3d right = new Vector3d();
        right.cross(c.getViewVector(), p.up);
        Matrix4d rot = Util.rotMat(0, 0, 1, -(e.getX() - d_lastPoint.x) * s_radPerPx);
        rot.mul(Util.rotMat(right.x, right.y, right.z, -(e.getY() - d_lastPoint.y) * s_radPerPx));
        Point3d pos = new Point3d(p.pos);
        pos.sub(p.ref);
        rot.transform(pos);
        pos.add(p.ref);
        rot.transform(p.up);
        c.setPositionInfo(new Camera.Position(pos, p.ref, p.up));
        d_lastPoint = e.getPoint();
        tool.repaintSurface();
    }

    @Override
    public void mouseReleased(CursorTool tool, MouseEvent e) { }
    @Override
    public void mouseMoved(CursorTool tool, MouseEvent e) { }
}
