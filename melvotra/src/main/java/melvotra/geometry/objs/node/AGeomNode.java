package melvotra.geometry.objs.node;

import java.io.Serializable;

import melvotra.geometry.objs.IGeom;
import melvotra.geometry.objs.transform.ITransform;
import melvotra.util.IPropertySet;

/** Base of geometry nodes: a transform, the node's own geometry and its elements */
public abstract class AGeomNode implements IGeomNode, Serializable {
	private static final long serialVersionUID = 1L;

	public final ITransform xform;
	public final IGeom geom;
	public final IPropertySet elements;

	protected AGeomNode(ITransform xform, IGeom geom, IPropertySet elements) {
		this.xform = xform;
		this.geom = geom;
		this.elements = elements;
	}

	@Override
	public ITransform getLocalTransform() {
		return xform;
	}

	@Override
	public IGeom getLocalGeom() {
		return geom;
	}

	@Override
	public IPropertySet getLocalElements() {
		return elements;
	}
}
