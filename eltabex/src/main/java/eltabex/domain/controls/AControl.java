package eltabex.domain.controls;

import java.util.Collections;
import java.util.List;

import eltabex.domain.signals.IInPin;
import eltabex.domain.signals.IOutPin;
import eltabex.domain.signals.InPin;
import eltabex.domain.signals.OutPins;

/**
 * A control with one input pin and one output pin.
 */
public abstract class AControl implements IControl {
	private final InPin d_in;
	private IOutPin d_out = null;

	/**
	 * @param accepts the kind of output pin the input takes
	 * @param multiple true if the input takes more than one
	 */
	protected AControl(Class<? extends IOutPin> accepts, boolean multiple) {
		d_in = new InPin(accepts, multiple);
	}

	/** Creates the output pin; by default an on/off output that does not latch. */
	protected IOutPin newOutPin() {
		return new OutPins.Logic(this, "Output", false);
	}

	public IInPin getInputPin() { return d_in; }

	public List<? extends IOutPin> getOutputPins() {
		if (d_out == null)
			d_out = newOutPin();
		return Collections.singletonList(d_out);
	}
}
