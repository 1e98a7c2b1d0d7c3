package eltabex.legacy_2006_2.domain;

import java.awt.Color;
import java.io.Serializable;

import org.jscience.physics.units.Unit;

import eltabex.domain.IPyroObject;
import eltabex.legacy_2006_2.FdsSISystem;
import eltabex.legacy_2006_2.UnitPoint3D;

/**
 * A vent of the 2006 model: a plane rectangle (min and max corners equal on one axis) with a surface material,
 * opened and closed at given times or by heat detectors.
 */
public class Vent implements IPyroObject, Serializable {
	static final long serialVersionUID = 1;
	private UnitPoint3D d_min;
	private UnitPoint3D d_max;
	private String d_name;
	private Material d_material;
	private Color d_color = null;
	private boolean d_visible = true;
	private int d_fdsNormal = 0; // 0: the normal FDS computes
	private Double d_activateTime = null;
	private Double d_deactivateTime = null;
	private HeatDetector d_activateDetector = null;
	private HeatDetector d_deactivateDetector = null;

	public Vent( UnitPoint3D min, UnitPoint3D max, String name, Material material ){
		d_min = min;
		d_max = max;
		d_name = name;
		d_material = material;
	}

	public String getName(){ return d_name; }
	public void setName( String name ){ d_name = name; }

	public Runnable taskSetName( final String name ){
		return () -> setName(name);
	}

	public UnitPoint3D getMinPoint(){ return d_min; }
	public UnitPoint3D getMaxPoint(){ return d_max; }

	public Material getMaterial(){ return d_material; }
	public void setMaterial( Material material ){ d_material = material; }

	public void setColor( Color color ){ d_color = color; }
	public void setVisible( boolean visible ){ d_visible = visible; }

	/** @return whether IOR (+-1, +-2, +-3 for the x, y, z axis) is normal to the plane of this vent */
	public boolean isFDSNormalValid( int ior ){
		Unit u = FdsSISystem.getInstance().getLengthUnit();
		switch( Math.abs(ior) ){
		case 1: return d_min.x(u) == d_max.x(u);
		case 2: return d_min.y(u) == d_max.y(u);
		case 3: return d_min.z(u) == d_max.z(u);
		default: return false;
		}
	}

	public void setFDSNormal( int ior ){ d_fdsNormal = ior; }

	/** Sets the time (or detector) that opens (activate) or closes the vent. */
	public void setEvent( boolean activate, Double time, HeatDetector detector ){
		if( activate ){
			d_activateTime = time;
			d_activateDetector = detector;
		}
		else{
			d_deactivateTime = time;
			d_deactivateDetector = detector;
		}
	}

	/** @return a string of the properties that make two vents the same vent (name, visibility and events aside) */
	public String getPropertyHashString(){
		return "VENT " + d_min + " " + d_max + " " + d_material + " " + d_color + " " + d_fdsNormal;
	}

	public String toString(){ return d_name; }
}
