package melvotra.scene3d.nativebuffered;

import java.util.function.Function;

import javax.vecmath.Matrix4d;
import javax.vecmath.Point2d;
import javax.vecmath.Point3d;
import javax.vecmath.Point4d;
import javax.vecmath.Vector3d;

import melvotra.geometry.AABox;
import melvotra.geometry.Plane3d;
import melvotra.io.nativexfer.ANativelyMirrored;
import melvotra.io.nativexfer.INativeStream;

/**
 * A view transform: where the eye is, what it looks at, which way is up, the clipping range and a 2D zoom of the
 * image. Its state is kept here and mirrored to the native peer; the viewport size is that of the panel the camera
 * is rendered in. Spaces: world, view (eye at the origin looking down -z), camera (the unzoomed image plane, [-1, 1])
 * and screen (pixels from the lower-left corner, z in [0, 1]).
 */
public abstract class Camera extends ANativelyMirrored {
	public static final int WORLD = 0;
	public static final int VIEW = 1;
	public static final int CAMERA = 2;
	public static final int SCREEN = 3;

	private Point3d d_pos = new Point3d(0, -10, 0);
	private Point3d d_ref = new Point3d();
	private Vector3d d_up = new Vector3d(0, 0, 1);
	private double d_near = .1;
	private double d_far = 1000;
	private double d_zoom = 1;
	private Point2d d_zoomLoc = new Point2d();
	private int d_width = 1;
	private int d_height = 1;

	/** The eye position, the point looked at and the up direction. */
	public static class Position {
		public final Point3d pos;
		public final Point3d ref;
		public final Vector3d up;

		public Position(Point3d pos, Point3d ref, Vector3d up) {
			this.pos = new Point3d(pos);
			this.ref = new Point3d(ref);
			this.up = new Vector3d(up);
		}
	}

	protected Camera() {
	}

	protected Camera(Point3d pos, Point3d ref, Vector3d up, double near, double far) {
		d_pos = new Point3d(pos);
		d_ref = new Point3d(ref);
		d_up = new Vector3d(up);
		d_near = near;
		d_far = far;
		markDirty();
	}

	protected Camera(Integer key, long cptr) {
		super(key, cptr);
	}

	public abstract Camera createCopyCam();

	public abstract double getSubjectSize();

	public abstract Vector3d getViewVector(Point3d loc);

	public abstract Function<Point3d, Vector3d> getViewVectorFunction();

	public abstract CameraRecord capture();

	protected abstract Point3d constrainPointToView(Point3d refPoint, Point3d desiredLocation);

	protected abstract double calcScreenZValue(double distFromCamera);

	/** Takes on the state of another camera. */
	protected void setCopyCam(Camera cam) {
		d_width = cam.d_width;
		d_height = cam.d_height;
		apply(cam.capture());
	}

	public void apply(CameraRecord cc) {
		d_pos = new Point3d(cc.pos);
		d_ref = new Point3d(cc.ref);
		d_up = new Vector3d(cc.up);
		d_zoom = cc.zoom;
		d_zoomLoc = new Point2d(cc.zoomLoc);
		d_near = cc.near;
		d_far = cc.far;
		markDirty();
	}

	/** Marks the native mirror out of date. */
	public void markDirty() {
		markNativeDirty();
	}

	@Override
	public void writeNativeData(INativeStream stream) {
		stream.writeDoubles(d_pos.x, d_pos.y, d_pos.z, d_ref.x, d_ref.y, d_ref.z, d_up.x, d_up.y, d_up.z, d_near, d_far,
				d_zoom, d_zoomLoc.x, d_zoomLoc.y);
	}

	/** Sets the size in pixels of the viewport the camera is rendered in. */
	public void setViewport(int width, int height) {
		d_width = Math.max(1, width);
		d_height = Math.max(1, height);
	}

	public Point3d getPosition() {
		return new Point3d(d_pos);
	}

	public void setPosition(Point3d pos) {
		d_pos = new Point3d(pos);
		markDirty();
	}

	public Point3d getReference() {
		return new Point3d(d_ref);
	}

	public void setReference(Point3d ref) {
		d_ref = new Point3d(ref);
		markDirty();
	}

	public Vector3d getUpVector() {
		return new Vector3d(d_up);
	}

	public void setUpVector(Vector3d up) {
		d_up = new Vector3d(up);
		markDirty();
	}

	public Position getPositionInfo() {
		return new Position(d_pos, d_ref, d_up);
	}

