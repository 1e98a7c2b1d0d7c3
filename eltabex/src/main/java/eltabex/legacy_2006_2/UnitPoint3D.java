package eltabex.legacy_2006_2;

import java.io.Serializable;

import org.jscience.physics.units.Unit;

import melvotra.units.UnitDouble;

/**
 * A 3D point of the 2006 model whose coordinates carry units; its coordinates may be set.
 */
public class UnitPoint3D implements Serializable {
	static final long serialVersionUID = 1;
	private UnitDouble d_x;
	private UnitDouble d_y;
	private UnitDouble d_z;

	public UnitPoint3D( double x, double y, double z, Unit unit ){
		d_x = new UnitDouble(x, unit);
		d_y = new UnitDouble(y, unit);
		d_z = new UnitDouble(z, unit);
	}

	public UnitDouble xu(){ return d_x; }
	public UnitDouble yu(){ return d_y; }
	public UnitDouble zu(){ return d_z; }

	public double x( Unit unit ){ return d_x.getValue(unit); }
	public double y( Unit unit ){ return d_y.getValue(unit); }
	public double z( Unit unit ){ return d_z.getValue(unit); }

	public void setXu( UnitDouble x ){ d_x = x; }
	public void setYu( UnitDouble y ){ d_y = y; }
	public void setZu( UnitDouble z ){ d_z = z; }

	public String toString(){
		return "(" + d_x + ", " + d_y + ", " + d_z + ")";
	}
}
