/*
 * Drives a 3D camera from mouse and keyboard input by holding it as a location plus yaw, pitch and
 * roll angles, which are rebuilt from the camera on activation and on each mouse event and written
 * back after each change. Mouse moves and drags either translate or rotate the camera at once, or,
 * in roam mode toggled by a middle click, add up pixel offsets that animate turns into continuous
 * turning and movement scaled by elapsed time. Pressing a mapped movement key resumes the
 * animation clock, and animate keeps moving the location until no animating input remains, then
 * pauses the clock and ends the animation. Speed settings live in three immutable parameter
 * objects that are replaced rather than edited, for example when Ctrl plus wheel rescales their
 * factors.
 */
package melvotra.scene3d.navtools;

import java.awt.AWTException;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.Robot;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

import javax.swing.Icon;
import javax.vecmath.AxisAngle4d;
import javax.vecmath.Matrix4d;
import javax.vecmath.Point3d;
import javax.vecmath.Quat4d;
import javax.vecmath.Vector3d;

import melvotra.Intl;
import melvotra.animate.IAnimSession;
import melvotra.geometry.AABox;
import melvotra.geometry.GeomConstants;
import melvotra.geometry.Util;
import melvotra.geometry.Util3D;
import melvotra.gui.guiUtil;
import melvotra.gui.tool.IKeyboardDevc;
import melvotra.gui.tool.IMouseDevc;
import melvotra.gui.tool.SwingMouse;
import melvotra.scene3d.nativebuffered.Camera;
import melvotra.util.BitOptions;
import melvotra.util.PropertySet;
import melvotra.util.RWProp;
import melvotra.util.time.WallClock;

/**
 * Compound camera navigation tool, allowing several camera control modes. Supports
 * <ul>
 * <li>Firing callback when clicking to select (if a {@link ISelector} is provided)</li>
 * <li>Drag view rotations (hold left mouse button and drag)</li>
 * <li>Drag viewport panning (ctrl-left-drag or middle-drag)</li>
 * <li>Drag vertical movement (alt-left-drag or right-drag)</li>
 * <li>Continuous mouse-controlled roaming (middle-click to toggle)</li>
 * <li>First-person roaming WASD-controlled movement (w,a,s,d = forward, left, back, right)</li>
 * <li>Ctrl+Scroll to change movement speed</li>
 * </ul>
 */
public class RoamFunc<T extends CursorTool> extends AToolFunction<T>
{
	/**
	 * Bit flags kept in d_options; setting OPT_HTD through setOptions starts the animation at
	 * once.
	 */
	public static final int OPT_KEYBOARD = 0b1;
	public static final int OPT_MOUSE    = 0b10;
	public static final int OPT_HTD      = 0b100;
	
	public static final int OPT_ROAM_DEFAULT = OPT_KEYBOARD | OPT_MOUSE;
	
	// Movement controls
	
	public static final RWProp<Integer> FORWARD = new RWProp<>("FORWARD",KeyEvent.VK_W); // W 87
	public static final RWProp<Integer> BACKWARD = new RWProp<>("BACKWARD",KeyEvent.VK_S); // S 83
	public static final RWProp<Integer> LEFT = new RWProp<>("LEFT",KeyEvent.VK_A); // A 65
	public static final RWProp<Integer> RIGHT = new RWProp<>("RIGHT",KeyEvent.VK_D); // D 68
	public static final RWProp<Integer> UP = new RWProp<>("UP",KeyEvent.VK_SPACE); // space 32
	public static final RWProp<Integer> DOWN = new RWProp<>("DOWN",KeyEvent.VK_C); // C 67
	
	public static final RWProp<Integer> FASTER = new RWProp<>("FASTER",KeyEvent.VK_SHIFT); // shift 16
	
	/**
	 * Only these six movements start keyboard animation; FASTER is read during animation, but
	 * pressing it alone does not begin one.
	 */
	public static final List<RWProp<Integer>> MOVE_KEY_PROPS =
		Arrays.asList(FORWARD, BACKWARD, LEFT, RIGHT, UP, DOWN);
	
	public static final Cursor BLANK_CURSOR =
		guiUtil.createTeciCursor("Freelook", "blank16.gif", 15, 16);
	public static final Icon ICON =
		guiUtil.loadTeciIcon("running_man.gif");
	
