package eltabex.domain.devices.detectors;

import java.util.Collections;
import java.util.List;

import eltabex.domain.devices.IDevice;
import eltabex.domain.devices.IFreezable;
import eltabex.domain.signals.IInPin;
import eltabex.domain.signals.ILogicOutPin;
import eltabex.domain.signals.ISignalSource;
import eltabex.domain.signals.InPin;
import eltabex.domain.signals.OutPins;

/**
 * A heat detector of the model: its output switches on when it trips and stays on; its input freezes it.
 */
public class HeatDetector implements IDevice, ISignalSource, IFreezable {
	private String d_name;
	private final ILogicOutPin d_out = new OutPins.Logic(this, "Output", true);
	private final InPin d_in = new InPin(ILogicOutPin.class, false);

	public HeatDetector(String name) {
		d_name = name;
	}

	public String getName() { return d_name; }
	public void setName(String name) { d_name = name; }

	public List<? extends ILogicOutPin> getOutputPins() { return Collections.singletonList(d_out); }

	public IInPin getInputPin() { return d_in; }

	public String toString() { return d_name; }
}
