package eltabex.domain.output;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import eltabex.domain.quantity.IQuantity;
import eltabex.io.fds.IFDSCustomProps;

import melvotra.geometry.objs.IGeom;
import melvotra.geometry.objs.node.GeomNodeUtil;
import melvotra.geometry.objs.node.IGeomNode;

/**
 * A statistics measurement: its name, quantity, region and the statistics (bits, see
 * {@link eltabex.domain.quantity.StatisticsUtil}) it computes.
 */
public abstract class AMsrStat implements IMeasurementStat, IFDSCustomProps, Serializable
{
	private static final long serialVersionUID = 1L;

	private String d_name;
	private final IQuantity d_quantity;
	private final IGeom d_geom;
	private final Set<Long> d_stats;
	private final Map<String, Object> d_customFDS = new LinkedHashMap<String, Object>();

	protected AMsrStat(String name, IQuantity quantity, IGeom geom, Collection<Long> stats)
	{
		d_name = name;
		d_quantity = quantity;
		d_geom = geom;
		d_stats = new LinkedHashSet<Long>(stats);
	}

	public String getName() { return d_name; }
	public void setName(String name) { d_name = name; }

	@Override
	public IQuantity getQuantity() { return d_quantity; }

	@Override
	public IGeomNode getGeom() { return GeomNodeUtil.newNode(d_geom); }

	/** The statistics computed, in order. */
	public Set<Long> getStats() { return Collections.unmodifiableSet(d_stats); }

	@Override
	public Map<String, Object> getCustomFDSProps() { return d_customFDS; }

	public String toString() { return d_name; }
}
