package melvotra.scene3d.navtools;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import javax.vecmath.Point2d;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import melvotra.animate.IAnimSession;
import melvotra.animate.IAnimator;
import melvotra.animate.SwingAnimSession;
import melvotra.geometry.Inter3D;
import melvotra.geometry.Plane3d;
import melvotra.gui.tool.IKeyboardDevc;
import melvotra.gui.tool.IMouseDevc;
import melvotra.gui.tool.SwingMouse;
import melvotra.io.nativexfer.ANativelyMirrored;
import melvotra.io.nativexfer.INativeStream;
import melvotra.scene3d.nativebuffered.IRenderable;
import melvotra.scene3d.nativebuffered.View;
import melvotra.scene3d.picking.GeomPicker;
import melvotra.scene3d.picking.IIsectFilter;
import melvotra.scene3d.picking.ISnapConstraint;
import melvotra.scene3d.picking.IsectInfo;
import melvotra.scene3d.picking.PlanarConstraint;
import melvotra.util.Pair;
import melvotra.util.TaskProgress;

/**
 * The interactive tool of a 3D view: takes the mouse and keyboard events of the view's component, keeps the snapped
 * cursor location and hands the events to its current {@link IToolFunction}. Its native mirror draws the cursor
 * guides (the snapped point).
 */
public class CursorTool extends ANativelyMirrored implements IRenderable {
	/** Pixels within which the cursor snaps to geometry. */
	public static final double SNAP_TOL_PX = 10;

	/** A pick ray in world space. */
	public static class Ray {
		public final Point3d begin;
		public final Vector3d dir;

		public Ray(Point3d begin, Vector3d dir) {
			this.begin = begin;
			this.dir = dir;
		}
	}

	/** The cursor location: where the mouse is, what it snapped to, and the points its constraints allow. */
	public static class SnapInfo {
		/** The (snapped) cursor location in view screen coordinates */
		public final Point2d referenceSnapSc;
		/** The snapped world location, or the location on the reference plane if nothing was snapped */
		public final Point3d referenceSnap;
		/** The geometry snapped to, or null */
		public final IsectInfo isect;
		/** The location after applying the constraints; empty if they allow none */
		public final LinkedList<Point3d> constrained = new LinkedList<>();

		public SnapInfo(Point2d referenceSnapSc, Point3d referenceSnap, IsectInfo isect) {
			this.referenceSnapSc = referenceSnapSc;
			this.referenceSnap = referenceSnap;
			this.isect = isect;
		}
	}

	/** The input devices of the tool. */
	public class Devices {
		public IKeyboardDevc getKeyboard() {
			return d_pressedKeys::contains;
		}

		public IMouseDevc getMouse() {
			return d_mouse;
		}
	}

	private final View d_view;
	private final Component d_comp;
	private final IToolController d_controller;
	private final GeomPicker d_picker;
	private final Devices d_devices = new Devices();
	private final SwingMouse d_mouse = new SwingMouse();
	private final Set<Integer> d_pressedKeys = new LinkedHashSet<>();
	private final Set<Integer> d_pressedButtons = new LinkedHashSet<>();
	private final SwingAnimSession d_animSession = new SwingAnimSession();
	private final IAnimator d_animator = this::animate;
	private IToolFunction d_function;
	private IToolFunction d_animFunction;
	private Point d_pressPoint;
	private Point d_mousePoint = new Point();
	private SnapInfo d_p1;
	private Cursor d_toolCursor;
	private boolean d_cancelOnRightClick = true;
	private Consumer<String> d_statusListener;

	public CursorTool(View view, Component comp, IToolController controller, GeomPicker picker) {
		d_view = view;
		d_comp = comp;
		d_controller = controller;
		d_picker = picker;
		d_p1 = new SnapInfo(new Point2d(), new Point3d(), null);
		Listener l = new Listener();
		comp.addMouseListener(l);
		comp.addMouseMotionListener(l);
		comp.addMouseWheelListener(l);
		comp.addKeyListener(l);
	}

	@Override
	public Class resolveNativeClass() {
		return CursorTool.class;
	}

	@Override
	public void writeNativeData(INativeStream stream) {
		final boolean snapped = d_p1.isect != null;
		stream.writeBoolean(snapped);
		if (snapped) {
			stream.writeDoubles(d_p1.referenceSnap.x, d_p1.referenceSnap.y, d_p1.referenceSnap.z);
		}
	}

	public View getView() {
		return d_view;
	}

	public Component getAttachedComponent() {
		return d_comp;
	}

