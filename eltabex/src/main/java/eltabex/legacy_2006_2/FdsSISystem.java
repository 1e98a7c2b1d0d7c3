package eltabex.legacy_2006_2;

import org.jscience.physics.units.SI;
import org.jscience.physics.units.Unit;

/**
 * The unit system of FDS input files: SI, lengths in meters.
 */
public class FdsSISystem {
	private static final FdsSISystem s_instance = new FdsSISystem();

	public static FdsSISystem getInstance(){ return s_instance; }

	public Unit getLengthUnit(){ return SI.METER; }
}
