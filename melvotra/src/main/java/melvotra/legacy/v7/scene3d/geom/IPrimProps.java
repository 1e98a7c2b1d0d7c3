/*
 * Holds the old serialized property classes for vertices, edges, faces and combined primitives,
 * and each one replaces itself with the matching current type through readResolve. Color comes
 * from the shared abstract base, and each subclass stores only the extra fields its current
 * counterpart takes.
 */
package melvotra.legacy.v7.scene3d.geom;

import java.awt.Color;
import java.io.ObjectStreamException;
import java.io.Serializable;

import melvotra.scene3d.geom.IMaterial;

public interface IPrimProps extends Serializable {
   abstract class AProps implements IPrimProps {
      static final long serialVersionUID = 1L;
      public Color color;
   }

   public class Vertex extends AProps {
      static final long serialVersionUID = 1L;
      public double pointSize;

      @SuppressWarnings("unused")
      private Object readResolve() throws ObjectStreamException {
         return new melvotra.scene3d.geom.IPrimProps.Vertex(color, pointSize);
      }
   }

   public class Edge extends AProps {
      static final long serialVersionUID = 1L;
      public double edgeWidth;

      @SuppressWarnings("unused")
      private Object readResolve() throws ObjectStreamException {
         // The stored form has no stipple fields, so the current default stipple and a fixed 0 are
         // supplied.
         return new melvotra.scene3d.geom.IPrimProps.Edge(
            color, edgeWidth, melvotra.scene3d.geom.IPrimProps.DEF_STIPPLE, 0);
      }
   }

   public class Face extends AProps {
      static final long serialVersionUID = 1L;
      public boolean cullFace;
      public IMaterial material;

      @SuppressWarnings("unused")
      private Object readResolve() throws ObjectStreamException {
         // The one stored flag becomes bit value 2 of the options, and every other option bit
         // stays clear.
         int options = 0;
         if (cullFace) { options |= 2; } // cull-face option bit
         return new melvotra.scene3d.geom.IPrimProps.Face(color, material, options);
      }
   }

   public class GenericProps extends AProps {
      static final long serialVersionUID = 1L;
      public boolean cullFace; 
      public double edgeWidth; 
      public double pointSize; 
      public IMaterial material;

      @SuppressWarnings("unused")
      private Object readResolve() throws ObjectStreamException {
         int options = 0;
         if (cullFace) { options |= 2; } // cull-face option bit
         // Uses the same options mapping as Face; material, edge width and point size carry over,
         // with a fixed 255 passed between them.
         return new melvotra.scene3d.geom.IPrimProps.GenericProps(
            color, material, edgeWidth, 255, pointSize, options);
      }
   }
}
