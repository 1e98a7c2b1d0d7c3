package eltabex.domain.output;

import eltabex.domain.IPyroObject;
import eltabex.domain.quantity.IQuantity;

import melvotra.geometry.objs.node.IGeomNode;

/**
 * A statistics measurement: statistics of a quantity over a region of the model, written to FDS input as DEVC
 * records.
 */
public interface IMeasurementStat extends IPyroObject
{
	public IQuantity getQuantity();

	/** The region the statistics are taken over. */
	public IGeomNode getGeom();
}
