/*
 * Interior tree node: AGeomNode keeps the transform, geometry and elements, while this class adds
 * a child collection given at construction and returns that same collection from getChildren.
 */
package melvotra.geometry.objs.node;

import java.util.Collection;

import melvotra.geometry.objs.IGeom;
import melvotra.geometry.objs.transform.ITransform;
import melvotra.util.IPropertySet;

public class GeomNodeGroup extends AGeomNode {

	private static final long serialVersionUID = 1L;

	public final Collection<? extends IGeomNode> children;

	public GeomNodeGroup(ITransform xform, IGeom geom, IPropertySet elements, Collection<? extends IGeomNode> children) {
		super(xform, geom, elements);
		this.children = children;
	}

	@Override
	public Collection<? extends IGeomNode> getChildren() {
		return children;
	}

}