	public void setPositionInfo(Position pos) {
		d_pos = new Point3d(pos.pos);
		d_ref = new Point3d(pos.ref);
		d_up = new Vector3d(pos.up);
		markDirty();
	}

	public double getNearClip() {
		return d_near;
	}

	public double getFarClip() {
		return d_far;
	}

	public void setClipping(double near, double far) {
		d_near = near;
		d_far = far;
		markDirty();
	}

	public double getZoom() {
		return d_zoom;
	}

	public Point2d getZoomLoc() {
		return new Point2d(d_zoomLoc);
	}

	protected double getMinZoom() {
		return 1e-6;
	}

	/** The direction looked in, from the eye to the reference point. */
	public Vector3d getViewVector() {
		final Vector3d v = new Vector3d();
		v.sub(d_ref, d_pos);
		return v;
	}

	public double getDistance() {
		return d_pos.distance(d_ref);
	}

	/** The plane through the reference point facing the eye. */
	public Plane3d getRefPlane() {
		return new Plane3d(getViewVector(), d_ref);
	}

	/** A plane perpendicular to the view direction. */
	public Plane3d getViewPlane() {
		return getRefPlane();
	}

	/** Moves the eye, and the reference point too if asked. */
	public void translateWorld(Vector3d move, boolean moveRef) {
		d_pos.add(move);
		if (moveRef) {
			d_ref.add(move);
		}
		markDirty();
	}

	/** Zooms the image by the factor, centring it on the given point of the unzoomed image plane. */
	public void zoom(double factor, Point2d center) {
		d_zoom = Math.max(getMinZoom(), d_zoom * factor);
		d_zoomLoc = new Point2d(center);
		markDirty();
	}

	/** Zooms the image by the factor, keeping the given point of the unzoomed image plane where it is on screen. */
	public void zoomAboutPoint(double factor, Point2d point) {
		final double newZoom = Math.max(getMinZoom(), d_zoom * factor);
		final double ratio = d_zoom / newZoom;
		d_zoomLoc = new Point2d(point.x - (point.x - d_zoomLoc.x) * ratio, point.y - (point.y - d_zoomLoc.y) * ratio);
		d_zoom = newZoom;
		markDirty();
	}

	/** Sets near and far clipping so that the box lies between them. */
	public void fitClipping(AABox bb) {
		final Vector3d dir = getViewVector();
		dir.normalize();
		double min = Double.MAX_VALUE, max = -Double.MAX_VALUE;
		for (Point3d p : bb.getVerts(false)) {
			final Vector3d v = new Vector3d();
			v.sub(p, d_pos);
			final double d = v.dot(dir);
			min = Math.min(min, d);
			max = Math.max(max, d);
		}
		final double margin = (max - min) * .05 + 1e-6;
		double near = min - margin;
		final double far = max + margin;
		if (this instanceof PerspectiveCamera) {
			near = Math.max(near, far * 1e-4);
		}
		setClipping(near, far);
	}

	/** Box to reset the view for; cameras that need a box of some size override this. */
	public AABox ensureValidForReset(AABox bb, double maxVal) {
		return bb;
	}

	/** Looks at the whole box from the given direction. */
	public void reset(Vector3d viewDir, Vector3d upDir, AABox bb) {
		reset(viewDir, upDir, ensureValidForReset(new AABox(bb), 1), d_width, d_height, false);
	}

	protected void reset(Vector3d viewDir, Vector3d upDir, AABox bb, int screenWidth, int screenHeight,
			boolean resetForRotation) {
		d_zoom = 1;
		d_zoomLoc = new Point2d();
	}

	/** The transform from world to view space. */
	public Matrix4d getViewMatrix() {
		final Vector3d f = getViewVector();
		f.normalize();
		final Vector3d s = new Vector3d();
		s.cross(f, d_up);
		if (s.lengthSquared() < 1e-20) {
			// up parallel to the view: pick any perpendicular
			s.cross(f, Math.abs(f.z) < .9 ? new Vector3d(0, 0, 1) : new Vector3d(0, 1, 0));
		}
		s.normalize();
		final Vector3d u = new Vector3d();
		u.cross(s, f);
		final Matrix4d m = new Matrix4d(s.x, s.y, s.z, 0, u.x, u.y, u.z, 0, -f.x, -f.y, -f.z, 0, 0, 0, 0, 1);
		final Vector3d t = new Vector3d(d_pos);
		m.transform(t);
		m.setColumn(3, -t.x, -t.y, -t.z, 1);
		return m;
	}