	public IToolController getModelView() {
		return d_controller;
	}

	public GeomPicker getPicker() {
		return d_picker;
	}

	public Devices getDevices() {
		return d_devices;
	}

	public IToolFunction getFunction() {
		return d_function;
	}

	/** Makes the function current, deactivating the previous one. */
	public void setFunction(IToolFunction function) {
		if (d_function != null) {
			d_function.deactivate(this);
		}
		d_function = function;
		if (function != null) {
			function.activate(this);
			setToolCursor(function.getCursor(this));
			showToolCursor();
		}
		updateStatusMessage();
	}

	public boolean enableZoomAboutPoint() {
		return d_function != null && d_function.enableZoomAboutPoint(this);
	}

	public void setStatusListener(Consumer<String> listener) {
		d_statusListener = listener;
	}

	public void updateStatusMessage() {
		if (d_statusListener != null) {
			d_statusListener.accept(d_function == null ? null : d_function.getStatusMessage(this));
		}
	}

	public SnapInfo getP1() {
		return d_p1;
	}

	public Set<Integer> getPressedKeys() {
		return d_pressedKeys;
	}

	public boolean isKeyPressed(int keyCode) {
		return d_pressedKeys.contains(keyCode);
	}

	/** The mouse buttons held down ({@link MouseEvent#BUTTON1} ...), in the order pressed. */
	public Collection<Integer> getPressedButtons() {
		return d_pressedButtons;
	}

	public boolean isDragging() {
		return !d_pressedButtons.isEmpty();
	}

	public boolean isDragging(int button) {
		return d_pressedButtons.contains(button);
	}

	/** Whether the mouse moved more than {@code tolPx} pixels since the last button press. */
	public boolean dragAboveTolerance(double tolPx) {
		return d_pressPoint != null && d_pressPoint.distance(d_mousePoint) > tolPx;
	}

	public void setCancelOnRightClick(boolean cancel) {
		d_cancelOnRightClick = cancel;
	}

	public void setToolCursor(Cursor cursor) {
		d_toolCursor = cursor;
	}

