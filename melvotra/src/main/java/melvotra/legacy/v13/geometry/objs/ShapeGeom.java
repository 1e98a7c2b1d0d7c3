/*
 * Legacy shape holders. ShapePrimitive carries a shape and two matrices. ShapeCurve replaces
 * itself, when it is deserialized, with the current ShapeCurve built from those same three fields.
 */
package melvotra.legacy.v13.geometry.objs;

import java.awt.Shape;
import java.io.ObjectStreamException;
import java.io.Serializable;

import javax.vecmath.Matrix4d;

public class ShapeGeom {
   public static abstract class ShapePrimitive<T extends Shape> implements Serializable {
      /**
       * These fixed serialVersionUID values must match the ones in existing streams, or reading
       * fails with InvalidClassException.
       */
      private static final long serialVersionUID = 1106115886445448015L;
      public T shape;
      public Matrix4d lwXform, wlXform;
   }
   public static class ShapeCurve extends ShapePrimitive<Shape> {
      private static final long serialVersionUID = 5421416398197187057L;
   /************************************************************************
    * SERIALIZATION
    ************************************************************************/
      private Object readResolve() throws ObjectStreamException {
         // The shape and both matrices pass through as read, with no conversion.
         return new melvotra.geometry.objs.ShapeGeom.ShapeCurve(
            shape, lwXform, wlXform
         );
      }
   }
}
