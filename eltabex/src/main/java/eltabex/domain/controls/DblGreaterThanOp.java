package eltabex.domain.controls;

import melvotra.units.UnitDouble;

/**
 * On when the measured input is greater than N.
 */
public class DblGreaterThanOp extends ADblCompareOp {
	public DblGreaterThanOp(UnitDouble n) {
		super(n);
	}
}