	/**
	 * May be null, in which case clicks select nothing.
	 */
	private final ISelector<T> d_selectionTool;
	/**
	 * Moves the pointer back to its origin in roam mode; stays null if creation fails, and
	 * respondToMouse then skips that step.
	 */
	private Robot d_robot;
	/**
	 * Origin for mouse deltas: frozen in roam mode, where the pointer is moved back to it, and
	 * otherwise updated to each event's point.
	 */
	private Point d_lastMouseLoc = new Point(0,0);
	private double d_pitch; // rotation about the X axis (up and down)
	private double d_roll; // rotation about the Y axis
	private double d_yaw; // rotation about the Z axis (left and right)
	/**
	 * Camera eye position, overwritten from the camera by recordCameraState and written back by
	 * updateCameraState.
	 */
	private Point3d d_loc = new Point3d();
	/**
	 * Clock time of the last animate step; the next step's dt is measured from it.
	 */
	private double d_lastUpdateTime = -1; // clock time
	private boolean d_roamMode = false;
	private final PropertySet d_moveKeys = new PropertySet();
	/**
	 * Key codes mapped to MOVE_KEY_PROPS, rebuilt by updateMoveKeyMappings so keyPressed can test
	 * membership directly.
	 */
	private final Set<Integer> d_isMoveKey = new HashSet<>();
	/**
	 * Paused whenever no animation runs; beginAnimation relies on this to tell whether one is
	 * already active.
	 */
	private final WallClock d_clock = new WallClock();
	private DragModeParams d_dragParams = new DragModeParams();
	private RoamModeParams d_roamParams = new RoamModeParams();
	private KBParams d_kbParams = new KBParams();
	private BitOptions d_options = new BitOptions(OPT_ROAM_DEFAULT);
	/**
	 * Signed pixel offsets built up in roam mode while buttons are held; animate reads them as
	 * rates, not as one-off moves.
	 */
	private RoamPixelOffsets d_roamOffsets = new RoamPixelOffsets();
	private final SwingMouse d_mouse = new SwingMouse();
	
	
	/**
	 * Dead zone in pixels; an offset of at most this size produces no roam motion.
	 */
	private static final double PIXEL_TOL = 15;
	
	public RoamFunc(ISelector<T> selectionTool)
	{
		d_selectionTool = selectionTool;
		try
		{
			d_robot = new Robot();
		}
		catch (AWTException e)
		{
			e.printStackTrace();
		}
		// Starts paused so the first beginAnimation sees a paused clock and actually begins.
		d_clock.pause();
		// Fills d_isMoveKey with the defaults so movement keys work before any setKeyMapping call.
		updateMoveKeyMappings();
	}
	
	/**
	 * Sets a key mapping for the given movement. Has no effect if set to the default
	 * mapping.
	 * @param movement The movement to set the key for.
	 * @param keyCode The key code for the preferred key.
	 */
	public void setKeyMapping(RWProp<Integer> movement, int keyCode)
	{
		d_moveKeys.setIfNotDefault(movement, keyCode);
		// Rebuilds the lookup set so keyPressed recognises the new key.
		updateMoveKeyMappings();
	}
	
	public int getKeyMapping(RWProp<Integer> movement)
	{
		return d_moveKeys.get(movement).intValue();
	}
	
	private void updateMoveKeyMappings()
	{
		// Cleared first so a key remapped away no longer counts as a movement key.
		d_isMoveKey.clear();
		for (RWProp<Integer> mprop : MOVE_KEY_PROPS)
			d_isMoveKey.add(d_moveKeys.get(mprop));
	}
	
	private static int getMouseAnimateZBtn(boolean roamMode)
	{
		return roamMode ? 1 : 1;
	}
	
	private static int getMouseAnimateXBtn(boolean roamMode)
	{
		return roamMode ? 2 : 2;
	}
	
	private static int getMouseAnimateYBtn(boolean roamMode)
	{
		return roamMode ? 3 : 3;
	}
	
	/**
	 * These are the model bounds which are used to tune per-tool parameters.
	 * @param modelBounds The total bounding box of the displayed model.
	 */
	public void setModelBounds(AABox modelBounds)
	{
		// Works on a copy so ensureValidSize does not change the caller's box.
		AABox workingModelBounds = new AABox(modelBounds);
		if (!workingModelBounds.isValid())
			workingModelBounds.ensureValidSize(5, 0);
		// Diagonal of the bounds; drag movement speed becomes a thousandth of it, e.g. a diagonal
		// of 200 gives 0.2 units per pixel, with the factor reset to 1 and orientSpeed kept.
		double maxDist = workingModelBounds.getMin().distance(workingModelBounds.getMax());
		DragModeParams dragParams = getDragParams();
		RoamModeParams roamParams = getRoamParams();
		setRoamParams(roamParams);
		setDragParams(new DragModeParams(
			dragParams.orientSpeed, 1e-3*maxDist, 1
		));
	}
	
