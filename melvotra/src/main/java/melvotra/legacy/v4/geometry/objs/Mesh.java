package melvotra.legacy.v4.geometry.objs;

import java.io.ObjectStreamException;
import java.io.Serializable;

import javax.vecmath.Point3d;

/**
 *    Legacy mesh, its primitive type an int; it resolves to the current Mesh.
 * */
public class Mesh implements Serializable {
   private static final long serialVersionUID = 1L;

   // field names are part of the serialized form
   public Point3d[] vertices;
   public int[] indices;
   public int primtype;

   @SuppressWarnings("unused")
   private Object readResolve() throws ObjectStreamException {
      return new melvotra.geometry.objs.Mesh(vertices, indices, (byte)primtype);
   }
}
