package eltabex.domain.controls;

import eltabex.domain.signals.ILogicOutPin;

/**
 * A logic operation over on/off inputs.
 */
public abstract class ALogicOp extends AControl {
	protected ALogicOp(boolean multiple) {
		super(ILogicOutPin.class, multiple);
	}
}
