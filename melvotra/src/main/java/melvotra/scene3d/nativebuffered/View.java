/*
 * Pairs a render surface with a camera supplier, forwarding coordinate conversions, zooming and
 * transform queries to the camera. Methods that compute through the camera call updateLayout on
 * the surface first, so the camera sees the current surface size. The camera is fetched from the
 * supplier on every use, so a View built from a Scene follows whichever camera the scene holds at
 * that moment. On top of this it flips between window and view screen coordinates, and measures
 * screen lengths in world units. It also builds world-space frustum volumes from screen
 * rectangles, for use as AABox tests.
 */
package melvotra.scene3d.nativebuffered;

import java.awt.Point;
import java.util.function.Supplier;

import javax.vecmath.Matrix4d;
import javax.vecmath.Point2d;
import javax.vecmath.Point3d;
import javax.vecmath.Point4d;

import melvotra.geometry.AABox;
import melvotra.geometry.Box3d;
import melvotra.geometry.ConvexHull;
import melvotra.geometry.Plane3d;
import melvotra.geometry.search.ITest;

/**
 * A view is an active camera definition; while the camera is size independent
 * and simply represents a view transform, this is view-size dependent and
 * is not a IRenderable, but a convenient interface to allow a user to interact with
 * a camera through a specifically sized view.
 *
 */
public class View {

    /**
     * Called on every use; the camera is never cached here.
     */
    private final Supplier<Camera> d_scene;

    private final IRenderSurface d_surface;

    public View(IRenderSurface surface, Scene scene) {
        // The lambda calls scene.getCamera() at each use rather than once, so a later change of
        // the scene's camera is picked up.
        this(surface, () -> scene.getCamera());
    }

    public View(IRenderSurface surface, Supplier<Camera> camera) {
        d_scene = camera;
        d_surface = surface;
    }

    public Camera getCamera() {
        return d_scene.get();
    }

    public IRenderSurface getSurface() {
        return d_surface;
    }

    public void zoomAboutPoint(double factor, Point2d zoomPointScreen) {
        // The screen point is converted at z 0 and only x and y are kept, since the camera zooms
        // about a 2D camera-space point.
        Point3d zoomPointCam3d = this.screenToCamera(new Point3d(zoomPointScreen.x, zoomPointScreen.y, 0.0));
        Point2d zoomPointCam2d = new Point2d(zoomPointCam3d.x, zoomPointCam3d.y);
        updateLayout();
        getCamera().zoomAboutPoint(factor, zoomPointCam2d);
    }

    public void zoom(double factor, Point2d zoomCenterScreen) {
        Point3d zoomCenterCam3d = this.screenToCamera(new Point3d(zoomCenterScreen.x, zoomCenterScreen.y, 0.0));
        Point2d zoomCenterCam2d = new Point2d(zoomCenterCam3d.x, zoomCenterCam3d.y);
        updateLayout();
        getCamera().zoom(factor, zoomCenterCam2d);
    }

    public void zoom(double factor) {
        double width = getSurface().getWidth();
        double height = getSurface().getHeight();
        updateLayout();
        // Zooms about the surface centre, e.g. an 800x600 surface zooms about (400, 300).
        zoom(factor, new Point2d(width * 0.5, height * 0.5));
    }

    public double calcScreenZValue(double distFromCamera) {
        updateLayout();
        return d_scene.get().calcScreenZValue(distFromCamera);
    }

    public Point3d constrainPointToView(Point3d refPoint, Point3d desiredLocation) {
        updateLayout();
        return d_scene.get().constrainPointToView(refPoint, desiredLocation);
    }

    public Point3d worldToView(Point3d world) {
        updateLayout();
        return d_scene.get().worldToView(world);
    }

    public Point4d worldToView(Point4d world) {
        updateLayout();
        return d_scene.get().worldToView(world);
    }

    public Point3d viewToWorld(Point3d view) {
        updateLayout();
        return d_scene.get().viewToWorld(view);
    }

    public Point4d viewToWorld(Point4d view) {
        updateLayout();
        return d_scene.get().viewToWorld(view);
    }

    public Point3d worldToLocal(Point3d world) {
        updateLayout();
        return d_scene.get().worldToLocal(world);
    }

    public Point3d worldToScreen(Point3d world) {
        updateLayout();
        return d_scene.get().worldToScreen(world);
    }

    public Point3d worldToScreen(Point4d world) {
        updateLayout();
        return d_scene.get().worldToScreen(world);
    }

    public Point3d screenToWorld(Point3d screen) {
        updateLayout();
        return d_scene.get().screenToWorld(screen);
    }

    public Point3d screenToWorld(Point2d screen, double z) {
        return screenToWorld(new Point3d(screen.x, screen.y, z));
    }

    public double screenToWorld(double lengthScreen, Point3d refWorld) {
        updateLayout();
        return d_scene.get().screenToWorld(lengthScreen, refWorld);
    }

    public Point3d viewToScreen(Point4d view) {
        updateLayout();
        return d_scene.get().viewToScreen(view);
    }

    public Point3d viewToScreen(Point3d view) {
        updateLayout();
        return d_scene.get().viewToScreen(view);
    }

    public Point3d screenToView(Point3d screen) {
        updateLayout();
        return d_scene.get().screenToView(screen);
    }

    public double screenToView(double lengthScreen) {
        updateLayout();
        return d_scene.get().screenToView(lengthScreen);
    }

    public Point3d screenToWorld(Point2d p) {

        double z;

        // A concrete surface supplies a z value for the pixel, with coordinates truncated to ints;
        // any other surface uses z 0.
        if (d_surface instanceof IConcreteRenderSurface) {
            z = ((IConcreteRenderSurface) d_surface).getZValue((int) p.x, (int) p.y);
        } else {
            z = 0;
        }

        Point3d screen = new Point3d(p.x, p.y, z);

        return screenToWorld(screen);
    }

