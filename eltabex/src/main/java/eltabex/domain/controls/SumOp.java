package eltabex.domain.controls;

import eltabex.domain.signals.ILogicOutPin;
import eltabex.domain.signals.IOutPin;
import eltabex.domain.signals.OutPins;

/**
 * Counts how many of its inputs are on.
 */
public class SumOp extends AControl {
	public SumOp() {
		super(ILogicOutPin.class, true);
	}

	protected IOutPin newOutPin() {
		return new OutPins.Int(this, "Sum");
	}
}