	/**
	 * Replaces every option at once; clearing OPT_HTD here does not stop an animation already
	 * running.
	 */
	public void setOptions(CursorTool tool, int options)
	{
		d_options = new BitOptions(options);
		if (d_options.getAny(OPT_HTD))
			beginAnimation(tool);
	}
	
	public int getOptions()
	{
		return (int)d_options.getRaw();
	}
	
	public KBParams getKeyboardParams()
	{
		return d_kbParams;
	}
	
	public void setKeyboardParams(KBParams params)
	{
		d_kbParams = params;
	}
	
	public DragModeParams getDragParams()
	{
		return d_dragParams;
	}
	
	public void setDragParams(DragModeParams params)
	{
		d_dragParams = params;
	}
	
	public RoamModeParams getRoamParams()
	{
		return d_roamParams;
	}
	
	public void setRoamParams(RoamModeParams params)
	{
		d_roamParams = params;
	}
	
	private void recordCameraState(T tool)
	{
		Camera c = tool.getView().getCamera();
		// Without a camera the previous angles and location are kept.
		if (c == null)
			return;
		Camera.Position pos = c.getPositionInfo();
		Vector3d view = Util3D.vector(pos.pos,pos.ref);
		Vector3d up = pos.up;
		Vector3d y = new Vector3d(0,1,0);
		// +Y is forward, +X is right, +Z is up
		Vector3d xy = new Vector3d(view.x,view.y,0);
		// The sign comes from the cross product: a view along -X gives y cross xy = (0,0,1), so
		// yaw is +π/2, while a view along +X gives -π/2.
		double yaw = y.angle(xy);
		Vector3d yawSign = Util3D.cross(y,xy);
		if (yawSign.z < 0)
			yaw = -yaw;
		// A view straight up or down has a zero XY projection and angle gives NaN, so yaw is taken
		// as 0.
		if (Double.isNaN(yaw))
			yaw = 0;
		Matrix4d axisAngle = Util.rotMat(0,0,1,-yaw);
		// Undoing the yaw leaves the view in the YZ plane, so pitch is its angle from +Y, positive
		// when looking up because the cross product then points along +X.
		axisAngle.transform(view);
		Vector3d yz = new Vector3d(0,view.y,view.z);
		double pitch = y.angle(yz);
		Vector3d pitchSign = Util3D.cross(y,yz);
		if (pitchSign.x < 0)
			pitch = -pitch;
		if (Double.isNaN(pitch))
			pitch = 0;
		axisAngle = Util.rotMat(1,0,0,-pitch);
		// Undoing yaw and then pitch on the up vector leaves only the roll, read as up's tilt away
		// from +Z in the XZ plane.
		axisAngle.mul(Util.rotMat(0,0,1,-yaw));
		axisAngle.transform(up);
		Vector3d xz = new Vector3d(up.x,0,up.z);
		double roll = GeomConstants.VEC3D_ZPOS.angle(xz);
		Vector3d rollSign = Util3D.cross(GeomConstants.VEC3D_ZPOS,xz);
		if (rollSign.y < 0)
			roll = -roll;
		if (Double.isNaN(roll))
			roll = 0;
		d_yaw = yaw;
		d_pitch = pitch;
		d_roll = roll;
		// A copy, so later d_loc.add calls do not alter the camera's Position object.
		d_loc = new Point3d(pos.pos);
	}
	
	/**
	 * Calculates the orientation quaternion from the current state.
	 * @return The orientation quaternion (heading).
	 */
	private Quat4d calcOrient()
	{
		// Yaw about Z, then pitch about the local X, then roll about the local Y, the same order
		// recordCameraState takes apart.
		Quat4d orient = newQuat(d_yaw,0,0,1);
		orient.mul(newQuat(d_pitch,1,0,0));
		orient.mul(newQuat(d_roll,0,1,0));
		return orient;
	}
	
