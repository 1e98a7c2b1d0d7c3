/*
 * Drags geometry along a fixed line to extrude it. getConstraint builds a LineConstraint from the
 * handle point and the subclass's extrude direction. begin must run before modify: it saves the
 * starting geometry, the pick point and the constraint's direction. Each modify projects the new
 * point onto that line to get a parameter t, and the subclass extrudes the saved geometry by t.
 * end returns the latest result.
 */
package melvotra.geometry.manip;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import melvotra.geometry.Util3D;
import melvotra.scene3d.navtools.SnapMode;
import melvotra.scene3d.picking.IIsectFilter;
import melvotra.scene3d.picking.ISnapConstraint;
import melvotra.scene3d.picking.LineConstraint;
import melvotra.util.Pair;

/**
 * Abstract class for extrusion handles
 *
 * @param <T> The manipulated object type
 */
public abstract class AExtrudeHandle<T> implements IHandle {

	private T d_origGeom;
	private T d_geom;
	private Vector3d d_extrudeDir;
	private Point3d d_snapLoc;

	public AExtrudeHandle(T geom) {
		d_geom = geom;
	}

	@Override
	public boolean equals(Object obj) {
		// Two handles are equal when this handle's geometry is an instance of the other handle's
		// geometry class.
		return obj == this
				|| (obj instanceof AExtrudeHandle<?> && ((AExtrudeHandle<?>) obj).d_geom.getClass().isInstance(d_geom));
	}

	protected T getManipGeom() {
		return d_geom;
	}

	@Override
	public Pair<SnapMode, IIsectFilter> getPickFilter() {
		return null;
	}

	/** Get the extrude direction */
	protected abstract Vector3d getExtrudeDir(T geom);

	/** Extrude by the given length to make a new geometry */
	protected abstract T extrude(T origGeom, Vector3d dir, double t) throws ManipException;

	@Override
	public ISnapConstraint getConstraint(Point3d handleLoc) {
		Vector3d extrudeDir = getExtrudeDir(d_geom);
		return new LineConstraint(handleLoc, extrudeDir);
	}

	@Override
	public void begin(Point3d handleLoc, ISnapConstraint constraint) {
		LineConstraint lc = (LineConstraint) constraint;
		d_origGeom = d_geom;
		d_snapLoc = handleLoc;
		d_extrudeDir = lc.dir;
	}

	@Override
	public Object modify(Point3d newLoc) throws ManipException {
		double t = Util3D.tOnLine(d_snapLoc, d_extrudeDir, newLoc);
		// The extrusion always starts from the geometry saved by begin rather than the last
		// result, so successive drag steps give an absolute offset and don't accumulate.
		d_geom = extrude(d_origGeom, d_extrudeDir, t);
		return d_geom;
	}

	@Override
	public Object end() {
		return d_geom;
	}

}
