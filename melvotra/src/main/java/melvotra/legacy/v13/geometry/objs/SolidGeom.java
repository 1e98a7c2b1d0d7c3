/*
 * When it is deserialized, this object replaces itself with a current SolidGeom that wraps the
 * inherited geom. A plain IGeom is wrapped directly, and a node is first flattened to its local
 * geometry.
 */
package melvotra.legacy.v13.geometry.objs;

import java.io.ObjectStreamException;

import melvotra.geometry.objs.IGeom;
import melvotra.geometry.objs.node.IGeomNode;

public class SolidGeom extends AProxyGeom {
   static final long serialVersionUID = 1;
/************************************************************************
 * SERIALIZATION
 ************************************************************************/
   private Object readResolve() throws ObjectStreamException {
      if (geom instanceof IGeom)
         return new melvotra.geometry.objs.SolidGeom(
            (IGeom)geom
         );
      else if (geom instanceof IGeomNode) {
         IGeomNode node = (IGeomNode)geom;
         return new melvotra.geometry.objs.SolidGeom(
            node.flatten().getLocalGeom()
         );
      }
      // A geom of any other type, including null, resolves to null, so the reference that was read
      // becomes null.
      return null;
   }
}
