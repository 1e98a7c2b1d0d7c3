package melvotra.legacy.v13.scene3d.geom;

import javax.vecmath.Point2d;

import melvotra.geometry.objs.elem.ElementMesh;
import melvotra.geometry.objs.elem.IElemSource;

/**
 *    Legacy uv coordinates of the vertices of a mesh of primitives, optionally indexed.
 * */
public class UVMesh implements IUVPrim {
   static final long serialVersionUID = 1;
   private Point2d[] d_uvs;
   private int[] d_indices;
   private int d_vertsPerPrim;

   @Override public ElementMesh<Point2d> convert() {
      return new ElementMesh<>(
         ElementMesh.Mapping.PER_PRIM_VERTEX, d_uvs, d_indices, d_vertsPerPrim
      );
   }

/************************************************************************
 * PRIM
 ************************************************************************/
   /** One primitive of a mesh; prims of one mesh share its converted mesh through a PrimConverter */
   public static class Prim implements IUVPrim {
      static final long serialVersionUID = 1;
      private UVMesh d_mesh;
      private int d_prim;

      @Override public IElemSource<Point2d> convert() {
         return convert(d_mesh.convert());
      }
      IElemSource<Point2d> convert(ElementMesh<Point2d> mesh) {
         return new ElementMesh.Prim<>(mesh, d_prim);
      }
      UVMesh getMesh() {
         return d_mesh;
      }
   }
}
