package eltabex.domain;

import java.io.Serializable;

import melvotra.geometry.IMutableGeomSrc;
import melvotra.geometry.objs.node.IGeomNode;

/**
 * Geometry imported from a CAD file (one layer of the drawing), in the model's length unit.
 */
public class ImportedGeom implements IPyroObject, IMutableGeomSrc, Serializable
{
	private static final long serialVersionUID = 1L;

	private String d_name;
	private IGeomNode d_geom;

	public ImportedGeom(String name, IGeomNode geom)
	{
		d_name = name;
		d_geom = geom;
	}

	public String getName() { return d_name; }
	public void setName(String name) { d_name = name; }

	public IGeomNode getGeom() { return d_geom; }
	public void setGeom(IGeomNode geom) { d_geom = geom; }

	public ImportedGeom clone()
	{
		return new ImportedGeom(d_name, d_geom);
	}

	public String toString() { return d_name; }
}