	/**
	 * Each non-null vector is set to its unit axis rotated by orient; by the file's convention
	 * rotated X is right, rotated Y is the view direction and rotated Z is up.
	 */
	private static void calcOrientVecs(Quat4d orient, Vector3d x, Vector3d y, Vector3d z)
	{
		Matrix4d xform = new Matrix4d();
		xform.set(orient);
		Matrix4d pxform = xform;
		if (x != null)
		{
			x.set(1,0,0);
			pxform.transform(x);
		}
		if (y != null)
		{
			y.set(0,1,0);
			pxform.transform(y);
		}
		if (z != null)
		{
			z.set(0,0,1);
			pxform.transform(z);
		}
	}
	
	private static Quat4d newQuat(double angle, double x, double y, double z)
	{
		Quat4d result = new Quat4d();
		// AxisAngle4d takes the axis first and the angle last, hence the reordering.
		result.set(new AxisAngle4d(x,y,z,angle));
		return result;
	}
	
	private void updateCameraState(T tool)
	{
		Point3d loc = d_loc;
		Quat4d rotation = calcOrient();
		Vector3d view = new Vector3d();
		Vector3d up = new Vector3d();
		// view is the rotated unit Y, so the reference point sits one unit ahead of the eye.
		calcOrientVecs(rotation,null,view,up);
		Camera c = tool.getView().getCamera();
		c.setPositionInfo(new Camera.Position(
			loc,Util3D.add(loc,view),up
		));
		modified(tool);
	}
	
	@Override
	public void activate(T tool)
	{
		// Syncs the angles with the camera so the first drag continues from the current view
		// instead of jumping.
		recordCameraState(tool);
	}
	
	private void modified(CursorTool tool)
	{
		if (tool != null)
			tool.repaintSurface();
	}
	
	private void beginAnimation(CursorTool tool)
	{
		// Already animating, so the tool is not asked again and the dt baseline stays as it is.
		if (!d_clock.isPaused())
			return;
		tool.beginAnimation(this);
		// resume gives the current time, so the first step's dt covers only time since now, not
		// the paused span.
		d_lastUpdateTime = d_clock.resume();
		modified(tool);
	}
	
	private void endAnimation(CursorTool tool)
	{
		d_clock.pause();
		tool.endAnimation();
	}
	
	private boolean isKeyDown(CursorTool tool, int key)
	{
		return tool.getDevices().getKeyboard().isPressed(key);
	}
	
	private boolean isMouseButtonDown(CursorTool tool, IMouseDevc.Button mbutton)
	{
		return tool.getDevices().getMouse().isPressed(mbutton);
	}
	
	private boolean isLButtonDown(CursorTool tool)
	{
		return isMouseButtonDown(tool,IMouseDevc.Button.LEFT);
	}
	
	private boolean isMButtonDown(CursorTool tool)
	{
		return isMouseButtonDown(tool,IMouseDevc.Button.MIDDLE);
	}
	
	private boolean isRButtonDown(CursorTool tool)
	{
		return isMouseButtonDown(tool,IMouseDevc.Button.RIGHT);
	}
	
	private boolean getMouseAnimateMode(T tool)
	{
		// Roam motion runs only while a button is held; roam mode alone only hides the cursor and
		// lets moves rotate the view.
		return d_roamMode && (
			isLButtonDown(tool)
			|| isRButtonDown(tool)
			|| isMButtonDown(tool)
		);
	}
	
	private boolean getMouseStaticMode(T tool)
	{
		// Direct handling in respondToMouse applies whenever any button is held or roam mode is
		// on.
		return d_roamMode || isLButtonDown(tool)
			|| isRButtonDown(tool)
			|| isMButtonDown(tool);
	}
	
	private boolean getKeyboardAnimateMode(T tool)
	{
		for (RWProp<Integer> moveKey : MOVE_KEY_PROPS)
			if (isKeyDown(tool,d_moveKeys.get(moveKey)))
				return true;
		return false;
	}
	
	@Override
	public void mousePressed(T tool, MouseEvent e)
	{
		// The press point becomes the delta origin; in roam mode it is also where the pointer is
		// moved back to.
		d_lastMouseLoc = e.getPoint();
		if (getMouseAnimateMode(tool))
			beginAnimation(tool);
	}
	
	private Camera getCamera(T tool)
	{
		return tool.getView().getCamera();
	}
	
