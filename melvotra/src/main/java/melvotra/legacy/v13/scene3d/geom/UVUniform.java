package melvotra.legacy.v13.scene3d.geom;

import javax.vecmath.Point2d;

import melvotra.geometry.objs.elem.ElementUniform;
import melvotra.geometry.objs.elem.IElemSource;

/**
 *    Legacy uv coordinate shared by all vertices.
 * */
public class UVUniform implements IUVPrim {
   static final long serialVersionUID = 1;
   private Point2d d_uv;

   @Override public IElemSource<Point2d> convert() {
      return new ElementUniform<>(d_uv);
   }
}
