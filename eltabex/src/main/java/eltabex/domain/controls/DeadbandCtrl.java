package eltabex.domain.controls;

import eltabex.domain.signals.IDoubleOutPin;

import melvotra.units.UnitDouble;

/**
 * Switches when its measured input leaves the band between the lower and upper bound: with trip direction 1 it turns
 * on above the upper bound and off below the lower; with 0 the other way round.
 */
public class DeadbandCtrl extends AControl {
	private final int d_tripDir;
	private final UnitDouble d_lower;
	private final UnitDouble d_upper;

	public DeadbandCtrl(int tripDir, UnitDouble lower, UnitDouble upper) {
		super(IDoubleOutPin.class, false);
		d_tripDir = tripDir;
		d_lower = lower;
		d_upper = upper;
	}

	public int getTripDirection() { return d_tripDir; }
	public UnitDouble getLowerBound() { return d_lower; }
	public UnitDouble getUpperBound() { return d_upper; }
}
