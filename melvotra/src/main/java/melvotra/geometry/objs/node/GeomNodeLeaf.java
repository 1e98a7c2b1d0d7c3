/*
 * Childless tree node: getChildren answers with an empty immutable list and isLeaf returns true
 * directly, while AGeomNode holds the transform, geometry and elements.
 */
package melvotra.geometry.objs.node;

import java.util.Collection;
import java.util.Collections;

import melvotra.geometry.objs.IGeom;
import melvotra.geometry.objs.transform.ITransform;
import melvotra.util.IPropertySet;

public class GeomNodeLeaf extends AGeomNode {

	private static final long serialVersionUID = 1L;

	public GeomNodeLeaf(ITransform xform, IGeom geom, IPropertySet elements) {
		super(xform, geom, elements);
	}

	@Override
	public Collection<? extends IGeomNode> getChildren() {
		return Collections.emptyList();
	}

	@Override
	public boolean isLeaf() {
		return true;
	}

}
