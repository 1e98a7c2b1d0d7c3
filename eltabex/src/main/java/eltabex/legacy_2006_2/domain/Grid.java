package eltabex.legacy_2006_2.domain;

import java.io.Serializable;

import eltabex.legacy_2006_2.UnitPoint3D;

/**
 * A computational grid (FDS mesh) of the 2006 model: a named box.
 */
public class Grid implements Serializable {
	static final long serialVersionUID = 1;
	private String d_name;
	private UnitPoint3D d_min;
	private UnitPoint3D d_max;

	public Grid( String name, UnitPoint3D min, UnitPoint3D max ){
		d_name = name;
		d_min = min;
		d_max = max;
	}

	public String getName(){ return d_name; }
	public UnitPoint3D getMinPoint(){ return d_min; }
	public UnitPoint3D getMaxPoint(){ return d_max; }
}
