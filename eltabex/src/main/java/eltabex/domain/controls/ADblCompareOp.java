package eltabex.domain.controls;

import eltabex.domain.signals.IDoubleOutPin;

import melvotra.units.UnitDouble;

/**
 * On when its measured input compares to N as the subclass says.
 */
public abstract class ADblCompareOp extends AControl {
	private final UnitDouble d_n;

	protected ADblCompareOp(UnitDouble n) {
		super(IDoubleOutPin.class, false);
		d_n = n;
	}

	public UnitDouble getN() { return d_n; }
}