	@Override
	public void mouseReleased(T tool, MouseEvent e)
	{
		// With zero tolerance any recorded drag counts, so only a click without motion toggles
		// roam mode or selects.
		if (!tool.dragAboveTolerance(0))
		{
			// No drag since mouse down, so handle clicky stuff
			if (SwingMouse.getPredef(e) == IMouseDevc.Button.MIDDLE)
				d_roamMode = !d_roamMode;
			else if (!d_roamMode && d_selectionTool != null)
			{
				d_selectionTool.select(tool,e);
			}
		}
		
		// Set cursor to desired cursor for the current mode
		setCursorVisible(tool,!getHideCursor());
		
		// While buttons remain held in roam mode, only offsets tied to the released button are
		// cleared; e.g. releasing left with right held zeroes localX and localZ but keeps zturn
		// and localY.
		if (getMouseAnimateMode(tool))
		{
			IMouseDevc.Button btn = SwingMouse.getPredef(e);
			if (btn != null)
				switch (btn)
				{
				case LEFT: d_roamOffsets.localX = 0; break;
				case MIDDLE: break;
				case RIGHT: d_roamOffsets.localY = 0; break;
				}
			if (!isLButtonDown(tool) && !isMButtonDown(tool))
				d_roamOffsets.localZ = 0;
			if (!isMButtonDown(tool) && !isRButtonDown(tool))
				d_roamOffsets.zturn = 0;
		}
		else
			d_roamOffsets = new RoamPixelOffsets();
	}
	
	private void setCursorVisible(T tool, boolean visible)
	{
		if (visible)
			tool.restoreSystemCursor();
		else
			tool.getAttachedComponent().setCursor(BLANK_CURSOR);
	}
	
	private boolean getHideCursor()
	{
		return d_roamMode;
	}
	
	@Override
	public void keyPressed(T tool, KeyEvent e)
	{
		// Movement keys only resume the clock; animate polls the keyboard for the motion and ends
		// once no key is down, so keyReleased has nothing to do.
		if (d_isMoveKey.contains(e.getKeyCode()))
			beginAnimation(tool);
		else switch (e.getKeyCode())
		{
		// Escape leaves roam mode and shows the cursor again.
		case KeyEvent.VK_ESCAPE:
			d_roamMode = false;
			setCursorVisible(tool,!getHideCursor());
			modified(tool);
			break;
		}
	}
	
	@Override
	public void keyReleased(T tool, KeyEvent e)
	{
	}
	
	/**
	 * Shrinks the magnitude by tol and keeps the sign: 40 with tol 15 gives 25, -40 gives -25, and
	 * -10 gives 0.
	 */
	private static double adjustForTol(double val, double tol)
	{
		double aval = Math.abs(val);
		if (aval > tol)
		{
			double signal = val < 0 ? -1 : 1;
			return signal *(aval - tol);
		}
		else
			return 0;
	}
	
	private Object getInUseHTD(T tool)
	{
		return null;
	}
	
