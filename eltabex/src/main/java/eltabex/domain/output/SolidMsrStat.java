package eltabex.domain.output;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import eltabex.domain.boundcond.surf.Surface;
import eltabex.domain.quantity.IQuantity;

import melvotra.geometry.objs.IGeom;

/**
 * Statistics of a solid-phase quantity over the solid faces in a region, on the given surfaces (all if none).
 */
public class SolidMsrStat extends AMsrStat
{
	private static final long serialVersionUID = 1L;

	private final List<Surface> d_surfaces;

	public SolidMsrStat(String name, IQuantity quantity, IGeom geom, Collection<Long> stats, Collection<Surface> surfaces)
	{
		super(name, quantity, geom, stats);
		d_surfaces = new ArrayList<Surface>(surfaces);
	}

	public List<Surface> getSurfaces() { return Collections.unmodifiableList(d_surfaces); }
}
