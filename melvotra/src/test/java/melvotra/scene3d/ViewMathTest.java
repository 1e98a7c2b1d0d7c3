package melvotra.scene3d;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.vecmath.Point2d;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import org.junit.jupiter.api.Test;

import melvotra.geometry.Plane3d;
import melvotra.scene3d.nativebuffered.Camera;
import melvotra.scene3d.nativebuffered.OrthoCamera;
import melvotra.scene3d.nativebuffered.PerspectiveCamera;
import melvotra.scene3d.picking.ConstraintUtil;
import melvotra.scene3d.picking.ISnapConstraint;
import melvotra.scene3d.picking.LineConstraint;
import melvotra.scene3d.picking.PlanarConstraint;
import melvotra.scene3d.picking.PointConstraint;

/** The rules the view's picking and manipulation rest on: camera transforms, zoom and constraint combination. */
public class ViewMathTest {
    private static PlanarConstraint plane(double nx, double ny, double nz, double px, double py, double pz) {
        return new PlanarConstraint(new Plane3d(new Vector3d(nx, ny, nz), new Point3d(px, py, pz)));
    }

    @Test
    public void screenAndWorldAreInverseAndZoomKeepsItsPoint() {
        for (Camera cam : new Camera[] {
                new PerspectiveCamera(new Point3d(0, -10, 2), new Point3d(0, 0, 0), new Vector3d(0, 0, 1), .1, 100, 45),
                new OrthoCamera(new Point3d(0, 0, 10), new Point3d(0, 0, 0), new Vector3d(0, 1, 0), .1, 100, 8) }) {
            cam.setViewport(400, 300);
            Point3d world = new Point3d(1, 2, .5);
            Point3d screen = cam.worldToScreen(world);
            assertTrue(screen.z > 0 && screen.z < 1, "inside the clipping range");
            assertTrue(cam.screenToWorld(screen).epsilonEquals(world, 1e-6));

            // the point zoomed about stays where it is on screen
            Point3d camPt = cam.screenToCamera(screen);
            cam.zoomAboutPoint(2.5, new Point2d(camPt.x, camPt.y));
            Point3d after = cam.worldToScreen(world);
            assertEquals(screen.x, after.x, 1e-6);
            assertEquals(screen.y, after.y, 1e-6);
        }
        Point3d center = new OrthoCamera(new Point3d(0, 0, 10), new Point3d(0, 0, 0), new Vector3d(0, 1, 0), .1, 100, 8)
            .worldToScreen(new Point3d());
        assertEquals(.5, center.x, 1e-9, "a 1x1 viewport until the panel sets its size");
    }

    @Test
    public void constraintsConflictOnlyWhereTheyLeaveAPoint() {
        ISnapConstraint xy = plane(0, 0, 1, 0, 0, 0);
        assertTrue(ConstraintUtil.conflict(xy, new LineConstraint(new Point3d(1, 1, 1), new Vector3d(0, 0, 3))));
        assertFalse(ConstraintUtil.conflict(xy, new LineConstraint(new Point3d(1, 1, 1), new Vector3d(1, 0, 0))));
        assertFalse(ConstraintUtil.conflict(xy, plane(0, 0, 1, 0, 0, 5)), "parallel planes are compatible");
        assertFalse(ConstraintUtil.conflict(null, xy));
        assertTrue(ConstraintUtil.conflict(new LineConstraint(new Point3d(), new Vector3d(1, 0, 0)),
            new LineConstraint(new Point3d(), new Vector3d(0, 1, 0))));
    }

    @Test
    public void constraintsIntersect() throws Exception {
        ISnapConstraint line = ConstraintUtil.intersect(plane(0, 0, 1, 0, 0, 2), plane(1, 0, 0, 3, 0, 0));
        assertTrue(line instanceof LineConstraint);
        assertTrue(line.snapPoint(new Point3d(7, 4, -1)).epsilonEquals(new Point3d(3, 4, 2), 1e-9));

        ISnapConstraint pt = ConstraintUtil.intersect(plane(0, 0, 1, 0, 0, 2),
            new LineConstraint(new Point3d(1, 1, 0), new Vector3d(0, 0, 1)));
        assertTrue(pt instanceof PointConstraint);
        assertTrue(((PointConstraint) pt).p.epsilonEquals(new Point3d(1, 1, 2), 1e-9));

        assertThrows(ConstraintUtil.NoIntersectionException.class,
            () -> ConstraintUtil.intersect(plane(0, 0, 1, 0, 0, 0), plane(0, 0, 1, 0, 0, 1)));
        assertThrows(ConstraintUtil.NoIntersectionException.class,
            () -> ConstraintUtil.intersect(plane(0, 0, 1, 0, 0, 0), new LineConstraint(new Point3d(0, 0, 1), new Vector3d(1, 0, 0))));
    }
}
