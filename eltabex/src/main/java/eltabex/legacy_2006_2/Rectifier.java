package eltabex.legacy_2006_2;

import melvotra.util.UnitDoubleRectifier;

/**
 * Orders the corners of a box so that min holds the smaller value on each axis.
 */
public class Rectifier {
	public static boolean rectify( UnitPoint3D min, UnitPoint3D max ){
		boolean changed = false;
		UnitDoubleRectifier r = new UnitDoubleRectifier(min.xu(), max.xu());
		if( r.rectify() ){ min.setXu(r.d_p1); max.setXu(r.d_p2); changed = true; }
		r = new UnitDoubleRectifier(min.yu(), max.yu());
		if( r.rectify() ){ min.setYu(r.d_p1); max.setYu(r.d_p2); changed = true; }
		r = new UnitDoubleRectifier(min.zu(), max.zu());
		if( r.rectify() ){ min.setZu(r.d_p1); max.setZu(r.d_p2); changed = true; }
		return changed;
	}
}
