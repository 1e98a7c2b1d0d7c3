/*
 * When it is deserialized, converts each legacy UV primitive in order through one shared
 * PrimConverter and wraps the results in a current ElementFlattened.
 */
package melvotra.legacy.v13.scene3d.geom;

import java.io.ObjectStreamException;
import java.io.Serializable;

import javax.vecmath.Point2d;

import melvotra.geometry.objs.elem.ElementFlattened;
import melvotra.geometry.objs.elem.IElemSource;

public class UVFlattened implements Serializable {
   static final long serialVersionUID = 1;
   private IUVPrim[] d_prims;
   
   private Object readResolve() throws ObjectStreamException {
      PrimConverter converter = new PrimConverter();
      @SuppressWarnings("unchecked")
      IElemSource<Point2d>[] newPrims = new IElemSource[d_prims.length];
      for (int m = 0; m < d_prims.length; ++m) {
         newPrims[m] = converter.get(d_prims[m]);
      }
      return new ElementFlattened<>(newPrims);
   }
}
