/*
 * Legacy empty UV primitive. Both paths lead to Elements.NO_UV: convert returns it when a
 * primitive is converted explicitly, and the UV_OBJ constant's readResolve returns it when a
 * serialized UV_OBJ is read.
 */
package melvotra.legacy.v13.scene3d.geom;

import java.io.ObjectStreamException;
import java.io.Serializable;

import javax.vecmath.Point2d;

import melvotra.geometry.objs.elem.Elements;
import melvotra.geometry.objs.elem.IElemSource;

public class UVEmpty implements IUVPrim, Serializable {
   static final long serialVersionUID = 1;

   @Override public IElemSource<Point2d> convert() {
      return Elements.NO_UV;
   }

/************************************************************************
 * UVUNIFORM
 ************************************************************************/
   public static UVUniform UV_OBJ = new UVUniform() {
      // An anonymous class would otherwise get a computed serialVersionUID, so pinning it keeps
      // existing streams readable.
      static final long serialVersionUID = -8184088928483074446L;
   /************************************************************************
    * SERIALIZABLE
    ************************************************************************/
      private Object readResolve() throws ObjectStreamException {
         return Elements.NO_UV;
      }
   };
}
