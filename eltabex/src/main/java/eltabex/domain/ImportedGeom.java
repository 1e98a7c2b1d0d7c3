package eltabex.domain;

import java.io.Serializable;

import melvotra.geometry.IMutableGeomSrc;
import melvotra.geometry.objs.node.IGeomNode;
import melvotra.scene3d.geom.IPrimProps;
import melvotra.scene3d.geom.IPropsSrc;
import melvotra.scene3d.geom.UniformProps;

/**
 * Geometry imported from a CAD file (one layer of the drawing), in the model's length unit, with the display properties
 * (colours, materials) of its primitives.
 */
public class ImportedGeom implements IPyroObject, IMutableGeomSrc, Serializable
{
	private static final long serialVersionUID = 1L;

	private String d_name;
	private IGeomNode d_geom;
	private IPropsSrc d_props;

	public ImportedGeom(String name, IGeomNode geom)
	{
		this(name, geom, new UniformProps(IPrimProps.DEF));
	}

	public ImportedGeom(String name, IGeomNode geom, IPropsSrc props)
	{
		d_name = name;
		d_geom = geom;
		d_props = props;
	}

	public String getName() { return d_name; }
	public void setName(String name) { d_name = name; }

	public IGeomNode getGeom() { return d_geom; }
	public void setGeom(IGeomNode geom) { d_geom = geom; }

	/** The display properties of the geometry's primitives, by their index. */
	public IPropsSrc getProps() { return d_props; }

	public ImportedGeom clone()
	{
		return new ImportedGeom(d_name, d_geom, d_props);
	}

	public String toString() { return d_name; }
}
