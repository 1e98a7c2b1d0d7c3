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
 * Abstract class for handles that move a plane along its normal
 *
 * @param <T> The manipulated object type
 */
public abstract class APlaneHandle<T> implements IHandle {

	/** Get the plane normal */
	protected abstract Vector3d getPlaneNormal(T geom);

	/** Modify the geometry by moving the handle by t along the plane normal
	 *
	 * @param origGeom the original geometry */
	protected abstract T modify(T origGeom, double t);

////////////////////////////////////////////////////////////////////////////////

	private T d_geom;
	private Vector3d t_planeNormal;
	private Point3d t_pickLoc;
	private T t_origGeom;

	public APlaneHandle(T geom) {
		d_geom = geom;
	}

	@Override
	public boolean equals(Object obj) {
		// Any two plane handles compare equal, whatever geometry they hold.
		return obj == this
				|| obj instanceof APlaneHandle;
	}

	public T getManipGeom() {
		return d_geom;
	}

	@Override
	public Pair<SnapMode, IIsectFilter> getPickFilter() {
		return null;
	}

	@Override
	public ISnapConstraint getConstraint(Point3d handleLoc) {
		Vector3d planeNormal = getPlaneNormal(d_geom);
		return new LineConstraint(handleLoc, planeNormal);
	}

	@Override
	public void begin(Point3d handleLoc, ISnapConstraint constraint) {

		// begin expects the LineConstraint built by getConstraint. Any other constraint fails the
		// cast.
		assert constraint instanceof LineConstraint;
		LineConstraint lc = (LineConstraint) constraint;

		// Store the plane normal
		t_planeNormal = lc.dir;
		t_pickLoc = handleLoc;

		// Keep the geometry at drag start so each modify applies t to it, not to the last drag
		// result.
		t_origGeom = d_geom;
	}

	@Override
	public Object modify(Point3d newLoc) throws ManipException {

		// Compute stretch along plane normal
		double t = Util3D.tOnLine(t_pickLoc, t_planeNormal, newLoc);
		// A NaN t aborts this step with ManipException and leaves d_geom at the last good result.
		if (Double.isNaN(t)) {
			throw new ManipException();
		}

		// Modify the geometry
		d_geom = this.modify(t_origGeom, t);

		return d_geom;
	}

	@Override
	public Object end() {

		// Clean up
		t_pickLoc = null;
		t_planeNormal = null;
		t_origGeom = null;

		// The drag state is cleared, so a further modify needs a new begin first.
		return d_geom;
	}
}
