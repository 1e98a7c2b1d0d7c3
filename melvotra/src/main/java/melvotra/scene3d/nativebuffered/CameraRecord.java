package melvotra.scene3d.nativebuffered;

import java.io.Serializable;

import javax.vecmath.Point2d;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

/**
 * A snapshot of a camera's state, as captured by {@link Camera#capture()} and restored by {@link Camera#apply}.
 */
public class CameraRecord implements Serializable {
	private static final long serialVersionUID = 1L;

	/** The part of the record that depends on the kind of camera (its frustum). */
	public static interface IFrustumRecord {
		boolean tolEquals(IFrustumRecord record, double tol);

		IFrustumRecord slerp(IFrustumRecord record, double t);
	}

	public final Point3d pos;
	public final Point3d ref;
	public final Vector3d up;
	public final double zoom;
	public final Point2d zoomLoc;
	public final double near;
	public final double far;
	public final IFrustumRecord frustum;

	public CameraRecord(Point3d pos, Point3d ref, Vector3d up, double zoom, Point2d zoomLoc, double near, double far,
			IFrustumRecord frustum) {
		this.pos = new Point3d(pos);
		this.ref = new Point3d(ref);
		this.up = new Vector3d(up);
		this.zoom = zoom;
		this.zoomLoc = new Point2d(zoomLoc);
		this.near = near;
		this.far = far;
		this.frustum = frustum;
	}
}
