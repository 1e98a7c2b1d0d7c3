package melvotra.legacy.v13.scene3d.geom;

import java.util.IdentityHashMap;
import java.util.Map;

import javax.vecmath.Point2d;

import melvotra.geometry.objs.elem.ElementMesh;
import melvotra.geometry.objs.elem.IElemSource;

/**
 *    Converts legacy uv prims, each once: prims shared in the old form stay shared.
 * */
class PrimConverter {
   private final Map<IUVPrim,IElemSource<Point2d>> d_converted = new IdentityHashMap<>();

   public IElemSource<Point2d> get(IUVPrim prim) {
      IElemSource<Point2d> result = d_converted.get(prim);
      if (result == null) {
         if (prim instanceof UVMesh.Prim) {
            UVMesh.Prim meshPrim = (UVMesh.Prim)prim;
            result = meshPrim.convert((ElementMesh<Point2d>)get(meshPrim.getMesh()));
         } else
            result = prim.convert();
         d_converted.put(prim, result);
      }
      return result;
   }
}
