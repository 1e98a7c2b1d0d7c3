package eltabex.domain.controls;

import eltabex.domain.signals.ILogicOutPin;
import eltabex.domain.signals.IOutPin;
import eltabex.domain.signals.OutPins;

/**
 * Turns on with its input and stays on.
 */
public class LatchCtrl extends AControl {
	public LatchCtrl() {
		super(ILogicOutPin.class, false);
	}

	protected IOutPin newOutPin() {
		return new OutPins.Logic(this, "Output", true);
	}
}
