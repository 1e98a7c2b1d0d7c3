/*
 * Converts a legacy group whose children are each an IGeom or an IGeomNode into the current form
 * when it is deserialized. An empty list becomes the shared EmptyGeom, and a list made only of
 * geometries becomes one current GeomGroup. A mixed list becomes a node tree in which each stretch
 * of geometries starting at an index is grouped into a single node while nodes pass through
 * unchanged, and the tree is then pruned.
 */
package melvotra.legacy.v13.geometry.objs;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import melvotra.geometry.objs.EmptyGeom;
import melvotra.geometry.objs.GeomUtil;
import melvotra.geometry.objs.IGeom;
import melvotra.geometry.objs.node.GeomNodeUtil;
import melvotra.geometry.objs.node.IGeomNode;
import melvotra.util.theUtil;

public class GeomGroup implements Serializable {
   private static final long serialVersionUID = 1L;
   public List<Object> children;       // IGeom or IGeomNode
   
   private Object readResolve() throws ObjectStreamException {
      return convert();
   }
   public Object convert() {
      if (children.isEmpty())
         return EmptyGeom.INSTANCE;
      if (children.stream().allMatch(o -> o instanceof IGeom))
         return new melvotra.geometry.objs.GeomGroup(
            theUtil.filter(children, IGeom.class)
         );
      List<IGeomNode> nodes = new ArrayList<>();
      Predicate<Object> isGeom = o -> o instanceof IGeom;
      // m advances by a whole geometry run or by one node, so each child is consumed once.
      for (int m = 0; m < children.size();) {
         Object child = children.get(m);
         if (child instanceof IGeom) {
            // The count is taken over the tail starting at m, and the copy loop below uses it as
            // the number of items from m onward to cast to IGeom.
            int geomCount = 
               theUtil.getMatchCount(children.subList(m, children.size()), isGeom);
            List<IGeom> geoms = new ArrayList<>();
            for (int n = m, end = m + geomCount; n < end; ++n)
               geoms.add((IGeom)children.get(n));
            nodes.add(GeomNodeUtil.newNode(GeomUtil.group(geoms)));
            m += geomCount;
         } else {
            // Any child that is not an IGeom is cast to IGeomNode, so a child of some other type
            // throws ClassCastException.
            nodes.add((IGeomNode)child);
            ++m;
         }
      }
      return GeomNodeUtil.newNode(nodes).prune();
   }
}
