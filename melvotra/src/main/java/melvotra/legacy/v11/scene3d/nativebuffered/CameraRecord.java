package melvotra.legacy.v11.scene3d.nativebuffered;

import java.io.ObjectStreamException;
import java.io.Serializable;

import javax.vecmath.Point2d;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import melvotra.scene3d.nativebuffered.PerspectiveCamera;

/**
 *    Legacy camera record, written before records had a frustum.  It converts to the current record
 *    with a perspective frustum of its field of view.
 * */
@Deprecated public class CameraRecord implements Serializable {
   static final long serialVersionUID = 1;
   public Point3d pos;
   public Point3d ref;
   public Vector3d up;
   public double zoom;
   public Point2d zoomLoc;
   public double near;
   public double far;
   public double fov;
/************************************************************************
 * SERIALIZATION
 ************************************************************************/
   private Object readResolve() throws ObjectStreamException {
      return new melvotra.scene3d.nativebuffered.CameraRecord(
         pos, ref, up, zoom, zoomLoc, near, far, new PerspectiveCamera.FrustumRecord(fov)
      );
   }
}