	public void showToolCursor() {
		d_comp.setCursor(d_toolCursor != null ? d_toolCursor : Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

	public void restoreSystemCursor() {
		showToolCursor();
	}

	public void repaintSurface() {
		d_view.getSurface().repaint();
	}

	/** Starts animating the function that asks (the current one or one it holds), frame by frame, until it reports it is done. */
	public void beginAnimation(IToolFunction function) {
		d_animFunction = function;
		d_animSession.addAnimator(d_animator);
		d_animSession.start();
	}

	public void endAnimation() {
		d_animSession.removeAnimator(d_animator);
	}

	private boolean animate(IAnimSession session) {
		final boolean done = d_animFunction.animate(this, session);
		repaintSurface();
		return done;
	}

	/** Drops the snap state and any drag. */
	public void reset() {
		d_pressPoint = null;
		d_p1 = new SnapInfo(d_p1.referenceSnapSc, d_p1.referenceSnap, null);
		markNativeDirty();
	}

	public String format(double val) {
		return String.format("%.3f", val);
	}

	public String toString(Point3d p) {
		return p == null ? "" : format(p.x) + ", " + format(p.y) + ", " + format(p.z);
	}

	/** The ray under the cursor. */
	public Ray getPickRay() {
		final Point2d sc = d_view.windowScreenToViewScreen(d_mousePoint);
		final Point3d begin = d_view.screenToWorld(sc, 0);
		final Vector3d dir = new Vector3d();
		dir.sub(d_view.screenToWorld(sc, 1), begin);
		dir.normalize();
		return new Ray(begin, dir);
	}

	/** The axis plane through the point that faces the view most. */
	public ISnapConstraint suggestPlanarContraint(Point3d p) {
		final Vector3d v = d_view.getCamera().getViewVector();
		final double ax = Math.abs(v.x), ay = Math.abs(v.y), az = Math.abs(v.z);
		final Vector3d n = az >= ax && az >= ay ? new Vector3d(0, 0, 1) : ay >= ax ? new Vector3d(0, 1, 0) : new Vector3d(1, 0, 0);
		return new PlanarConstraint(new Plane3d(n, p));
	}

	/** A constraint the tool itself puts on picks when the function sets none; none here. */
	protected ISnapConstraint getToolConstraint() {
		return null;
	}

	/** Works out the snapped and constrained cursor location for the current mouse position. */
	public void updateMouseProps() {
		final Point2d sc = d_view.windowScreenToViewScreen(d_mousePoint);
		final Ray ray = getPickRay();
		IsectInfo snap = null;
		if (d_function != null && d_picker != null) {
			final Pair<SnapMode, IIsectFilter> si = d_function.getSnapInfo(this);
			if (si != null && si.v1 != SnapMode.NONE) {
				final List<IsectInfo> isects = d_picker.pick(new TaskProgress(), GeomPicker.Mode.SNAP, sc, SNAP_TOL_PX, si.v2);
				snap = isects.isEmpty() ? null : isects.get(0);
			}
		}
		final Point3d ref;
		final Point2d refSc;
		if (snap != null) {
			ref = new Point3d(snap.isectPoint);
			final Point3d s = d_view.worldToScreen(ref);
			refSc = new Point2d(s.x, s.y);
		} else {
			ref = Inter3D.linePlaneIntersection(ray.begin, ray.dir, d_view.getCamera().getRefPlane(), 1e-9);
			refSc = sc;
		}
		final SnapInfo info = new SnapInfo(refSc, ref, snap);

		ISnapConstraint constraint = d_function == null ? null : d_function.getSnapConstraint(this);
		if (constraint == null) {
			constraint = getToolConstraint();
		}
		if (constraint == null && snap == null && d_function != null) {
			constraint = d_function.getDefaultConstraint(this);
		}
		Point3d constrained = snap != null ? ref : null;
		if (constraint != null) {
			if (snap != null) {
				constrained = constraint.snapPoint(ref);
			} else {
				final Pair<Point3d, Point3d> r = constraint.snapRay(ray.begin, ray.dir);
				constrained = r == null ? null : r.v2;
			}
		}
		if (constrained != null) {
			info.constrained.add(constrained);
		}
		d_p1 = info;
		markNativeDirty();
	}

	/** Called for a button release after the function had it. */
	protected void afterMouseReleased(MouseEvent e) {
	}

	private class Listener implements MouseListener, MouseMotionListener, MouseWheelListener, KeyListener {
		@Override
		public void mousePressed(MouseEvent e) {
			d_comp.requestFocusInWindow();
			d_mousePoint = e.getPoint();
			d_pressPoint = e.getPoint();
			d_pressedButtons.add(e.getButton());
			d_mouse.update(e);
			updateMouseProps();
			if (d_function == null) {
				return;
			}
			if (d_cancelOnRightClick && e.getButton() == MouseEvent.BUTTON3) {
				d_function.cancel(CursorTool.this);
			} else {
				d_function.mousePressed(CursorTool.this, e);
			}
			updateStatusMessage();
		}

		@Override
		public void mouseReleased(MouseEvent e) {
			d_mousePoint = e.getPoint();
			updateMouseProps();
			if (d_function != null) {
				d_function.mouseReleased(CursorTool.this, e);
			}
			afterMouseReleased(e);
			d_pressedButtons.remove(e.getButton());
			d_mouse.update(e);
			updateStatusMessage();
		}

		@Override
		public void mouseDragged(MouseEvent e) {
			d_mousePoint = e.getPoint();
			updateMouseProps();
			if (d_function != null) {
				d_function.mouseDragged(CursorTool.this, e);
			}
			updateStatusMessage();
		}

		@Override
		public void mouseMoved(MouseEvent e) {
			d_mousePoint = e.getPoint();
			updateMouseProps();
			if (d_function != null) {
				d_function.mouseMoved(CursorTool.this, e);
			}
			updateStatusMessage();
		}

		@Override
		public void mouseWheelMoved(MouseWheelEvent e) {
			if (d_function != null) {
				d_function.mouseWheelMoved(CursorTool.this, e);
			}
		}

		@Override
		public void mouseClicked(MouseEvent e) {
		}

		@Override
		public void mouseEntered(MouseEvent e) {
			if (d_function != null) {
				d_function.mouseEntered(CursorTool.this, e);
			}
		}

		@Override
		public void mouseExited(MouseEvent e) {
			if (d_function != null) {
				d_function.mouseExited(CursorTool.this, e);
			}
		}

		@Override
		public void keyPressed(KeyEvent e) {
			d_pressedKeys.add(e.getKeyCode());
			if (d_function != null) {
				if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
					d_function.cancel(CursorTool.this);
				}
				d_function.keyPressed(CursorTool.this, e);
			}
		}

		@Override
		public void keyReleased(KeyEvent e) {
			d_pressedKeys.remove(e.getKeyCode());
			if (d_function != null) {
				d_function.keyReleased(CursorTool.this, e);
			}
		}

		@Override
		public void keyTyped(KeyEvent e) {
		}
	}
}
