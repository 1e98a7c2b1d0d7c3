/*
 * Legacy pairing of a transform with a geometry, resolved during deserialization into a current
 * geometry node. readObject runs first and upgrades a raw Matrix4d in xform to a MatrixXform.
 * readResolve then treats xform as an ITransform and either wraps an IGeom in a new node or
 * transforms an IGeomNode by the transform's info.
 */
package melvotra.legacy.v13.geometry.objs;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamException;
import java.io.Serializable;

import javax.vecmath.Matrix4d;

import melvotra.geometry.objs.IGeom;
import melvotra.geometry.objs.node.GeomNodeUtil;
import melvotra.geometry.objs.node.IGeomNode;
import melvotra.geometry.objs.transform.ITransform;
import melvotra.geometry.objs.transform.MatrixXform;
import melvotra.geometry.objs.transform.TransformInfo;
import melvotra.util.theUtil;

public class TransformedGeom implements Serializable {
   private static final long serialVersionUID = 1L;
   private Object xform;
   public Object geom;
   
   private void readObject(ObjectInputStream in) 
   throws IOException, ClassNotFoundException {
      // The default fields must be read first, since the Matrix4d check below inspects the xform
      // value just read.
      in.defaultReadObject();
      if (xform instanceof Matrix4d) {
         try {
            // If this reflective assignment throws, the error is only printed and xform stays a
            // Matrix4d. The ITransform cast in readResolve then throws ClassCastException.
            theUtil.assignFinalField(
               this, TransformedGeom.class, "xform",
               new MatrixXform((Matrix4d)xform)
            );
         } catch (Throwable t) {
            t.printStackTrace();
         }
      }
   }
   /**
    * Serialization calls this after readObject, so xform has already been upgraded from Matrix4d.
    */
   private Object readResolve() throws ObjectStreamException {
      if (geom instanceof IGeom)
         return GeomNodeUtil.newNode(
            (ITransform)xform, (IGeom)geom
         );
      else if (geom instanceof IGeomNode) {
         IGeomNode gnode = (IGeomNode)geom;
         TransformInfo ti = ((ITransform)xform).getInfo();
         return gnode.transform(ti);
      }
      // Geometry of any other type, or null, resolves to null.
      return null;
   }
}