	@Override
	public boolean animate(T tool, IAnimSession session)
	{
		// Without a camera nothing moves and false is returned.
		if (getCamera(tool) == null)
			return false;
		double time = d_clock.getTime();
		double dt = time - d_lastUpdateTime;
		Quat4d orient = calcOrient();
		
		// Keyboard movement takes precedence; roam offsets are ignored in any step with a movement
		// key down.
		if (getKeyboardAnimateMode(tool))
		{
			IKeyboardDevc keyboard = tool.getDevices().getKeyboard();
			boolean movef = keyboard.isPressed(d_moveKeys.get(FORWARD));
			boolean moveb = keyboard.isPressed(d_moveKeys.get(BACKWARD));
			boolean strafel = keyboard.isPressed(d_moveKeys.get(LEFT));
			boolean strafer = keyboard.isPressed(d_moveKeys.get(RIGHT));
			boolean moveu = keyboard.isPressed(d_moveKeys.get(UP));
			boolean moved = keyboard.isPressed(d_moveKeys.get(DOWN));
			boolean speed = keyboard.isPressed(d_moveKeys.get(FASTER));
			// E.g. speed 4 with factor 1 and FASTER held gives 8 units per second, so a dt of 0.05
			// moves 0.4.
			double moveVel = !speed ? d_kbParams.getSpeed() : d_kbParams.getSpeed() * 2;
			double moveDist = moveVel * dt;
			Vector3d moveVec = new Vector3d();
			// Up and down follow world Z whatever the pitch.
			if (moveu)
				moveVec.z += moveDist;
			if (moved)
				moveVec.z -= moveDist;
			if (strafel || strafer) // opposite keys cancel out
			{
				Vector3d rightVec = new Vector3d();
				calcOrientVecs(orient,rightVec,null,null);
				rightVec.normalize();
				rightVec.scale(moveDist);
				Vector3d right = new Vector3d();
				if (strafer)
					right.add(rightVec);
				if (strafel)
					right.sub(rightVec);
				moveVec.add(right);
			}
			// Forward follows the full view direction including pitch, so pressing forward while
			// looking down also descends.
			if (movef || moveb)
			{
				Vector3d forwardVec = new Vector3d();
				calcOrientVecs(orient,null,forwardVec,null);
				forwardVec.normalize();
				forwardVec.scale(moveDist);
				Vector3d forward = new Vector3d();
				if (movef)
					forward.add(forwardVec);
				if (moveb)
					forward.sub(forwardVec);
				moveVec.add(forward);
			}
			d_loc.add(moveVec);
		}
		else if (getMouseAnimateMode(tool))
		{
			// Larger displacement from the press point gives faster motion, since offsets act as
			// rates.
			double turnDistPx = adjustForTol(d_roamOffsets.zturn,PIXEL_TOL);
			double xDistPx = adjustForTol(d_roamOffsets.localX,PIXEL_TOL);
			double yDistPx = adjustForTol(d_roamOffsets.localY,PIXEL_TOL);
			double zDistPx = adjustForTol(d_roamOffsets.localZ,PIXEL_TOL);
			if (turnDistPx != 0)
			{
				double dvTurn = dt * d_roamParams.turnAccel;
				// E.g. zturn 115 px leaves 100 after tolerance; with turnAccel 1e-3 and dt 0.5,
				// yaw drops by 0.05 radians, so moving the pointer right turns right.
				double turnAngle = -turnDistPx * dvTurn;
				d_yaw += turnAngle;
			}
			double dvMove = dt * d_roamParams.moveAccel;
			Vector3d moveVec = new Vector3d();
			if (xDistPx != 0)
			{
				double moveDist = xDistPx * dvMove;
				Vector3d right = new Vector3d();
				calcOrientVecs(orient,right,null,null);
				right.normalize();
				right.scale(moveDist);
				moveVec.add(right);
			}
			if (zDistPx != 0)
			{
				// Z crossed with right is the horizontal forward direction, so this moves on the
				// ground plane; a pointer below the origin (positive offset) moves backward.
				double moveDist = -zDistPx * dvMove;
				Vector3d right = new Vector3d();
				calcOrientVecs(orient,right,null,null);
				Vector3d xyVec = Util3D.cross(GeomConstants.VEC3D_ZPOS,right);
				xyVec.normalize();
				xyVec.scale(moveDist);
				moveVec.add(xyVec);
			}
			if (yDistPx != 0)
			{
				// A pointer below the origin lowers the camera.
				double zdist = -yDistPx * dvMove;
				moveVec.z += zdist;
			}
			d_loc.add(moveVec);
		}
		else if (getInUseHTD(tool) == null)
			endAnimation(tool);
		updateCameraState(tool);
		d_lastUpdateTime = time;
		// True only once this step has paused the clock.
		return d_clock.isPaused() && getInUseHTD(tool) == null;
	}
	
	@Override
	public boolean isAltMenuAccessEnabled()
	{
		return false;
	}
	
	@Override
	public boolean isDrawable(T tool)
	{
		return false;
	}
	
	@Override
	public boolean enableZoomAboutPoint(T tool)
	{
		return false;
	}
	
	@Override
	public Cursor getCursor(T tool)
	{
		return Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
	}
	
	@Override
	public void mouseWheelMoved(T tool, MouseWheelEvent e)
	{
		// Ctrl plus wheel multiplies both the drag and keyboard factors by 2 to the power -0.2
		// times the rotation; e.g. a rotation of -1 multiplies by about 1.149, and five such
		// notches double it.
		if (tool.getPressedKeys().contains(java.awt.event.KeyEvent.VK_CONTROL))
		{
			double rotation = -e.getPreciseWheelRotation() * .2;
			double newFactor = Math.pow(2,rotation);
			d_dragParams = new DragModeParams(
				d_dragParams.orientSpeed,d_dragParams.moveSpeed,d_dragParams.moveFactor * newFactor
			);
			d_kbParams = new KBParams(d_kbParams.speed,d_kbParams.factor * newFactor);
			tool.updateStatusMessage();
		}
		else
			super.mouseWheelMoved(tool,e);
	}
	
	@Override
	public void mouseMoved(T tool, MouseEvent e)
	{
		respondToMouse(tool,e);
	}
	
