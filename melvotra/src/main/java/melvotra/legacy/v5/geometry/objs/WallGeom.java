/*
 * Turns an old straight wall into the current wall type when it is deserialized; the old wall is
 * stored as two plan points, a bottom, a top and a signed thickness.
 */
package melvotra.legacy.v5.geometry.objs;

import java.io.ObjectStreamException;
import java.io.Serializable;

import javax.vecmath.Point2d;
import javax.vecmath.Point3d;

import melvotra.geometry.objs.ICurve;
import melvotra.geometry.objs.LineSeg;

public class WallGeom implements Serializable {
   private static final long serialVersionUID = 1L;

   // field names are part of the serialized form
   public Point2d a;
   public Point2d b;
   public double bottom;
   public double top;
   public double thickness; // negative for right align

   @SuppressWarnings("unused")
   private Object readResolve() throws ObjectStreamException {
      // The segment lies at the bottom elevation, and the height passed on is top minus bottom.
      final ICurve refCurve = new LineSeg(new Point3d(a.x, a.y, bottom),
                                          new Point3d(b.x, b.y, bottom));
      final melvotra.geometry.objs.WallGeom.Alignment alignment
         = thickness >= 0 ? melvotra.geometry.objs.WallGeom.Alignment.LEFT
                          : melvotra.geometry.objs.WallGeom.Alignment.RIGHT;
      return new melvotra.geometry.objs.WallGeom(refCurve, alignment,
                                                       Math.abs(thickness), top - bottom);
   }
}
