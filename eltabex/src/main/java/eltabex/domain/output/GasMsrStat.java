package eltabex.domain.output;

import java.util.Collection;

import eltabex.domain.quantity.IQuantity;

import melvotra.geometry.objs.IGeom;

/**
 * Statistics of a gas-phase quantity over a region (a box, a plane, a line of points).
 */
public class GasMsrStat extends AMsrStat
{
	private static final long serialVersionUID = 1L;

	public GasMsrStat(String name, IQuantity quantity, IGeom geom, Collection<Long> stats)
	{
		super(name, quantity, geom, stats);
	}
}
