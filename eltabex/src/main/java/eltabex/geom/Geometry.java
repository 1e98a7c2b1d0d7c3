package eltabex.geom;

import org.jscience.physics.units.SI;
import org.jscience.physics.units.Unit;

/**
 * The model's geometry conventions.
 */
public final class Geometry
{
	/** The length unit the model's coordinates are kept in. */
	public static final Unit LU = SI.METER;

	private Geometry()
	{
	}
}
