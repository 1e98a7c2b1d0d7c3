package melvotra.geometry;

import melvotra.geometry.objs.node.IGeomNode;

/** An object whose geometry can be replaced, e.g. by manipulators */
public interface IMutableGeomSrc extends Cloneable {
    public IGeomNode getGeom();
    public void setGeom(IGeomNode geom);
    public Object clone();
}
