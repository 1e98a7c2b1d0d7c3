package melvotra.scene3d.geom;

import melvotra.geometry.objs.node.GeomNodeUtil;
import melvotra.geometry.objs.node.IGeomNode;
import melvotra.geometry.objs.transform.TransformInfo;

/** a simple geometry data structure for combining the geometry node and its prim props */
public class DisplayGeom {
	/**
	 * Shared empty instance, returned by Rep.toDisplay for the empty geom.
	 */
	public static final DisplayGeom EMPTY = new DisplayGeom(GeomNodeUtil.EMPTY_NODE, new FlattenedProps());
	
	public final IGeomNode node;
	public final IPropsSrc props;
	
	/** constructs a dgeom from a props source */
	public DisplayGeom(IGeomNode geom, IPropsSrc props) {
		node = geom; this.props = props;
	}
	
	/** constructs a dgeom from a uniform prim prop field */
	public DisplayGeom(IGeomNode geom, IPrimProps props) {
		this(geom, new UniformProps(props));
	}
	
	/** constructs a dgeom from an attribute field; saves the array */
	public DisplayGeom(IGeomNode geom, IPrimProps... props) {
		this(geom, new FlattenedProps(props));
	}
	
	/** transforms the underlying graphics of this DisplayGeom */
	public DisplayGeom transform(TransformInfo xform) {
		IGeomNode newNode = node.transform(xform);
		// The same node means the transform had no effect, so this instance is returned instead of
		// a new one.
		if (newNode == node) return this;
		return new DisplayGeom(newNode, props);
	}
	
	/** quick transforms the underlying graphics of this DisplayGeom */
	public DisplayGeom quickTransform(TransformInfo xform) {
		IGeomNode newNode = node.quickTransform(xform);
		if (newNode == node) return this;
		return new DisplayGeom(newNode, props);
	}
}
