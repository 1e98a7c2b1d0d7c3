package eltabex.domain.boundcond.surf;

import java.io.Serializable;

import eltabex.domain.IPyroObject;

/**
 * A surface (FDS SURF): the boundary condition of solid faces, known in FDS input by its name.
 */
public class Surface implements IPyroObject, Serializable
{
	private static final long serialVersionUID = 1L;

	private String d_name;

	public Surface(String name)
	{
		d_name = name;
	}

	public String getName() { return d_name; }
	public void setName(String name) { d_name = name; }

	public String toString() { return d_name; }
}
