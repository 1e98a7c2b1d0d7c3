package melvotra.legacy.v13.scene3d.geom;

import java.io.Serializable;

import javax.vecmath.Point2d;

import melvotra.geometry.objs.elem.IElemSource;

/**
 *    Legacy uv coordinates of primitives, converted to the current element source.
 * */
public interface IUVPrim extends Serializable {
   public IElemSource<Point2d> convert();
}