	@Override
	public void mouseDragged(T tool, MouseEvent e)
	{
		respondToMouse(tool,e);
	}
	
	public void respondToMouse(T tool, MouseEvent e)
	{
		// Re-reads the angles each event so camera changes made elsewhere are kept.
		recordCameraState(tool);
		Point mousePos = e.getPoint();
		int dx = mousePos.x - d_lastMouseLoc.x;
		int dy = mousePos.y - d_lastMouseLoc.y;
		if (d_roamMode)
		{
			// Moving the pointer back to the fixed origin in screen coordinates makes each dx, dy
			// the motion since the last event, and keeps the pointer off the screen edge.
			if (d_robot != null)
			{
				Point windowLocation = tool.getAttachedComponent().getLocationOnScreen();
				d_robot.mouseMove(windowLocation.x + d_lastMouseLoc.x, windowLocation.y + d_lastMouseLoc.y);
			}
		}
		else
			d_lastMouseLoc = e.getPoint();
		if (getMouseAnimateMode(tool))
		{
			IMouseDevc mouse = tool.getDevices().getMouse();
			// The most recently pressed button decides which offsets grow; right, and any button
			// other than left or middle, take the default branch.
			IMouseDevc.Button latestBtn = mouse.getMostRecentlyPressedPredef(
				Stream.of(
					IMouseDevc.Button.LEFT,IMouseDevc.Button.MIDDLE,IMouseDevc.Button.RIGHT
				)
			);
			if (latestBtn != null)
			{
				switch (latestBtn)
				{
				case LEFT:
					d_roamOffsets.localX += dx;
					d_roamOffsets.localZ += dy;
					break;
				case MIDDLE:
					d_roamOffsets.zturn += dx;
					d_roamOffsets.localZ += dy;
					break;
				default:
					d_roamOffsets.zturn += dx;
					d_roamOffsets.localY += dy;
					break;
				}
			}
		}
		else if (getCamera(tool) != null && getMouseStaticMode(tool))
		{
			boolean shouldTranslateVert = false;
			boolean shouldTranslateForward = false;
			boolean shouldTranslateRight = false;
			// In roam mode every translate flag stays false, so pointer motion rotates the view.
			if (!d_roamMode)
			{
				shouldTranslateForward = (
					isKeyDown(tool,KeyEvent.VK_CONTROL)
					&& isLButtonDown(tool)
				)
				|| isMButtonDown(tool);
				// Middle drag or Ctrl plus left drag pans in the horizontal plane, dy moving
				// forward and dx moving right.
				shouldTranslateRight = shouldTranslateForward;
				shouldTranslateVert = (
					isKeyDown(tool,KeyEvent.VK_ALT)
					&& isLButtonDown(tool)
				)
				|| isRButtonDown(tool);
			}
			boolean shouldTranslate = shouldTranslateForward || shouldTranslateRight || shouldTranslateVert;
			boolean shouldOrbit = !shouldTranslate;
			if (shouldTranslate)
			{
				Quat4d orient = calcOrient();
				double speed = d_dragParams.getMovementSpeed();
				double paramX = dx*speed;
				// dy is negated so dragging upward gives a positive value, moving forward or up.
				double paramY = dy*-speed;
				Vector3d moveVec = new Vector3d();
				if (shouldTranslateVert)
					moveVec.add(new Vector3d(0,0,paramY));
				if (shouldTranslateForward)
				{
					Vector3d right = new Vector3d();
					calcOrientVecs(orient, right, null, null);
					// Fall back to the view direction if the horizontal forward degenerates
					Vector3d forward = Util3D.cross(GeomConstants.VEC3D_ZPOS,right);
					if (Util3D.safeNormalize(forward,1e-9) == 0)
						calcOrientVecs(orient, null, forward, null);
					forward.scale(paramY);
					moveVec.add(forward);
				}
				if (shouldTranslateRight)
				{
					Vector3d forward = new Vector3d();
					calcOrientVecs(orient, null, forward, null);
					// Forward crossed with Z is horizontal right; when looking straight up or down
					// it collapses, and the orientation's right axis is used instead.
					Vector3d right = Util3D.cross(forward,GeomConstants.VEC3D_ZPOS);
					if (Util3D.safeNormalize(right,1e-9) == 0)
						calcOrientVecs(orient, right, null, null);
					right.scale(paramX);
					moveVec.add(right);
				}
				d_loc.add(moveVec);
			}
			if (shouldOrbit)
			{
				double speed = d_dragParams.orientSpeed;
				d_pitch -= dy*speed;
				d_yaw -= dx*speed;
				// Any rotating drag drops roll so the horizon levels.
				d_roll = 0;
				double PI2d = 2 * Math.PI;
				// Angles past one full turn are wrapped; e.g. yaw 7 radians is about 1.114 turns,
				// leaving 0.114 turns, about 0.717 radians.
				double overRotX = d_pitch/PI2d;
				if (overRotX > 1)
					d_pitch = (overRotX - Math.floor(overRotX))*PI2d;
				else if (overRotX < -1)
					d_pitch = (overRotX - Math.ceil(overRotX))*PI2d;
				double overRotY = d_yaw/PI2d;
				if (overRotY > 1)
					d_yaw = (overRotY - Math.floor(overRotY))*PI2d;
				else if (overRotY < -1)
					d_yaw = (overRotY - Math.ceil(overRotY))*PI2d;
				// Pitch is clamped to 89 degrees either way so the view never points straight up
				// or down, where recordCameraState would read yaw as 0.
				double angleLimitR = PI2d/4 - Math.toRadians(1);
				if (d_pitch > angleLimitR)
					d_pitch = angleLimitR;
				else if (d_pitch < -angleLimitR)
					d_pitch = -angleLimitR;
			}
			updateCameraState(tool);
		}
	}
	
