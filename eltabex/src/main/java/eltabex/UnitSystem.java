package eltabex;

import org.jscience.physics.units.SI;
import org.jscience.physics.units.Unit;

/**
 * The units the program shows each kind of quantity in (SI), by unit type.
 */
public class UnitSystem
{
	public static final int TIME = 0;
	public static final int TEMPERATURE = 1;
	public static final int LENGTH = 2;

	private final Unit[] d_units = { SI.SECOND, SI.CELSIUS, SI.METER };

	/** The unit for a unit type (one of the constants above). */
	public Unit getUnit(int unitType)
	{
		return d_units[unitType];
	}
}