    public double screenToWorld(double lengthDisplay) {
        return screenToWorld(lengthDisplay, 0);
    }

    public double screenToWorld(double lengthDisplay, double z) {
        // Measures a screen length in world units: both ends of the segment (0,0,z) to
        // (lengthDisplay,0,z) are converted at the same screen z, and their world distance is
        // returned.
        Point3d refWorld = screenToWorld(new Point3d(lengthDisplay, 0, z));
        Point3d originWorld = screenToWorld(new Point3d(0, 0, z));
        return refWorld.distance(originWorld);
    }

    public Point3d screenToCamera(Point3d screen) {
        updateLayout();
        return d_scene.get().screenToCamera(screen);
    }

    public Point2d windowScreenToViewScreen(Point windowScreen) {
        return windowScreenToViewScreen(new Point2d(
                windowScreen.x, windowScreen.y));
    }

    /**
     * Maps a 2d point (using windowing system style coordinates i.e. (0,0) at top-left, positive y down)
     * onto the core renderers view screen coordinates (i.e. (0,0) at the lower-left,
     * positive y up).
     *
     * @param windowScreen a screen coordinate in window style transform
     */
    public Point2d windowScreenToViewScreen(Point2d windowScreen) {
        double x = windowScreen.x;
        // Flips y about the last row: with height 600, window y 0 becomes 599 and y 599 becomes 0.
        double y = this.d_surface.getHeight() - windowScreen.y - 1;
        return new Point2d(x, y);
    }

    public Point2d viewScreenToWindowScreen(Point2d viewScreen) {
        double x = viewScreen.x;
        // The same formula is its own inverse, so this undoes windowScreenToViewScreen.
        double y = this.d_surface.getHeight() - viewScreen.y - 1;
        return new Point2d(x, y);
    }

    public Box3d toFrustum(Point2d center, double radius) {
        return (Box3d) toFrustum(center, radius, radius, false);
    }

    public ConvexHull toInfiniteFrustum(Point2d center, double radius) {
        return (ConvexHull) toFrustum(center, radius, radius, true);
    }

    public Box3d toFrustum(Point2d p1, Point2d p2) {
        // Accepts two opposite corners in any order; abs keeps the half sizes non-negative, e.g.
        // (10,40) and (30,20) give centre (20,30), half width 10 and half height 10.
        Point2d center =
                new Point2d((p1.x + p2.x) * 0.5, (p1.y + p2.y) * 0.5);

        double halfWidth = Math.abs(center.x - p1.x);
        double halfHeight = Math.abs(center.y - p1.y);

        return (Box3d) toFrustum(center, halfWidth, halfHeight, false);
    }

    public ConvexHull toInfiniteFrustum(Point2d p1, Point2d p2) {
        Point2d center =
                new Point2d((p1.x + p2.x) * 0.5, (p1.y + p2.y) * 0.5);

        double halfWidth = Math.abs(center.x - p1.x);
        double halfHeight = Math.abs(center.y - p1.y);

        return (ConvexHull) toFrustum(center, halfWidth, halfHeight, true);
    }

    private ITest<AABox> toFrustum(Point2d center, double halfWidth, double halfHeight, boolean infinite) {
        // p1 to p4 lie on screen z 0 and p5 to p8 repeat them on z 1 in the same winding, so each
        // side face joins two near corners with their far counterparts.
        Point3d p1 = new Point3d(center.x - halfWidth, center.y - halfHeight, 0);
        Point3d p2 = new Point3d(center.x + halfWidth, center.y - halfHeight, 0);
        Point3d p3 = new Point3d(center.x + halfWidth, center.y + halfHeight, 0);
        Point3d p4 = new Point3d(center.x - halfWidth, center.y + halfHeight, 0);

        Point3d p5 = new Point3d(p1.x, p1.y, 1);
        Point3d p6 = new Point3d(p2.x, p2.y, 1);
        Point3d p7 = new Point3d(p3.x, p3.y, 1);
        Point3d p8 = new Point3d(p4.x, p4.y, 1);

        p1 = screenToWorld(p1);
        p2 = screenToWorld(p2);
        p3 = screenToWorld(p3);
        p4 = screenToWorld(p4);

        p5 = screenToWorld(p5);// 两个屏幕点不是平行射线，投影变换非平行
        p6 = screenToWorld(p6);
        p7 = screenToWorld(p7);
        p8 = screenToWorld(p8);

        // Finite: the eight corners close a box between screen z 0 and z 1. Infinite: only the
        // four side planes are kept, so the hull has no near or far cap.
        if (!infinite) {
            return new Box3d(
                    p1, p2, p3, p4,
                    p5, p6, p7, p8);
        } else {
            return new ConvexHull(
                    new Plane3d(true, p1, p5, p6, p2),
                    new Plane3d(true, p2, p6, p7, p3),
                    new Plane3d(true, p4, p3, p7, p8),
                    new Plane3d(true, p4, p8, p5, p1));
        }
    }

    public Box3d getFrustum() {
        // Covers the whole surface, from the origin corner to (width, height).
        int width = getSurface().getWidth();
        int height = getSurface().getHeight();
        return toFrustum(new Point2d(0, 0),
                new Point2d(width, height));
    }

    public void updateLayout() {
        d_surface.updateLayout();
    }

    /**
     * from and to are passed unchanged to the camera to choose the two coordinate spaces.
     */
    public Matrix4d getTransform(int from, int to) {
        updateLayout();
        return this.getCamera().getTransform(from, to);
    }

}