	@Override
	public String getStatusMessage(T tool)
	{
		List<String> messages = new ArrayList<>();
		messages.add(String.format(
			Intl.intl("Movement Speed Factor: %s (Ctrl+scroll wheel to change)"),
			tool.format(d_dragParams.moveFactor)
		));
		messages.add(Intl.intl("Click-drag to look"));
		messages.add(String.format(
			Intl.intl("[%1$s][%2$s][%3$s][%4$s] to move"),
			KeyEvent.getKeyText(d_moveKeys.get(FORWARD)),
			KeyEvent.getKeyText(d_moveKeys.get(BACKWARD)),
			KeyEvent.getKeyText(d_moveKeys.get(LEFT)),
			KeyEvent.getKeyText(d_moveKeys.get(RIGHT))
		));
		messages.add(String.format(
			Intl.intl("[%s] to move down"),
			KeyEvent.getKeyText(d_moveKeys.get(DOWN))
		));
		messages.add(String.format(
			Intl.intl("[%s] to move up"),
			KeyEvent.getKeyText(d_moveKeys.get(UP))
		));
		return String.join("; ",messages);
	}
	
	/**
	 * orientSpeed is radians per pixel dragged; moveSpeed is distance per pixel, scaled by
	 * moveFactor.
	 */
	public static class DragModeParams
	{
		public final double orientSpeed;
		public final double moveSpeed,moveFactor;
		public DragModeParams()
		{
			this(0.003,1e-3,1);
		}
		public DragModeParams(double orientSpeed, double moveSpeed, double moveFactor)
		{
			this.orientSpeed = orientSpeed;
			this.moveSpeed = moveSpeed;
			this.moveFactor = moveFactor;
		}
		
		public double getMovementSpeed()
		{
			// E.g. moveSpeed 1e-3 with factor 2 gives 0.002 units per pixel.
			return moveSpeed * moveFactor;
		}
	}
	
	public static class RoamModeParams
	{
		/**
		 * Radians of yaw per pixel of offset per clock unit.
		 */
		public final double turnAccel;
		/**
		 * Distance per pixel of offset per clock unit.
		 */
		public final double moveAccel;
		public RoamModeParams()
		{
			this(1e-3,5e-2);
		}
		public RoamModeParams(double turnAccel, double moveAccel)
		{
			this.turnAccel = turnAccel;
			this.moveAccel = moveAccel;
		}
	}
	
	public static class KBParams
	{
		public final double speed; // distance per second
		public final double factor; // relative speed multiplier
		public KBParams()
		{
			this(4,1);
		}
		
		public KBParams(double speed, double factor)
		{
			this.speed = speed;
			this.factor = factor;
		}
		
		public double getSpeed()
		{
			// animate uses this as the velocity per clock unit and doubles it while FASTER is
			// held.
			return this.speed * this.factor;
		}
	}
	
	/**
	 * Each field is cleared on its own in mouseReleased according to which buttons remain held.
	 */
	private static class RoamPixelOffsets
	{
		public int zturn = 0; // Z turn
		public int localX = 0; // right
		public int localY = 0; // elevate
		public int localZ = 0; // forward
	}
}