	/** The transform from view space to the unzoomed image plane. */
	public Matrix4d getProjectionMatrix() {
		final double aspect = (double)d_width / d_height;
		final double n = d_near, f = d_far;
		if (this instanceof PerspectiveCamera) {
			final double c = 1 / Math.tan(((PerspectiveCamera)this).getFOV() * .5);
			return new Matrix4d(c / aspect, 0, 0, 0, 0, c, 0, 0, 0, 0, (f + n) / (n - f), 2 * f * n / (n - f), 0, 0, -1, 0);
		}
		final double h = this instanceof OrthoCamera ? ((OrthoCamera)this).getWorldHeight() : 1;
		return new Matrix4d(2 / (h * aspect), 0, 0, 0, 0, 2 / h, 0, 0, 0, 0, -2 / (f - n), -(f + n) / (f - n), 0, 0, 0, 1);
	}

	private Matrix4d getZoomMatrix() {
		return new Matrix4d(d_zoom, 0, 0, -d_zoomLoc.x * d_zoom, 0, d_zoom, 0, -d_zoomLoc.y * d_zoom, 0, 0, 1, 0, 0, 0, 0, 1);
	}

	private Matrix4d getViewportMatrix() {
		return new Matrix4d(d_width * .5, 0, 0, d_width * .5, 0, d_height * .5, 0, d_height * .5, 0, 0, .5, .5, 0, 0, 0, 1);
	}

	private Matrix4d toWorld(int space) {
		final Matrix4d m = new Matrix4d();
		m.setIdentity();
		if (space >= SCREEN) {
			m.mul(getViewportMatrix(), getZoomMatrix());
		}
		if (space >= CAMERA) {
			m.mul(getProjectionMatrix());
		}
		if (space >= VIEW) {
			m.mul(getViewMatrix());
		}
		return m;
	}

	/** The transform between two spaces ({@link #WORLD}, {@link #VIEW}, {@link #CAMERA}, {@link #SCREEN}). */
	public Matrix4d getTransform(int from, int to) {
		final Matrix4d fromM = toWorld(from);
		fromM.invert();
		final Matrix4d m = toWorld(to);
		m.mul(fromM);
		return m;
	}

	private static Point3d xform(Matrix4d m, Point4d p) {
		final Point4d r = new Point4d(p);
		m.transform(r);
		return new Point3d(r.x / r.w, r.y / r.w, r.z / r.w);
	}

	private static Point4d xform4(Matrix4d m, Point4d p) {
		final Point4d r = new Point4d(p);
		m.transform(r);
		return r;
	}

	private static Point4d p4(Point3d p) {
		return new Point4d(p.x, p.y, p.z, 1);
	}

	public Point3d worldToView(Point3d world) {
		return xform(getTransform(WORLD, VIEW), p4(world));
	}

	public Point4d worldToView(Point4d world) {
		return xform4(getTransform(WORLD, VIEW), world);
	}

	public Point3d viewToWorld(Point3d view) {
		return xform(getTransform(VIEW, WORLD), p4(view));
	}

	public Point4d viewToWorld(Point4d view) {
		return xform4(getTransform(VIEW, WORLD), view);
	}

	public Point3d worldToLocal(Point3d world) {
		return worldToView(world);
	}

	public Point3d worldToScreen(Point3d world) {
		return xform(getTransform(WORLD, SCREEN), p4(world));
	}

	public Point3d worldToScreen(Point4d world) {
		return xform(getTransform(WORLD, SCREEN), world);
	}

	public Point3d screenToWorld(Point3d screen) {
		return xform(getTransform(SCREEN, WORLD), p4(screen));
	}

	/** The world length of a screen length at the depth of the given world point. */
	public double screenToWorld(double lengthScreen, Point3d refWorld) {
		final Point3d s = worldToScreen(refWorld);
		final Point3d s2 = new Point3d(s.x + lengthScreen, s.y, s.z);
		return screenToWorld(s).distance(screenToWorld(s2));
	}

	public Point3d viewToScreen(Point4d view) {
		return xform(getTransform(VIEW, SCREEN), view);
	}

	public Point3d viewToScreen(Point3d view) {
		return xform(getTransform(VIEW, SCREEN), p4(view));
	}

	public Point3d screenToView(Point3d screen) {
		return xform(getTransform(SCREEN, VIEW), p4(screen));
	}

	/** The view length of a screen length at the depth of the reference point. */
	public double screenToView(double lengthScreen) {
		return screenToWorld(lengthScreen, d_ref);
	}

	public Point3d screenToCamera(Point3d screen) {
		return xform(getTransform(SCREEN, CAMERA), p4(screen));
	}
}
