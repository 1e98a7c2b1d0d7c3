package melvotra.legacy.v13.scene3d.geom;

import javax.vecmath.Point2d;

import melvotra.geometry.objs.elem.ElementPoly;
import melvotra.geometry.objs.elem.IElemSource;

/**
 *    Legacy uv coordinates of the vertices of a single polygon.
 * */
public class UVPoly implements IUVPrim {
   static final long serialVersionUID = 1;
   private Point2d[] d_uvs;

   @Override public IElemSource<Point2d> convert() {
      return new ElementPoly<>(d_uvs);
   }
}
