package melvotra.legacy.v13.geometry.objs;

import java.io.Serializable;

/**
 *    Legacy proxy geometry: the wrapped geometry, an IGeom or an IGeomNode.
 * */
public abstract class AProxyGeom implements Serializable {
   static final long serialVersionUID = 1;
   public Object geom;
}
