package eltabex.domain.controls;

import eltabex.domain.signals.ILogicOutPin;

import melvotra.units.UnitDouble;

/**
 * Follows its input after a time delay.
 */
public class TimeDelayCtrl extends AControl {
	private final UnitDouble d_delay;

	public TimeDelayCtrl(UnitDouble delay) {
		super(ILogicOutPin.class, false);
		d_delay = delay;
	}

	public UnitDouble getTimeDelay() { return d_delay; }
}
